/*
 * Collects an order and submits it: account phone, quantity, plan level, specific plan and date.
 * Plan names come from group and province plan lists held by the application. list() copies these
 * names into grouplist and prolist at creation, and choosing a level swaps the second spinner's
 * adapter between them. The submit button asks for confirmation, then submit() maps the chosen
 * name back to a plan id, validates the fields and runs InsertOrderTask. onPostExecute turns the
 * server's result code into a toast. The date field starts at today and can be changed through a
 * wheel picker dialog.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.ScreenInfo;
import com.seldeno.homeca.common.bean.ServicePlansGroup;
import com.seldeno.homeca.common.bean.ServicePlansProvince;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.InsertOrderTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.selecttime.JudgeDate;
import com.seldeno.homeca.common.selecttime.WheelMain;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsertOrderActivity extends BaseActivity {

	private EditText mobilephone;
	private EditText number;
	private Spinner mtaotype;
	private Spinner mjutitao;
	private TextView mchooseTime;
	private TextView minputtime;
	private TextView msubmit;
	/**
	 * Created anew each time the date picker opens; the dialog's done button reads the chosen time
	 * from it.
	 */
	private WheelMain wheelMain;
	/**套餐等级编号*/
	private String proId;
	/**具体套餐编号*/
	private String groupId;
	
	/**
	 * Parses the date text back into a Calendar before opening the picker.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
	/**
	 * Names shown when the group level is selected. list() fills this once during onCreate, and it
	 * is not refreshed afterwards.
	 */
	List<String>grouplist = new ArrayList<String>();
	/**
	 * Names shown when the province level is selected. It is filled in the same way as grouplist.
	 */
	List<String> prolist = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insertorder);
		getSupportActionBar().setTitle(getResources().getString(R.string.insertorder));
		init();
		list();
		Calendar calender = Calendar.getInstance();
		// MONTH starts at 0, hence the +1. Month and day are not zero-padded.
		minputtime.setText(calender.get(Calendar.YEAR)+"-"+(calender.get(Calendar.MONTH)+1)+"-"+calender.get(Calendar.DAY_OF_MONTH));

	}

	private void init() {

		mobilephone = (EditText) findViewById(R.id.mobilephoneacc);
		number = (EditText) findViewById(R.id.ordernum);
		mtaotype = (Spinner) findViewById(R.id.taotype);
		mjutitao = (Spinner) findViewById(R.id.jutitao);
		mchooseTime = (TextView) findViewById(R.id.choosetime);
		minputtime = (TextView) findViewById(R.id.inputtime);
		msubmit = (TextView) findViewById(R.id.submit);
		mchooseTime.setOnClickListener(listener);
		msubmit.setOnClickListener(listener);
		// Which level is chosen is decided by string equality elsewhere. The entries of this array
		// must therefore match the grouptype and protype strings exactly.
		String[] mItems = getResources().getStringArray(R.array.taocantype);
		//适配器  
        ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);   
		//绑定 Adapter到控件 
        mtaotype.setAdapter(_Adapter);  
        // Each selection here rebuilds the adapter of the specific-plan spinner.
        mtaotype.setOnItemSelectedListener(spinnerSelectListener);  
	}

	/**
	 * 下单提交按钮
	 */
	private void submit(){	
		// The lists are read again at submit time, so the ids come from the application's current
		// lists rather than from grouplist and prolist.
		List<ServicePlansGroup>listgroup = HomecaApplication.instance.getServicePlansPGroupList();
		List<ServicePlansProvince>listProvinces = HomecaApplication.instance.getServicePlansProviceList();
		/**判断服务器返回的群组列表是否为空*/
		if(listgroup==null||listgroup.size()==0){
			Toast.makeText(this, this.getResources().getString(R.string.grouplistnull),	Toast.LENGTH_LONG).show();
		}else{
			/**如果套餐等级是群组级*/
			if(mtaotype.getSelectedItem().toString().equals(getString(R.string.grouptype))){
				// The loop keeps the last entry whose name matches. If none matches, groupId keeps
				// whatever value it had before, which starts as null.
				for(int i=0;i<listgroup.size();i++){
					if(listgroup.get(i).getName().equals(mjutitao.getSelectedItem().toString())){
						groupId = listgroup.get(i).getId();
					}
				}			
			}else{/**若为省级*/
				// With no province plans there is no plan to order at this level.
				if(listProvinces==null||listProvinces.size()==0){
					Toast.makeText(this, this.getResources().getString(R.string.prolistnull),	Toast.LENGTH_LONG).show();
					return;
				}
				for(int i =0;i<listProvinces.size();i++){
					if(listProvinces.get(i).getName().equals(mjutitao.getSelectedItem().toString())){
						groupId = listProvinces.get(i).getId();
					}
				}
			}
			
			// Checks run in this order, and only the first problem found is reported: empty phone,
			// empty quantity, then a quantity of "0".
			if(TextUtils.isEmpty(mobilephone.getText().toString())){
				Toast.makeText(this, this.getResources().getString(R.string.loginerror6), Toast.LENGTH_LONG).show();
			}else if(TextUtils.isEmpty(number.getText().toString())){
				Toast.makeText(this, this.getResources().getString(R.string.nubmernull),	Toast.LENGTH_LONG).show();
			}else{
				// Level "2" means group and "1" means province. If the selected text matches
				// neither, proId keeps its previous value.
				if(mtaotype.getSelectedItem().toString().equals(this.getString(R.string.grouptype))){
					proId = "2";
				}else if(mtaotype.getSelectedItem().toString().equals(this.getString(R.string.protype))){
					proId = "1";
				}
				/**
				 * 判断请求数量
				 */
				
				if(number.getText().toString().equals("0")){
					Toast.makeText(this, this.getResources().getString(R.string.nubmernull),	Toast.LENGTH_LONG).show();					
				}else{
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userId", mobilephone.getText().toString());
					params.put("servicePlan", groupId);
					params.put("servicelevel", proId);
					params.put("count", number.getText().toString());
					// The date is sent exactly as displayed, either the unpadded text from
					// onCreate or the picker's output.
					params.put("datetime", minputtime.getText().toString());
					runTask(InsertOrderTask.class, params);
				}
						
			}

		}
		
	}
	
	
	/**
	 * Each list is checked separately, so a missing group list still lets province names load.
	 * Each empty list shows its own toast.
	 */
	private void list(){
		List<ServicePlansGroup>listgroup = HomecaApplication.instance.getServicePlansPGroupList();
		List<ServicePlansProvince>listProvinces = HomecaApplication.instance.getServicePlansProviceList();
		/**判断服务器返回的群组列表是否为空*/
		if(listgroup==null||listgroup.size()==0){
			Toast.makeText(this, this.getResources().getString(R.string.grouplistnull),	Toast.LENGTH_LONG).show();
		}else{
			for(int i =0;i<listgroup.size();i++){
				grouplist.add(listgroup.get(i).getName());
			}
			
		}
		/**判断服务器返回的省级列表是否为空*/
		if(listProvinces==null||listProvinces.size()==0){
			Toast.makeText(this, this.getResources().getString(R.string.prolistnull),	Toast.LENGTH_LONG).show();
		}else{
			for(int i =0;i<listProvinces.size();i++){
				prolist.add(listProvinces.get(i).getName());
			}
		}		
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choosetime:
				
				LayoutInflater inflater = LayoutInflater
						.from(InsertOrderActivity.this);
				final View timepickerview = inflater.inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(InsertOrderActivity.this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = minputtime.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// The stored date is used only when the text passes JudgeDate for "yyyy-MM-dd".
				// Otherwise, or if parsing throws, the picker opens at the current date.
				if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
				int year = calendar.get(Calendar.YEAR);
				// The month stays zero-based as Calendar returns it when it is passed to the
				// picker.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);

				wheelMain.initDateTimePicker(year, month, day);
				new AlertDialog.Builder(InsertOrderActivity.this)
						.setTitle(R.string.choose_time)
						.setView(timepickerview)
						.setPositiveButton(R.string.done_action, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Only the done button changes the field; cancel leaves the
								// previous date.
								minputtime.setText(wheelMain.getTime());
							}
						})
						.setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				break;
			case R.id.submit:
				// The dialog cannot be dismissed by back or an outside tap. submit() runs only
				// from the confirm button.
				AlertDialog.Builder builder = new AlertDialog.Builder(InsertOrderActivity.this);
				builder.setMessage(InsertOrderActivity.this.getResources().getString(R.string.suresubmit)+"\n")
				       .setCancelable(false)
				       .setPositiveButton(InsertOrderActivity.this.getResources().getString(R.string.done_action),
				    		   new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                 submit();
				           }
				       })
				       .setNegativeButton(InsertOrderActivity.this.getResources().getString(R.string.cancel_action),null).setTitle(R.string.tips);
				showDialog(builder);
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener(){   
        
		// A new adapter is built from the current list on each change, which resets the
		// specific-plan selection to its first entry.
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,   
                long arg3) { 
	        String str = mtaotype.getSelectedItem().toString();
	        if(str.equals(InsertOrderActivity.this.getString(R.string.grouptype))){
	        	ArrayAdapter<String> adpter = new ArrayAdapter<String>(InsertOrderActivity.this,
	        			android.R.layout.simple_spinner_item,grouplist);
	        	mjutitao.setAdapter(adpter);
	        }else if(str.equals(InsertOrderActivity.this.getString(R.string.protype))){
	        	ArrayAdapter<String> adpter = new ArrayAdapter<String>(InsertOrderActivity.this,
	        			android.R.layout.simple_spinner_item, prolist);
	        	mjutitao.setAdapter(adpter);
	        }

        
        }   
      
        public void onNothingSelected(AdapterView<?> arg0) {   
              
        }   
    }; 
    @Override
    public void onPreExecute(GenericTask task){
    	// Only the order task gets the custom "submitting" progress text; other tasks use the base
    	// progress handling.
    	if(task instanceof InsertOrderTask){
    		getFeedBack().start(getString(R.string.submitloading));
    	} else {
    		super.onPreExecute(task);
    	}
    }
    
    @Override
    public void onPostExecute(GenericTask task, Bundle bundle){
    	// Results other than OK get only the base class handling, with no extra message here.
    	super.onPostExecute(task, bundle);
    	TaskResult result = (TaskResult) bundle.getSerializable("RESULT");
    	switch(result){
    	case OK:
    		if(task instanceof InsertOrderTask){
    			// "0" means the order was accepted. "30" shows a message taken from the
    			// application's getBi(). Codes not listed here fall back to a generic failure
    			// message.
    			String code = bundle.getString("INFO");
    			/**
    			 * 下单成功
    			 */
    			if("0".equals(code)){
    				Toast.makeText(this, this.getResources().getString(R.string.insertsuccess),Toast.LENGTH_LONG).show();
    			}else if("-1".equals(code)){
    				Toast.makeText(this, this.getResources().getString(R.string.unknowerror), Toast.LENGTH_LONG).show();
    			}else if("12".equals(code)){
    				Toast.makeText(this, this.getResources().getString(R.string.userloading), Toast.LENGTH_LONG).show();
    				
    			}else if("10".equals(code)){
    				Toast.makeText(this, this.getResources().getString(R.string.userqu), Toast.LENGTH_LONG).show();
    				
    			}else if("20".equals(code)){
    				Toast.makeText(this, this.getResources().getString(R.string.nousers), Toast.LENGTH_LONG).show();
    			}else if("4".equals(code)){
    				Toast.makeText(this, this.getResources().getString(R.string.requesterror), Toast.LENGTH_LONG).show();
    			}else if("30".equals(code)){
    				Toast.makeText(this, HomecaApplication.instance.getBi().getMessage(), Toast.LENGTH_LONG).show();
    			}else{
    				Toast.makeText(this, this.getResources().getString(R.string.submitfailed), Toast.LENGTH_LONG).show();					
    			}
    		}
    		break;
    	}
		
    }
    
	
}
