/*
 * Edits or deletes one existing order, passed in the intent extras as a serialized TraceOrderInfo
 * under "TraceOrderInfo". onCreate reads that order, init() fills the form from it and wires the
 * buttons, and list() copies the group and province plan names held by the application into
 * grouplist and prolist, which the plan-type spinner's listener loads into the plan spinner. The
 * delete and modify buttons each ask for confirmation, then run DelOrderTask or ModifyOrderTask
 * with a parameter map. onPreExecute shows a progress message, and onPostExecute turns the
 * returned code into a toast, broadcasting an update and closing the screen on "0".
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.newtask.DelOrderTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.ModifyOrderTask;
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

public class ModifyFllowOrderActivity extends BaseActivity {
	/**
	 * minputtime holds the order date as text; modify() sends it as "datetime", and the date
	 * picker parses it back when opened.
	 */
	private TextView mchooseTime,msubmit,mdel,mmodify,minputtime;
	private EditText mobilephone, number;
	private Spinner mtaotype, mjutitao;
	/**
	 * Used only to parse the date field when the picker opens, in the same pattern
	 * JudgeDate.isDate checks first.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private WheelMain wheelMain;
	/**
	 * Plan names in the order of the application's lists, so an index in the plan spinner is also
	 * an index into those lists; list() fills them once.
	 */
	List<String> grouplist = new ArrayList<String>();
	List<String> prolist = new ArrayList<String>();
	/**
	 * Set only by modify(): groupId to the id of the chosen plan, proId to "2" for the group type
	 * or "1" for the province type.
	 */
	private String groupId, proId;
	private TraceOrderInfo  toi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insertorder);
		// The extras must exist and carry the order, since init() and both actions read toi.
		toi=(TraceOrderInfo)getIntent().getExtras().getSerializable("TraceOrderInfo");
		getSupportActionBar().setTitle(getResources().getString(R.string.insertorder));
		init();
		list();

		Calendar calendar = Calendar.getInstance();
		// Runs after init(), so it replaces the order date set there with today's date;
		// Calendar.MONTH counts from zero, hence the +1, and no part is zero-padded, so month
		// index 2 and day 5 end in -3-5.
		minputtime.setText( calendar.get(Calendar.YEAR) +"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void init() {
		mobilephone = (EditText) findViewById(R.id.mobilephoneacc);
		mobilephone.setText(toi.getUserCelId());
		number = (EditText) findViewById(R.id.ordernum);
		number.setText(toi.getCount());
		
		mtaotype = (Spinner) findViewById(R.id.taotype);
		mjutitao = (Spinner) findViewById(R.id.jutitao);
		mchooseTime = (TextView) findViewById(R.id.choosetime);
		minputtime = (TextView) findViewById(R.id.inputtime);

		
		mdel = (TextView) findViewById(R.id.del);
		mmodify = (TextView) findViewById(R.id.modify);
		
		mdel.setVisibility(View.VISIBLE);
		mmodify.setVisibility(View.VISIBLE);
		
		minputtime.setText(toi.getOrderDate());

		msubmit = (TextView) findViewById(R.id.submit);
		// The submit button is hidden here, so this screen only changes or removes the order.
		msubmit.setVisibility(View.INVISIBLE);
		mchooseTime.setOnClickListener(listener);
		msubmit.setOnClickListener(listener);
		mdel.setOnClickListener(listener);
		mmodify.setOnClickListener(listener);
		// 详情类型
		String[] planTypes = getResources().getStringArray(R.array.taocantype);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, planTypes);
		mtaotype.setAdapter(adapter);
		mtaotype.setOnItemSelectedListener(spinnerSelectListener);
		// An agent id of "5000" preselects the second entry of the plan type array, any other id
		// the first; the selection then makes the spinner listener fill the plan spinner.
		if(toi.getAgentId().equals("5000")){
			mtaotype.setSelection(1);
		}else{
			mtaotype.setSelection(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void del() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the order id is sent to delete it.
		params.put("id", toi.getId());
		runTask(DelOrderTask.class, params);
	}
	@SuppressWarnings("unchecked")
	private void modify() {
		List<ServicePlansGroup> listgroup = HomecaApplication.instance
		.getServicePlansPGroupList();
		List<ServicePlansProvince> listProvinces = HomecaApplication.instance
		.getServicePlansProviceList();
		// An empty or missing group list stops the change with a toast whichever type is chosen;
		// otherwise the plan name shown is matched back to its id in the list for the chosen type,
		// and with no match groupId keeps what it held before.
		if (listgroup != null && listgroup.size() != 0) {
			if (mtaotype.getSelectedItem().toString().equals(getString(R.string.grouptype))) {
				for (int i = 0; i < listgroup.size(); i++) {
					if (listgroup.get(i).getName().equals(
							mjutitao.getSelectedItem().toString())) {
						groupId = listgroup.get(i).getId();
					}
				}
			} else {
				// With no province plans there is no plan to order at this level.
				if (listProvinces == null || listProvinces.size() == 0) {
					Toast.makeText(this, getResources().getString(R.string.prolistnull), Toast.LENGTH_LONG)
							.show();
					return;
				}
				for (int i = 0; i < listProvinces.size(); i++) {
					if (listProvinces.get(i).getName()
							.equals(
									mjutitao.getSelectedItem().toString())) {
						groupId = listProvinces.get(i).getId();
					}
				}
			}
		} else {
			Toast.makeText(this,getResources().getString(R.string.grouplistnull), Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Phone and count must only be non-empty; their content is not checked further.
		if (TextUtils.isEmpty(mobilephone.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.loginerror6), Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (TextUtils.isEmpty(number.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.nubmernull), Toast.LENGTH_LONG)
					.show();
			return;
		}
		if(mtaotype.getSelectedItem().toString().equals(getString(R.string.grouptype))){
			proId="2";
		}else if(mtaotype.getSelectedItem().toString().equals(getString(R.string.protype))){
			proId="1";
		}
		// The order id ties the change to the order being edited; the other values come straight
		// from the form.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", mobilephone.getText().toString());
		params.put("servicePlan", groupId);
		params.put("servicelevel", proId);
		params.put("count", number.getText().toString());
		params.put("datetime", minputtime.getText().toString());
		params.put("id",  toi.getId());
		runTask(ModifyOrderTask.class, params);
	}

	private void list() {
		// 获取数据集合
		List<ServicePlansGroup> listgroup = HomecaApplication.instance
				.getServicePlansPGroupList();
		List<ServicePlansProvince> listProvinces = HomecaApplication.instance
				.getServicePlansProviceList();
		// Each missing or empty list gets its own toast and leaves its name list empty, so
		// choosing that type shows an empty plan spinner.
		if (listgroup != null && listgroup.size() != 0) {
			for (int i = 0; i < listgroup.size(); i++) {
				grouplist.add(listgroup.get(i).getName());
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.grouplistnull), Toast.LENGTH_LONG)
					.show();
		}

		if (listProvinces != null && listProvinces.size() != 0) {
			for (int i = 0; i < listProvinces.size(); i++) {
				prolist.add(listProvinces.get(i).getName());
			}
		} else {
			Toast.makeText(this,getResources().getString(R.string.prolistnull), Toast.LENGTH_LONG).show();
		}
	}

	private AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Reloads the plan spinner whenever the type changes, then preselects the plan whose
			// id equals the order's service plan; that index is valid in the spinner because
			// grouplist and prolist keep the order of the application lists.
			String type = mtaotype.getSelectedItem().toString();
			if (type.equals(getString(R.string.grouptype))) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ModifyFllowOrderActivity.this,
						android.R.layout.simple_spinner_item, grouplist);
				mjutitao.setAdapter(adapter);
				List<ServicePlansGroup> listgroup = HomecaApplication.instance
						.getServicePlansPGroupList();
				// A missing plan list, which list() reports, preselects nothing.
				for(int i=0;listgroup!=null&&i<listgroup.size();i++){
					if(listgroup.get(i).getId().equals(toi.getServicePlan())){
						mjutitao.setSelection(i);
					}
				}
			} else if (type.equals(getString(R.string.protype))) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ModifyFllowOrderActivity.this,
						android.R.layout.simple_spinner_item, prolist);
				mjutitao.setAdapter(adapter);
				List<ServicePlansProvince> listProvinces = HomecaApplication.instance
				.getServicePlansProviceList();
				for(int i=0;listProvinces!=null&&i<listProvinces.size();i++){
					if(listProvinces.get(i).getId().equals(toi.getServicePlan())){
						mjutitao.setSelection(i);
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choosetime:
				LayoutInflater inflater = LayoutInflater
						.from(ModifyFllowOrderActivity.this);
				final View timepickerview = inflater.inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(
						ModifyFllowOrderActivity.this);
				// A new picker is built on each open, and the done button reads the chosen time
				// back from this field.
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = minputtime.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// The wheels start at the date already in the field when it parses as yyyy-MM-dd,
				// and at today's date otherwise; the month passed on stays zero-based as Calendar
				// gives it.
				if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);
				new AlertDialog.Builder(ModifyFllowOrderActivity.this)
						.setTitle(R.string.choose_time)
						.setView(timepickerview)
						.setPositiveButton(R.string.done_action,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The date text becomes whatever WheelMain.getTime()
										// returns, which modify() later sends unchanged.
										minputtime.setText(wheelMain.getTime());
									}
								})
						.setNegativeButton(R.string.cancel_action,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
				break;
			case R.id.del:
				AlertDialog.Builder builder = new AlertDialog.Builder(ModifyFllowOrderActivity.this);
				// The confirmation cannot be cancelled by tapping outside; only the positive
				// button runs del(), and the negative button just closes the dialog.
				builder.setMessage(
						getResources().getString(R.string.suredel)+"\n")
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.done_action),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										del();
									}
								})
						.setNegativeButton(getResources().getString(R.string.cancel_action), null)
						.setTitle(R.string.tips);
				showDialog(builder);
				break;
			case R.id.modify:
				// Same confirmation as for deletion, running modify() instead; validation happens
				// only after the user confirms.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(ModifyFllowOrderActivity.this);
				builder1.setMessage(
						getResources().getString(R.string.suremodift)+"\n")
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.done_action),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										modify();
									}
								})
						.setNegativeButton(getResources().getString(R.string.cancel_action), null)
						.setTitle(R.string.tips);
				showDialog(builder1);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onPreExecute(GenericTask task) {
		// Chooses the progress message by task type; any other task falls back to the base
		// activity.
		if (task instanceof DelOrderTask) {
			getFeedBack().start(getString(R.string.delloading));
		}else if(task instanceof ModifyOrderTask){
			getFeedBack().start(getString(R.string.modifypre));
		}else {
			super.onPreExecute(task);
		}
	}
	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		// The superclass runs first; then only a TaskResult of OK is handled, and any other result
		// shows nothing more here.
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof DelOrderTask) {
				String code = result.getString("INFO");
				// "0" shows the success message, sends a "com.seldeno.update" broadcast and closes
				// the screen. Each known code shows its own message, and any other code shows the
				// generic delete failure text.
				if ("0".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.delsuccess), Toast.LENGTH_LONG).show();
					 Intent intent = new Intent("com.seldeno.update");
					 sendBroadcast(intent);
					 this.finish();
				}else if("-1".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.unknowerror), Toast.LENGTH_LONG).show();
				}else if("12".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.userloading), Toast.LENGTH_LONG).show();
				}else if("10".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.userqu), Toast.LENGTH_LONG).show();
				}else if("20".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.nousers), Toast.LENGTH_LONG).show();
				}else if("4".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.requesterror), Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(this, getResources().getString(R.string.delfailed), Toast.LENGTH_LONG).show();
				}
			}
			// Handled like deletion with the modify messages; the two task types are separate
			// classes, so at most one branch runs for a task.
			if (task instanceof ModifyOrderTask) {
				String code = result.getString("INFO");
				if ("0".equals(code)) {
					Toast.makeText(this, getResources().getString(R.string.modifysucc), Toast.LENGTH_LONG).show();
					Intent intent = new Intent("com.seldeno.update");
					 sendBroadcast(intent);
					 this.finish();
				}else if("-1".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.unknowerror), Toast.LENGTH_LONG).show();
				}else if("12".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.userloading), Toast.LENGTH_LONG).show();
				}else if("10".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.userqu), Toast.LENGTH_LONG).show();
				}else if("20".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.nousers), Toast.LENGTH_LONG).show();
				}else if("4".equals(code)){
					Toast.makeText(this, getResources().getString(R.string.requesterror), Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(this, getResources().getString(R.string.modifyfail), Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
