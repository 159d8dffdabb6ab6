/*
 * Searches follow-up orders by date range and pages through the results. Each search runs
 * SearchTranceOrderTask with the start and stop dates and a page index; on success, onPostExecute
 * updates the page labels and list() rebuilds the rows from the trace orders and service plan
 * lists held by the application instance. curPage is shared state: the search, paging and
 * broadcast handlers set it before starting the task, and the result handler shows it. Tapping a
 * row opens ModifyFllowOrderActivity with that row's order, and an update broadcast reloads page
 * 1.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.SearchTranceOrderTask;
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

public class FllowOrderListActivity extends BaseActivity {
	
	
	// 上一页
	private TextView mlastpager;
	// 下一页
	private TextView mnextpager;
	// 当前页
	private TextView mpage;
	//页中最大总数
	private TextView mpagecount;
	// 开始时间
	private TextView mstarttime;
	// 截止时间
	private TextView mclosetime;
	// 选择开始时间
	private TextView mchoosestarttime;
	// 选择截止时间
	private TextView mchoosestoptime;
	//套餐
	private TextView mmoneysend;
	//状态
	private TextView morderstate;
	//攻单数
	private TextView monlynum;
	// 查询
	private TextView msearch;
	
	/**
	 * One-based page index. onCreate starts it at 1, and each paging click moves it by at most
	 * one.
	 */
	private int curPage;
	
	private List<ServicePlansGroup> listgroups;
	
	private List<ServicePlansProvince> listprovinces;
	

	private static final String TAG = "OrderListActivity";

	/**
	 * Key for the order object, both in each row map and as the Intent extra name. In expressions
	 * the name means this String; in casts it means the bean type.
	 */
	public static final String TraceOrderInfo = "TraceOrderInfo";

	/**
	 * Same pattern as the JudgeDate check in choosetime, which parses the field text with it.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private WheelMain wheelMain;
	
	private BaseAdapter adapter;
	private List<Map<String, Object>> list = null;
	
	private ListView m_ListView = null;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		// Read once, when the listener is created; the paging checks read its page count at each
		// click. A null or empty count is treated as no search yet.
		BussinessInfo bi = HomecaApplication.instance.getBi();
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 选择开始时间
			case R.id.choosestarttime:
				choosetime(mstarttime);
				break;

			// 选择截止时间
			case R.id.choosestoptime:
				choosetime(mclosetime);
				break;

			// 上一页
			case R.id.lastpager:				
				if (curPage == 1)
				{
					Toast.makeText(FllowOrderListActivity.this,
							getResources().getString(R.string.toppager), Toast.LENGTH_LONG).show();
				}
				else
				{
					// A page count of 0 gets the last-page message instead of moving back.
					if(Integer.parseInt(bi.getPageCount())==0)
					{
						Toast.makeText(FllowOrderListActivity.this, getResources().getString(R.string.endpager), Toast.LENGTH_LONG).show();
					}
					else
					{
						curPage = curPage - 1;
						searchTranceOrder(curPage);
					}					
				}		 					
				break;

				
			// 下一页
			case R.id.nextpager:
				if(bi.getPageCount()!=null&&!bi.getPageCount().equals(""))
				{
					// With a page count of "3", page 3 shows the last-page message and page 2
					// moves to page 3.
					if (curPage == Integer.parseInt(bi.getPageCount()))				
					{
						Toast.makeText(FllowOrderListActivity.this, getResources().getString(R.string.endpager),Toast.LENGTH_LONG).show();						
					} 
					else
					{
						// Reached only when curPage differs from the count; a count of 0 still
						// blocks moving forward.
						if (Integer.parseInt(bi.getPageCount()) == 0) 
						{
							Toast.makeText(FllowOrderListActivity.this, getResources().getString(R.string.endpager),Toast.LENGTH_LONG).show();
						}
						else 
						{
							curPage = curPage + 1;						
							searchTranceOrder(curPage);		
						}
					}
				}
				else
				{
					Toast.makeText(FllowOrderListActivity.this, getResources().getString(R.string.pleasesearch),Toast.LENGTH_LONG).show();
				}										
				break;

				
			// 查询
			case R.id.search:
				// A new search with the current date fields starts again at page 1.
				curPage = 1;
				searchTranceOrder(curPage);
				
				break;
			default:
				break;
			}
		}
	};

	private List<OrderInfo> listOrder = null;

	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		getSupportActionBar()
		.setTitle(getResources().getString(R.string.fllowordersearch));
	
	
		init();
		
		list = new ArrayList<Map<String, Object>>();
		
		curPage = 1;

		
		// The from and to arrays pair up by position, so key names do not match view ids: onlynum
		// goes to R.id.state, havenum to R.id.money and bindnum to R.id.onlynum. The
		// TraceOrderInfo key is not listed, so it is never shown.
		adapter = new SimpleAdapter(FllowOrderListActivity.this, list,
				R.layout.flloworder_item,
				new String[] { "account", "ServicePlan","onlynum",
						"havenum",
						"bindnum",
						"Orderdate",
						"OderIsPay"
						 },
				new int[] { R.id.account, R.id.taocan, R.id.state, R.id.money,
						R.id.onlynum, R.id.orderdate, R.id.orderhavefinish}) {
			@Override
			public View getView(int index, View pView, ViewGroup viewGroup) {
				View view = super.getView(index, pView, viewGroup);
				return view;
			}
		};
		
		m_ListView.setAdapter(adapter);
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(FllowOrderListActivity.this, ModifyFllowOrderActivity.class);
				// Rows come from list, so the position indexes the same map that list() built.
				TraceOrderInfo toi = (TraceOrderInfo) list.get(position).get(TraceOrderInfo);
				intent.putExtra(FllowOrderListActivity.TraceOrderInfo,toi);
				startActivity(intent);
				
			}
		});
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerBoradcastReceiver();
	}

	private void searchTranceOrder(int pageIndex) {
		
		String starttime = mstarttime.getText().toString();
		String stoptime = mclosetime.getText().toString();
		// Empty date fields are sent as null instead of an empty string.
		if(starttime.equals(""))starttime=null;
		if(stoptime.equals(""))stoptime=null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("starttime", starttime);
		params.put("stoptime",stoptime);
		// Uses the parameter; the page label later shows field curPage.
		params.put("pageIndex", pageIndex);
		runTask(SearchTranceOrderTask.class,params);
		
	}

	/**
	 * Must run after setContentView, which onCreate does first, since it looks up views in that
	 * layout. The listener is shared, so onClick tells the buttons apart by id.
	 */
	private void init() {

		mchoosestarttime = (TextView) findViewById(R.id.choosestarttime);
		mchoosestoptime = (TextView) findViewById(R.id.choosestoptime);
		mlastpager = (TextView) findViewById(R.id.lastpager);
		mpage = (TextView) findViewById(R.id.page);
		mpagecount = (TextView) findViewById(R.id.pagecount);
		mnextpager = (TextView) findViewById(R.id.nextpager);
		mstarttime = (TextView) findViewById(R.id.starttime);
		mclosetime = (TextView) findViewById(R.id.closetime);
		msearch = (TextView) findViewById(R.id.search);
		m_ListView = (ListView) findViewById(R.id.listView1);
				
		mnextpager.setOnClickListener(listener);
		mlastpager.setOnClickListener(listener);
		mchoosestarttime.setOnClickListener(listener);
		mchoosestoptime.setOnClickListener(listener);
		msearch.setOnClickListener(listener);

	}

	private void choosetime(final TextView timetype) {

		View timepickerview = LayoutInflater.from(FllowOrderListActivity.this)
				.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(FllowOrderListActivity.this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		String time = timetype.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Starts the wheels at the date in the field when it is a valid yyyy-MM-dd, and otherwise
		// at the current date.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is passed as 0.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wheelMain.initDateTimePicker(year, month, day);

		new AlertDialog.Builder(FllowOrderListActivity.this)
		.setTitle(R.string.choose_time)
		.setView(timepickerview)
		.setPositiveButton(R.string.done_action,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						// wheelMain refers to the picker built by the latest call, and its chosen
						// time replaces the field text; Cancel leaves the field as it was.
						timetype.setText(wheelMain
								.getTime());

					}
				})
				.setNegativeButton(R.string.cancel_action,
						(new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						})).show();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void list() {
		// Rebuilds every row from scratch from the application's current trace order list, not
		// from the task result directly.
		list.clear();


		
		List<TraceOrderInfo> tracelist = HomecaApplication.instance.getTraceOrderInfolist();
		if (tracelist != null && tracelist.size() > 0) 
		{
			// Clears the list view background once there are rows to show.
			m_ListView.setBackgroundDrawable(null);
			for (TraceOrderInfo cl : tracelist) 
			{
				Map<String, Object> map = new HashMap<String, Object>();
				String type=cl.getServicePlan();
				listgroups=HomecaApplication.instance.getServicePlansPGroupList();
				listprovinces=HomecaApplication.instance.getServicePlansProviceList();
				
				// Agent id "5000" takes the plan name from the group list, and any other id takes
				// it from the province list. When several plans share the id, the last one wins;
				// with no match, the ServicePlan key stays unset.
				if(cl.getAgentId().equals("5000"))
				{
					for(int i=0; i<listgroups.size();i++){
						if(listgroups.get(i).getId().equals(type)){
							map.put("ServicePlan", listgroups.get(i).getName());
						}
					}
				}
				else
				{
					for(int i=0; i<listprovinces.size();i++){
						if(listprovinces.get(i).getId().equals(type)){
							map.put("ServicePlan", listprovinces.get(i).getName());
						}
					}
				}
				String date=cl.getOrderDate();
				map.put("Orderdate", date);
				
				String money=cl.getIsFinish();
				// Only the exact strings "false" and "true" set the payment label; any other value
				// leaves it unset.
				if(money.equals("false")){
					map.put("OderIsPay", getResources().getString(R.string.nohavefinish));
				}
				if(money.equals("true")){
					map.put("OderIsPay", getResources().getString(R.string.haveearnfinish));
				}
								
				map.put("havenum", cl.getOrderCount());
				map.put("bindnum",cl.getCount());
				map.put("account", cl.getUserCelId());
				map.put("onlynum", cl.getAgentId());
				map.put(TraceOrderInfo, cl);
				list.add(map);
			}
		}
		// Notifies the adapter before the empty check, so an empty result also clears the old
		// rows.
		adapter.notifyDataSetChanged();
		if(list.size()<=0){
			Toast.makeText(this,getResources().getString(R.string.noorderinfo), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);

		// The task reports its outcome as a TaskResult under "RESULT" and a status code under
		// "INFO".
		TaskResult taskResult = (TaskResult) result
				.getSerializable("RESULT");
		
		switch (taskResult) {
		case OK:
			if (task instanceof SearchTranceOrderTask) 
			{

				String code = result.getString("INFO");
				// Only code "0" updates the labels and rows; other codes and failed tasks leave
				// the screen as it was.
				if ("0".equals(code)) 
				{						
					BussinessInfo bi = HomecaApplication.instance.getBi();					
					// Shows field curPage, which the paging buttons set before starting the search.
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

		// The search shows its own progress message, while other tasks use the base class
		// feedback.
		if (task instanceof SearchTranceOrderTask) {
			getFeedBack().start(getString(R.string.searchorderinfo));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onProgressUpdate(GenericTask task, Bundle param) {
		super.onProgressUpdate(task, param);
		// Redraws the rows on each progress report from a task.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.seldeno.update");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	// 广播接收者
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only this action, so the check matches every broadcast this
			// receiver gets here.
			if (intent.getAction().equals("com.seldeno.update")) {
				// Reloads page 1 with the current date fields.
				curPage = 1;
				searchTranceOrder(curPage);
			}
		}
	};

}
