/*
 * Lists sign-in records for one camera on one day, fetched from the server page by page. The day
 * comes from an extra or defaults to today; the date picker and the previous-day and next-day menu
 * items each set date and call refreshData, which clears the list, resets to page 1 and queries
 * again. queryTrap runs on a serial background queue and passes its page to afterQuery on the UI
 * thread, which appends it and advances the page; pulling past the end of the list asks for the
 * next page.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.TrapInfo;
import com.seldeno.homeca.common.bean.TrapInfoDao;
import com.seldeno.homeca.common.module.SigninHelper;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.util.DateUtil;
import com.seldeno.homeca.common.util.ui.DatePickerFragment;
import com.seldeno.homeca.common.util.ui.DatePickerFragment_;
import com.seldeno.homeca.common.util.ui.IInputItemDialogListener;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 签到记录列表
 */
@EActivity(R.layout.activity_trapinfo)
@OptionsMenu(R.menu.menu_prenextday)
public class TrapInfoActivity extends BaseActivity implements
		IInputItemDialogListener {
	@ViewById
	TextView beginDate;
	/**
	 * Kept so onPositiveButtonClicked2 can read the date picked in it.
	 */
	DatePickerFragment datePickerFragment;
	@ViewById
	PullToRefreshListView listview;

	@OrmLiteDao(helper = HomcaDatabaseHelper.class, model = TrapInfo.class)
	TrapInfoDao trapInfoDao;

	/**
	 * Rows shown by the adapter; only afterQuery adds to it and only refreshData clears it.
	 */
	List<TrapInfo> trapInfoList = new ArrayList<TrapInfo>();

	BaseAdapter adapter;
	@Extra
	String camerain;

	@Extra
	Date date;

	/**
	 * Page size and 1-based page number sent with each query.
	 */
	int limit = 10;
	int curPage = 1;

	public static final int REQUEST_BGDT = 1;
	@StringArrayRes
	String[] signtypes;

	@AfterViews
	void afterViews() {
		getSupportActionBar().setTitle(getString(R.string.signin_history));
		listview.setAdapter(adapter);
		// Only pulling past the bottom triggers a refresh, which loads the next page instead of
		// reloading.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				queryTrap();
			}
		});
		refreshData();
	}

	void refreshData() {
		Calendar calendar = Calendar.getInstance();
		// Shows the chosen day in the header before the list is reloaded.
		calendar.setTime(date);
		beginDate.setText(DateUtil.formatCalendarDate(calendar));
		trapInfoList.clear();
		curPage = 1;
		queryTrap();
	}

	@Click
	void beginDate() {
		datePickerFragment = DatePickerFragment_.builder()
				.date(date)
				.positiveButtonText(R.string.done_action)
				.negativeButtonText(R.string.cancel_action)
				.requestCode(TrapInfoActivity.REQUEST_BGDT)
				.title(R.string.date).build();
		datePickerFragment.show(this.getSupportFragmentManager(),
				"DatePickerFragment");
	}

	@AfterInject
	void afterInject() {
		adapter = new MyAdapter();
		// Runs before afterViews, so the adapter exists when it is attached and every later step
		// has a date, today by default.
		if (date == null) {
			date = new Date();
		}
	}

	@Background(serial = "queryTrap")
	void queryTrap() {
		// The date is captured here so afterQuery can tell, by reference, whether the day was
		// changed while this query ran.
		Date day = date;

		// Appending 000000 and 235959 to the yyyyMMdd day gives a range covering that whole day.
		String curDate = DateUtil.toSimpleDateFormat(day, "yyyyMMdd");

		ServiceResult2<List<TrapInfo>> sr = SigninHelper.getpushrecord(
				HomecaApplication_.getInstance().getCurrentUser().getUsername(),
				camerain, curDate + "000000", curDate + "235959", curPage,
				limit);
		afterQuery(sr, day);
	}

	@UiThread
	void afterQuery(ServiceResult2<List<TrapInfo>> sr, Date day) {
		if (!isFinishing()) {
			listview.onRefreshComplete();
			// The page number moves on only when rows came back. An empty page leaves it as is, so
			// the next pull asks for the same page again. Rows of a day that is no longer shown
			// (each change sets a new date) are dropped.
			if (day == date && sr.getData().size() > 0) {
				curPage++;
				trapInfoList.addAll(sr.getData());
			}
			adapter.notifyDataSetChanged();
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return trapInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return trapInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder h;
			if (v == null) {
				// Each new row caches its views in a holder stored as the tag, so recycled rows
				// skip the lookups.
				v = getLayoutInflater().inflate(R.layout.item_list_qdb, null,
						false);
				h = new ViewHolder();
				h.title = (TextView) v.findViewById(R.id.title);
				h.sub_title = (TextView) v.findViewById(R.id.sub_title);
				h.state = (ImageView) v.findViewById(R.id.state);
				v.setTag(h);
			} else {
				h = (ViewHolder) v.getTag();
			}
			TrapInfo item = trapInfoList.get(position);
			h.title.setText(item.getUserName());
			h.sub_title.setText(String.format("%s %s", item.getTrapTime(),
					signtypes[Integer.parseInt(item.getSignType()) - 1]));
			// The state icon is found by the name "qdb_state_" plus the trap type; getIdentifier
			// gives 0 when no such drawable exists, and INVISIBLE keeps the row's layout
			// unchanged.
			int resId = getResources().getIdentifier(
					"qdb_state_" + item.getTrapType(), "drawable",
					HomecaApplication_.getInstance().getPackageName());
			if (resId > 0) {
				h.state.setVisibility(View.VISIBLE);
				h.state.setImageResource(resId);
			} else {
				h.state.setVisibility(View.INVISIBLE);
			}
			return v;
		}

		class ViewHolder {
			TextView title;
			TextView sub_title;
			ImageView state;
			View delete;
		}

	}

	@Override
	public boolean onPositiveButtonClicked2(int requestCode) {
		switch (requestCode) {
		case REQUEST_BGDT:
			// Reads the picked day and reloads from page 1.
			date = datePickerFragment.getCurDate();
			refreshData();
			break;
		}
		return true;
	}

	@OptionsItem
	void local_action() {
		// Opens the screen of locally stored records.
		LocalTrapInfoActivity_.intent(this).start();
	}

	@OptionsItem
	void preday_action() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add rolls across month and year boundaries, so the first day of a month steps
		// back to the last day of the previous one.
		calendar.add(Calendar.DATE, -1);
		date = calendar.getTime();
		refreshData();
	}

	@OptionsItem
	void nextday_action() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		date = calendar.getTime();
		refreshData();
	}

	@Override
	public boolean onNegativeButtonClicked2(int requestCode) {
		// Cancelling the date picker keeps the current day and list.
		return true;
	}
}
