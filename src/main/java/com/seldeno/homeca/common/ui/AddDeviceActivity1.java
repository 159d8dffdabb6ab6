/*
 * Lists the user's CRM entries and returns the chosen one. onCreate titles the screen with the
 * bind name, attaches an adapter to an initially empty list and starts the CRM list task with this
 * activity as listener. onPostExecute replaces the list with the task's "list" entry and refreshes
 * the view. Tapping a row returns that entry's product id under CRMNO with RESULT_OK and finishes,
 * which AddDeviceActivity reads as REQUEST_FOR_BIND.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.GetCrmListTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.CrmData;
import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddDeviceActivity1 extends BaseActivity {
	private ListView mListView;
	private LayoutInflater inflater;
	private BaseAdapter adapter;
	/**
	 * The adapter reads this field on every call, so assigning a new list and calling
	 * notifyDataSetChanged is enough to show it.
	 */
	private List<CrmData> list;
	public static final String CRMNO = "CRMNO";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlistlayout);
		IBindDevice bindDevice = HomecaApplication.instance.getAgentFactory().getBindDevice();
		getSupportActionBar().setTitle(bindDevice.getBindName(this));
		inflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.listView1);
		adapter = new ListAdapter();
		list = new ArrayList<CrmData>();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The raw product id is returned, not the formatted label, even when it contains
				// "|".
				intent.putExtra(CRMNO, list.get(position).getCrmProductID());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		bindDevice.getCrmList(this, taskManager, this);
	}

	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder mVH;
			// Rows are recycled: a new row is inflated only when no old view is offered, and its
			// holder is kept in the tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.commonlistitem, parent, false);
				mVH = new ViewHolder();
				mVH.title = (TextView) view.findViewById(R.id.title);
				view.setTag(mVH);
			} else {
				view = convertView;
				mVH = (ViewHolder) view.getTag();
			}
			String title = list.get(position).getCrmProductID();
			// An ID containing "|" is shown as an order number plus an own number, e.g. "A|B"
			// shows two labels, and "A|" an empty own number. Only the first two parts are used.
			if(title.contains("|")){
				String[] titles = title.split("\\|", -1);
				title = AddDeviceActivity1.this.getString(R.string.order_number, titles[0])+"," + 
						AddDeviceActivity1.this.getString(R.string.own_number, titles[1]);
			}else{
				// An id without "|" shows only the order number label.
				title = AddDeviceActivity1.this.getString(R.string.order_number, title);
			}
			mVH.title.setText(title);
			return view;
		}
	}

	private class ViewHolder {
		public TextView title;
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof GetCrmListTask) {
			getFeedBack().start(getString(R.string.queryInfoTask));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		if (taskResult == TaskResult.OK) {
			if (task instanceof GetCrmListTask) {
				// The task puts its data under "INFO" as a map whose "list" entry holds the CRM
				// rows.
				Map<String, Object> returnMap = (Map<String, Object>) result
						.getSerializable("INFO");
				List<CrmData> tmplist = (List<CrmData>) returnMap.get("list");
				// A missing list keeps the previous entries, but the view is refreshed either way.
				if (tmplist != null)
					list = tmplist;
				adapter.notifyDataSetChanged();
			}
		}
	}

}
