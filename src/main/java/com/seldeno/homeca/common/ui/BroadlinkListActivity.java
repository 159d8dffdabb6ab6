/*
 * Keeps the plug list in a field that RefreshBroadLinkListTask replaces each time onResume runs,
 * and redraws the ListView after every task. A tap on an SP2 row flips its status at once and
 * sends BroadlinkSp2ControlTask; if that task does not end OK, onPostExecute flips the status
 * back. The add item and long presses both go through startAdd.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.BroadlinkSp2ControlTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.RefreshBroadLinkListTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.ImageHelper;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BroadLink plugs stored for one camera (extra "CAMERAION"). A tap switches an SP2 plug, a
 * long press edits a plug, the add item opens NewBroadlinkAddActivity. The list is read again
 * each time the screen shows.
 */
public class BroadlinkListActivity extends BaseActivity {
	private CameraInfo cameraInfo;
	/**
	 * Replaced by a refresh, not refilled; the adapter reads this field on each call, so the new
	 * list shows after notifyDataSetChanged.
	 */
	private List<BroadLinkEntity> list = new ArrayList<BroadLinkEntity>();
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlistlayout);
		getSupportActionBar().setTitle(getString(R.string.broadlink));
		// onResume needs this, because the refresh sends the camera's camerain.
		cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
		ListView listView = (ListView) findViewById(R.id.listView1);
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BroadLinkEntity entity = list.get(position);
				if ("SP2".equalsIgnoreCase(entity.getType())) {
					// sp2_control sets the status the entity holds
					entity.setStatus(entity.getStatus() == 1 ? 0 : 1);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("broadLinkEntity", entity);
					// The status is already flipped, but the row is not redrawn until the task
					// ends and onPostExecute calls notifyDataSetChanged.
					runTask(BroadlinkSp2ControlTask.class, params);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startAdd(list.get(position));
				// Returning true consumes the press, so the tap listener does not also fire and
				// switch the plug.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so changes made on the add screen show when the user comes back.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("camerain", cameraInfo.getCamerain());
		runTask(RefreshBroadLinkListTask.class, params);
	}

	/** The add screen with the stored MACs (so a scan hides them), and the plug to edit, if any. */
	private void startAdd(BroadLinkEntity entity) {
		StringBuilder macs = new StringBuilder();
		// With stored MACs m1 and m2 this gives "m1,m2," with a trailing comma; an empty list
		// gives "".
		for (BroadLinkEntity e : list) {
			macs.append(e.getMac()).append(',');
		}
		Intent intent = new Intent(this, NewBroadlinkAddActivity.class);
		intent.putExtra("CAMERAION", cameraInfo);
		intent.putExtra("BROADLIST", macs.toString());
		// Null means a new plug; otherwise the add screen also gets the plug to edit.
		if (entity != null) {
			intent.putExtra("curBroadLinkEntity", entity);
		}
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getString(R.string.add)).setIcon(R.drawable.content_new)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.add))) {
			startAdd(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof RefreshBroadLinkListTask) {
			getFeedBack().start(getString(R.string.camera_bl_refresh));
		} else if (task instanceof BroadlinkSp2ControlTask) {
			getFeedBack().start(getString(R.string.camera_bl_control));
		} else {
			super.onPreExecute(task);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		// The base class runs first: it closes the feedback and toasts the message on FAILED
		// before the list is touched.
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		if (task instanceof RefreshBroadLinkListTask) {
			List<BroadLinkEntity> plugs = (List<BroadLinkEntity>) result.getSerializable("INFO");
			if (plugs != null) { // the stored plugs, also when the plugs could not be reached
				list = plugs;
			}
		} else if (task instanceof BroadlinkSp2ControlTask && taskResult != TaskResult.OK) {
			// not switched: the row keeps its state
			BroadLinkEntity entity = ((BroadlinkSp2ControlTask) task).getBroadLinkEntity();
			entity.setStatus(entity.getStatus() == 1 ? 0 : 1);
		}
		// Runs after every task, including a successful switch, where it shows the status set at
		// tap time.
		adapter.notifyDataSetChanged();
	}

	private class ListAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = LayoutInflater.from(BroadlinkListActivity.this).inflate(R.layout.commonlistitem, parent, false);
			}
			BroadLinkEntity entity = list.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			// A recycled row would otherwise keep the icon of the plug it showed before, so a plug
			// without an icon gets its image cleared.
			if (entity.getIcon() != null) {
				ImageHelper.loadImage(img, entity.getIcon());
			} else {
				img.setImageDrawable(null);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(entity.getName());
			// For an SP2 plug with status 1, the subtitle is the on text, two spaces and the MAC;
			// other types show only the MAC.
			String state = "SP2".equalsIgnoreCase(entity.getType())
					? getString(entity.getStatus() == 1 ? R.string.camera_bl_on : R.string.camera_bl_off) + "  " : "";
			((TextView) convertView.findViewById(R.id.subtitle)).setText(state + entity.getMac());
			return convertView;
		}
	}
}
