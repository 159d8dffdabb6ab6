/*
 * Lists the recording entries a MediaFetchWrap holds for one camera as a single expandable group,
 * and opens a playback activity when an entry is tapped. onCreate builds the wrap and the adapter
 * from the camera passed in the arguments. The adapter keeps no copy of the data: it reads the
 * wrap's current map on every call, so the list shows whatever the wrap last stored once
 * notifyDataSetChanged runs. Searches are started by runOnceImpl, by a pull from the end of the
 * list, and by the previous-day and next-day menu items. The task callbacks stop the pull
 * indicator and, after a successful search, refresh and expand the group.
 */
package com.seldeno.homeca.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.StringUtil;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.seldeno.homeca.common.wlan.VodSearchTask;
import com.seldeno.homeca.gd.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DeviceRecordFragment extends BaseFragment {
	private MediaFetchWrap mMediaFetchWrap;
	private GroupAdapter adapter;
	public static final String FILEMAP = "FILEMAP";
	private PullToRefreshExpandableListView mListView;
	private CameraInfo cameraInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold a serializable CameraInfo under "CAMERAION"; with no arguments
		// set, getArguments() returns null and this line throws.
		cameraInfo = (CameraInfo) this.getArguments().getSerializable("CAMERAION");
		// The fragment itself is passed in, and the task callbacks overridden below handle the
		// wrap's search tasks.
		mMediaFetchWrap = new MediaFetchWrap(getBaseActivity(), cameraInfo, this, null);
		adapter = new GroupAdapter(getBaseActivity(), mMediaFetchWrap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.remoterecord_expandlist, container, false);

		mListView = (PullToRefreshExpandableListView) v.findViewById(R.id.listview);
		// Returning true consumes group clicks, so tapping the header of the single group never
		// collapses it.
		mListView.getRefreshableView().setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		mListView.getRefreshableView().setAdapter(adapter);
		// Only a pull up from the bottom triggers a refresh; pulling down does nothing.
		mListView.setMode(Mode.PULL_FROM_END);

		mListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// A pull repeats the search for the current day rather than moving to another day.
				mMediaFetchWrap.moreVodFilesAsyn(VodSearchType.SearchCur);
			}
		});

		mListView.getRefreshableView().setOnChildClickListener(new OnChildClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The child index is applied directly to the list under "FILEMAPLIST";
				// groupPosition can be ignored because the adapter has only one group.
				List<Map<String, Object>> l = (List<Map<String, Object>>) mMediaFetchWrap.getCurMap().get("FILEMAPLIST");
				Map<String, Object> map = l.get(childPosition);
				Intent intent = new Intent(getBaseActivity(), RemoteRecordPlayActivity.class);
				// The raw entry map is passed as the FILEMAP extra, so its concrete map class must
				// be Serializable or this cast throws.
				intent.putExtra(FILEMAP, (Serializable) map);
				intent.putExtra("CAMERAION", cameraInfo);
				startActivity(intent);
				return true;
			}
		});

		return v;

	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof VodSearchTask) {
			// Search tasks get their own progress message; any other task falls back to the base
			// class feedback.
			getFeedBack().start(getString(R.string.querVodListTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onCancelled(GenericTask task, Bundle bundle) {
		super.onCancelled(task, bundle);
		// Ends the pull animation so the list doesn't stay in the refreshing state after a
		// cancelled search.
		mListView.onRefreshComplete();
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle bundle) {
		super.onPostExecute(task, bundle);
		// Runs before the result is checked, so the pull indicator stops on failure as well as on
		// success.
		mListView.onRefreshComplete();
		TaskResult result = (TaskResult) bundle.getSerializable("RESULT");
		switch (result) {
		case OK:
			if (task instanceof VodSearchTask) {
				adapter.notifyDataSetChanged();
				int groupCount = adapter.getGroupCount();
				// The group is expanded again after each successful search; since getGroupCount
				// returns 1, only group 0 is expanded.
				for (int i = 0; i < groupCount; i++) {
					mListView.getRefreshableView().expandGroup(i);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		mMediaFetchWrap.release();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title text against the same string resources used in
		// onCreateOptionsMenu, so both places must use the same strings.
		if (item.getTitle().equals(getResources().getString(R.string.preDay))) {
			this.mMediaFetchWrap.moreVodFilesAsyn(VodSearchType.SearchPre);
		} else if (item.getTitle().equals(getResources().getString(R.string.nextDay))) {
			this.mMediaFetchWrap.moreVodFilesAsyn(VodSearchType.SearchNext);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(getString(R.string.preDay)).setIcon(R.drawable.navigation_previous_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(getString(R.string.nextDay)).setIcon(R.drawable.navigation_next_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	protected void runOnceImpl() {
		super.runOnceImpl();
		// Starts the first search for the current day; its result arrives in onPostExecute.
		mMediaFetchWrap.moreVodFilesAsyn(VodSearchType.SearchCur);
	}

	/**
	 * Has one fixed group, and the entries of the wrap's current "FILEMAPLIST" are its children.
	 * Every call reads live data from the shared wrap.
	 */
	public static class GroupAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private MediaFetchWrap mMediaFetchWrap;

		public GroupAdapter(Context context, MediaFetchWrap mMediaFetchWrap) {
			inflater = LayoutInflater.from(context);
			this.mMediaFetchWrap = mMediaFetchWrap;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ((List<Map<String, Object>>) mMediaFetchWrap.getCurMap().get("FILEMAPLIST")).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions, so while hasStableIds returns true, the same id can refer to a
			// different entry after a new search replaces the list.
			return childPosition;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			View view;

			// A recycled row is reused when the list supplies one; a new row is inflated only when
			// none is available.
			if (convertView == null) {
				view = inflater.inflate(R.layout.remoterecord_item, parent, false);
			} else {
				view = convertView;
			}

			final TextView title = (TextView) view.findViewById(R.id.title);
			final TextView subTitle = (TextView) view.findViewById(R.id.subtitle);

			List<Map<String, Object>> l = (List<Map<String, Object>>) mMediaFetchWrap.getCurMap().get("FILEMAPLIST");
			Map<String, Object> map = l.get(childPosition);
			// Each entry map must hold a String under "TIME" and an Integer under "SIZE"; a
			// missing SIZE makes the unboxing in formatSize's argument throw.
			title.setText((String) map.get("TIME"));
			subTitle.setText(StringUtil.formatSize((Integer) map.get("SIZE")));

			return view;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int getChildrenCount(int groupPosition) {
			Object o = mMediaFetchWrap.getCurMap().get("FILEMAPLIST");
			// Returns 0 until a list has been stored, so the group is empty before the first
			// search completes.
			return o != null ? ((List<Map<String, Object>>) o).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mMediaFetchWrap.getCurMap();
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view;

			if (convertView == null) {
				view = inflater.inflate(R.layout.photo_expandlist_groupitem, parent, false);
			} else {
				view = convertView;
			}

			final TextView title = (TextView) view.findViewById(R.id.title);
			Object o = mMediaFetchWrap.getCurMap().get("GROUPNAME");
			if (o != null) {
				final String dateStr = (String) mMediaFetchWrap.getCurMap().get("GROUPNAME");
				// The value is split after its 4th and 6th characters, so "ABCDEFGH" is shown as
				// "ABCD-EF-GH"; a value shorter than 6 characters throws
				// StringIndexOutOfBoundsException.
				title.setText(String.format("%s-%s-%s", dateStr.substring(0, 4), dateStr.substring(4, 6), dateStr.substring(6)));
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
