/*
 * Searches orders between two optional dates, one page at a time, and lists the results. The date
 * fields are filled from a wheel picker dialog. The search button and the previous and next
 * buttons all call searchOrder, which hands the dates and page to SearchOrderTask. When that task
 * reports OK with code "0", onPostExecute shows curPage and the page count from the application's
 * BussinessInfo, then calls list(), which turns the application's order list into display rows.
 * The page buttons read the same BussinessInfo page count to decide whether they may move.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BussinessInfo;
import com.seldeno.homeca.common.bean.OrderInfo;
import com.seldeno.homeca.common.bean.ScreenInfo;
import com.seldeno.homeca.common.bean.ServicePlansGroup;
import com.seldeno.homeca.common.bean.ServicePlansProvince;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.SearchOrderTask;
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

/**
 * Paged order search. The field curPage holds the 1-based page that was last requested, and the page
 * buttons move it before the query runs.
 */
public class OrderListActivity extends BaseActivity{
	private static final String TAG = "OrderListActivity";

	public static final String ORDERINFO = "ORDERINFO";
	private TextView msearch;
	private TextView mstarttime;
	private TextView mclosetime;
	
	private TextView mchoosestoptime;
	private TextView mlastpager;
	private TextView mpage;
	private TextView mpagecount;
	private TextView mnextpager;
	private WheelMain wheelMain;
	private TextView mchoosestarttime;
	/**
	 * choosetime parses the field text with the same pattern JudgeDate checks, so only a date in
	 * that shape seeds the picker.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private List<Map<String, Object>> list = null;
	private ListView mListView = null; 
	private BaseAdapter adapter;
	private TextView morderstate;
	private TextView mmoneysend;
	private int curPage;
	private TextView monlynum;
	private List<ServicePlansGroup> listgroups;
	private List<ServicePlansProvince> listprovinces;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		getSupportActionBar().setTitle(getResources().getString(R.string.orderserach));
		init();
		list = new ArrayList<Map<String, Object>>();
		curPage = 1;
		// Each row map key feeds the view at the same index: account to R.id.account, onlynum to
		// R.id.onlynum, ServicePlan to R.id.taocan, OderState to R.id.state and OderIsPay to
		// R.id.money.
		adapter = new SimpleAdapter(this,list,R.layout.order_item,new String[] { "account", "onlynum", "ServicePlan","OderState", "OderIsPay"}, new int[] { R.id.account, R.id.onlynum, R.id.taocan,R.id.state, R.id.money}){
			public  View getView(int index, View convertView, ViewGroup parent) {

				View view = super.getView(index, convertView, parent); 
				return view;
			}
		};
		mListView.setAdapter(adapter);
	}

	/**
	 * Blank date fields are sent as null rather than as empty strings. The page index is passed in
	 * as pageIndex.
	 */
	private void searchOrder(int pageIndex) {
		String starttime = mstarttime.getText().toString();
		String stoptime = mclosetime.getText().toString();
		if(starttime.equals("")){
			starttime = null;
		}
		if(stoptime.equals("")){
			stoptime = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("starttime", starttime);
		params.put("stoptime", stoptime);
		params.put("pageIndex", pageIndex);
		// runTask returns at once, and the rows change only later in onPostExecute, so curPage can
		// already differ from the page on screen.
		runTask(SearchOrderTask.class, params);
	}
	
	private void init() {
		mchoosestarttime = (TextView) findViewById(R.id.choosestarttime);
		mchoosestoptime = (TextView) findViewById(R.id.choosestoptime);
		mlastpager = (TextView) findViewById(R.id.lastpager);
		mpage = (TextView) findViewById(R.id.page);
		mpagecount = (TextView) findViewById(R.id.pagecount);
		mnextpager= (TextView) findViewById(R.id.nextpager);
		mstarttime= (TextView) findViewById(R.id.starttime);
		mclosetime= (TextView) findViewById(R.id.closetime);
		msearch = (TextView) findViewById(R.id.search);
		
		mListView = (ListView) findViewById(R.id.listView1);
		
		mnextpager.setOnClickListener(listener);
		mlastpager.setOnClickListener(listener);
		mchoosestarttime.setOnClickListener(listener);
		mchoosestoptime.setOnClickListener(listener);
		msearch.setOnClickListener(listener);
	}
	private View.OnClickListener listener = new View.OnClickListener(){
		// Read once, when the activity creates this listener. The page checks below then call
		// getPageCount on that object at each click, while onPostExecute fetches the BussinessInfo
		// again.
		private BussinessInfo bi = HomecaApplication.instance.getBi();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choosestarttime:
				choosetime(mstarttime);
				break;
			case R.id.choosestoptime:
				choosetime(mclosetime);
				break;
			case R.id.search:
				// A new search starts again at page 1.
				curPage = 1;
				searchOrder(curPage);
				break;
			case R.id.lastpager:
				// Previous page works as follows. On page 1 a top-of-list message is shown, and a
				// page count of "0" shows the end message. Otherwise curPage drops by one and that
				// page is requested, so 3 becomes 2.
				if(curPage==1){
					Toast.makeText(OrderListActivity.this, OrderListActivity.this.getResources().getString(R.string.toppager), Toast.LENGTH_LONG).show();
					break;
				}else if(Integer.parseInt(bi.getPageCount()) == 0){
					Toast.makeText(OrderListActivity.this, OrderListActivity.this.getResources().getString(R.string.endpager), Toast.LENGTH_LONG).show();
					break;
				}else{
					curPage--;
					searchOrder(curPage);
					break;
				}
			case R.id.nextpager:
				// Next page needs a page count, so until a search has filled it the user is asked
				// to search first.
				if(bi.getPageCount() == null || bi.getPageCount().equals("")){
					Toast.makeText(OrderListActivity.this, OrderListActivity.this.getResources().getString(R.string.pleasesearch), Toast.LENGTH_LONG).show();
					break;
				}else if(curPage==Integer.parseInt(bi.getPageCount())){
					Toast.makeText(OrderListActivity.this, OrderListActivity.this.getResources().getString(R.string.endpager), Toast.LENGTH_LONG).show();
					break;
				}else if(Integer.parseInt(bi.getPageCount()) == 0){
					Toast.makeText(OrderListActivity.this, OrderListActivity.this.getResources().getString(R.string.endpager), Toast.LENGTH_LONG).show();
					break;
				}else{
					// curPage moves before the result arrives. The page label is updated from curPage only
					// when the search reports success.
					curPage++;
					searchOrder(curPage);
					break;
				}
			}
		}

	};

	/**
	 * Opens a date dialog for one field. The picker starts at the field's date when the text
	 * parses as yyyy-MM-dd, and at today otherwise. Calendar.MONTH is 0-based, so a March date
	 * seeds month 2. Done writes wheelMain.getTime() into the field, and Cancel leaves it
	 * unchanged.
	 */
	private void choosetime(final TextView timeField) {
		LayoutInflater inflater = LayoutInflater.from(OrderListActivity.this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(OrderListActivity.this);
		// wheelMain is a field replaced on each call, and the Done handler reads that field, so it
		// uses the picker of the most recently opened dialog.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = timeField.getText().toString();
		Calendar calendar = Calendar.getInstance();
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
		new AlertDialog.Builder(OrderListActivity.this)
				.setTitle(R.string.choose_time)
				.setView(timepickerview)
				.setPositiveButton(R.string.done_action,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								timeField.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton(R.string.cancel_action,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Rebuilds every row from the order list held by the application, then refreshes the adapter.
	 * The old rows are cleared first, so one page never mixes with the previous one.
	 */
	private void list() {
		list.clear();
		List<OrderInfo> orderlist = HomecaApplication.instance.getOrderInfoList();
		if (orderlist != null && orderlist.size() > 0) {
			// Removes the list background only when there are orders to show.
			mListView.setBackgroundDrawable(null);
			Map<String, Object> map;
			for (OrderInfo order : orderlist) {
				map = new HashMap<String, Object>();
				String type = order.getServicePlan();
				listgroups = HomecaApplication.instance.getServicePlansPGroupList();
				listprovinces = HomecaApplication.instance.getServicePlansProviceList();	
				// Agent id "5000" takes the plan name from the group list, and any other id takes
				// it from the province list. If several entries share the id the last one wins,
				// and with no match the row has no ServicePlan value.
				if(order.getAgentId().equals("5000")){
					for (int i = 0; i < listgroups.size(); i++) {
						if (listgroups.get(i).getId().equals(type)) {
							map.put("ServicePlan", listgroups.get(i).getName());
						}
					}
				}else{
					for (int i = 0; i < listprovinces.size(); i++) {
						if (listprovinces.get(i).getId().equals(type)) {
							map.put("ServicePlan", listprovinces.get(i).getName());
						}
					}
				}
				String state = order.getOrderState();
				// Order states "0" to "3" map to text, and any other value leaves OderState out of
				// the row. OderIsPay works the same way for "true" and "false".
				if(state.equals("0")){
					map.put("OderState", getResources().getString(R.string.waitorder));
				}else if(state.equals("1")){
					map.put("OderState", getResources().getString(R.string.orderreceive));
				}else if(state.equals("2")){
					map.put("OderState", getResources().getString(R.string.ordercancel));
				}else if(state.equals("3")){
					map.put("OderState", getResources().getString(R.string.orderbinded));
				}
				String money = order.getOderIsPay();
				if(money.equals("false")){
					map.put("OderIsPay", getResources().getString(R.string.moneyfail));
				}else if(money.equals("true")){
					map.put("OderIsPay", getResources().getString(R.string.moneysended));
				}
				map.put("account", order.getUserCelId());
				map.put("onlynum", order.getOrderUuid());
				list.add(map);
			}
		}
		adapter.notifyDataSetChanged();
		// Only an empty result gives feedback, as a short no-orders toast.
		if(list.size()>0){
		}else{
			Toast.makeText(OrderListActivity.this, getResources().getString(R.string.noorderinfo), Toast.LENGTH_SHORT).show();
		}
	}
	private List<OrderInfo> listOrder = null;
	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result
				.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof SearchOrderTask) {
				String code = result.getString("INFO");
				if("0".equals(code)){
					BussinessInfo bi =HomecaApplication.instance.getBi();
					mpage.setText(String.valueOf(curPage));
					mpagecount.setText(bi.getPageCount());
					list();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof SearchOrderTask) {
			getFeedBack().start(getString(R.string.searchorderinfo));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onProgressUpdate(GenericTask task, Bundle param) {
		super.onProgressUpdate(task, param);
		// Redraws the rows after the base handling, on each progress update of any task.
		adapter.notifyDataSetChanged();
	}
}
