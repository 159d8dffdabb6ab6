/*
 * Shows photos grouped under titles in an expandable list where each group has a single child: an
 * embedded grid of that group's photos. GroupAdapter turns a map of group name to file names into
 * one map per group. Each group map holds the name, a list of per-photo maps with a FILE name and
 * a SELECT flag, and a grid adapter handed that same list, so the flags and removals made here are
 * what the grids show. A select mode set on GroupAdapter is passed to every grid adapter. An
 * action mode started through it turns the mode on, then sets it back to NO on close after the
 * custom callback has run. The view can expand all groups when an adapter is set, and it can block
 * group clicks so groups never collapse.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView.GridAdapter.GetDrawable;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView.GridAdapter.SelectionChanged;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView.SelectMode;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 图片的可扩展的列表视图.
 *
 */
public class PhotoExpandableListView extends ExpandableListView {
	// 是否全部展开,xml
	private boolean mExpandAll;
	// 是否可以收缩
	private boolean mShrinkable;
	/**
	 * Returning true consumes the group click, so the list neither collapses nor expands the
	 * group; it is installed only when the view is not shrinkable.
	 */
	private OnGroupClickListener mUnShrinkableGroup = new OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return true;
		}
	};
	
	/**
	 * Expand-all defaults to true and shrinkable to false.
	 * The array is recycled once both are read.
	 */
	public PhotoExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.PhotoExpandableListView);
		mExpandAll = a.getBoolean(R.styleable.PhotoExpandableListView_expandAll, true);
		mShrinkable = a.getBoolean(R.styleable.PhotoExpandableListView_shrinkable,false);
		a.recycle();
	}

	/*
	 * 重写ExpandableListView适配器
	 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Groups exist only after the superclass holds the adapter, so expanding must come after
		// this call.
		super.setAdapter(adapter);
		
		// 全部展开
		if (mExpandAll) {
			expandAll();
		}
		
		// 是否可以收缩
		if(!mShrinkable){
			// Blocks group clicks, so once expanded the grids stay visible.
			setOnGroupClickListener(mUnShrinkableGroup);
		}
	}
	
	public void expandAll(){
		// getCount is the list's flat item count. Right after setAdapter, with nothing expanded,
		// that is the number of groups.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			expandGroup(i);
		}
	}
	
	/**
	 * Each group is one map keyed by GROUPNAME, FILEMAPLIST and GRIDADAPTER; an index into
	 * itemMapList is a group position.
	 */
	public static class GroupAdapter extends BaseExpandableListAdapter{
		private int layoutGroup;
		private int groupTitle;
		private List<Map<String, Object>> itemMapList;
		private LayoutInflater inflater;
		private OnItemClickListener mOnGridItemClickListener;
		/**
		 * Changed only through setmSelectMode, which also forwards the new mode to every grid
		 * adapter.
		 */
		private SelectMode mSelectMode = SelectMode.NO;//默认的无选择模式
		private CustomActionCallBack mCustomActionCallBack;
		private GetDrawable mGetDrawable;
		private SelectionChanged mSelectionChanged;
		
		/**
		 * Keys of each group map; each photo map uses the keys FILE and SELECT instead.
		 */
		public static final String GROUPNAME = "GROUPNAME";
		public static final String FILEMAPLIST = "FILEMAPLIST";
		public static final String GRIDADAPTER = "GRIDADAPTER";
		
		
		/**
		 * 
		 * @param context
		 * @param photoFiles
		 * @param layoutGroup
		 * @param groupTitle
		 * @param layoutGrid
		 * @param imageItem
		 * @param mOnGridItemClickListener
		 * @param mGetDrawable
		 */
		public GroupAdapter(Context context,Map<String, List<String>> photoFiles,int layoutGroup,int groupTitle,int layoutGrid,int imageItem,OnItemClickListener mOnGridItemClickListener,GetDrawable mGetDrawable){
			this.layoutGroup = layoutGroup;
			this.groupTitle = groupTitle;			
			this.mOnGridItemClickListener = mOnGridItemClickListener;
			this.mGetDrawable = mGetDrawable;
			
			// Applies a select-all request to every photo in every group. It is made before the grid
			// adapters below, which each get it.
			mSelectionChanged = new SelectionChanged() {
				
				@Override
				public void onSelectedAll(boolean selectedAll) {
					GroupAdapter.this.selectAll(selectedAll);
					
				}
			};
			
			//1.构建List<Map<String, Object>>,每一个元素是一个分组
			itemMapList = new ArrayList<Map<String,Object>>();
			// Group order follows the iteration order of the given map, so a HashMap gives no
			// fixed order.
			for (Entry<String,List<String>> entry : photoFiles.entrySet()) {
				List<String>   fileEntity = entry.getValue();
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(GROUPNAME, entry.getKey());
				
				//2构建List<Map<String, Object>>,每一个元素是一幅图片的文件名
				List<Map<String, Object>> fileMapList = new ArrayList<Map<String,Object>>();
				for (String photo : fileEntity) {
					Map<String,Object> fileMap = new HashMap<String, Object>();
					fileMap.put("FILE", photo);
					// Every photo starts unselected; the grids, selectAll and the removal pass all
					// read or write this flag.
					fileMap.put("SELECT", false);
					fileMapList.add(fileMap);
				}
				item.put(FILEMAPLIST, fileMapList);
				
				//3.构建GridViewOfExpandableListView.GridAdapter；
				GridViewOfExpandableListView.GridAdapter gridAdapter = new GridViewOfExpandableListView.GridAdapter(context, fileMapList, layoutGrid, imageItem,mGetDrawable);
				gridAdapter.setmSelectionChanged(mSelectionChanged);
				item.put(GRIDADAPTER, gridAdapter);
				itemMapList.add(item);
			}
			
			inflater = LayoutInflater.from(context);
		}
		
		
		/**
		 * @return the itemMapList
		 */
		public List<Map<String, Object>> getItemMapList() {
			// Returns the list itself; iterateAndRemoveItem removes groups from it directly.
			return itemMapList;
		}


		/**
		 * @return the mSelectMode
		 */
		public SelectMode getmSelectMode() {
			return mSelectMode;
		}
		/**
		 * @param selectMode the mSelectMode to set
		 */
		public void setmSelectMode(SelectMode selectMode) {
			//改变Model,更新
			if(this.mSelectMode!=selectMode){
				this.mSelectMode = selectMode;
				// Every grid takes the mode now, so a grid first drawn later (scrolled to) does not
				// clear the photos picked in other groups.
				for (Map<String,Object> groupMap : itemMapList) {
					((GridViewOfExpandableListView.GridAdapter)groupMap.get(GRIDADAPTER)).setmSelectMode(selectMode);
				}
				//类型切换时取消已选的
				if(selectMode!=SelectMode.NO){
					// Entering any mode other than NO starts with nothing selected; returning to
					// NO leaves the flags as they are.
					selectAll(false);
				}
				// selectAll does not notify, so this redraw picks up both the new mode and the
				// cleared flags.
				notifyDataSetChanged();
			}						
		}
		
		/**
		 * Only writes the SELECT flags and does not redraw, so callers must call
		 * notifyDataSetChanged themselves.
		 */
		public void selectAll(boolean selectedAll){
			for (Map<String,Object> groupMap : itemMapList) {
				List<Map<String, Object>> fileMapList = (List<Map<String, Object>>)groupMap.get(FILEMAPLIST);
				for (Map<String, Object> fileMap : fileMapList) {
					fileMap.put("SELECT", selectedAll);
				}				
			}
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Each group has a single child, so childPosition is not used and the child is the
			// group's whole photo list.
			return itemMapList.get(groupPosition).get(FILEMAPLIST);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0L;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			GridViewOfExpandableListView gridLayout;
			if(convertView==null){
				// The root of photo_expandlistitem must be a GridViewOfExpandableListView, or this
				// cast fails.
				gridLayout = (GridViewOfExpandableListView)inflater.inflate(R.layout.photo_expandlistitem,parent,false);
			}else{
				gridLayout = (GridViewOfExpandableListView)convertView;
			}
			
			Map<String,Object> map = itemMapList.get(groupPosition);
			GridViewOfExpandableListView.GridAdapter gridAdapter = (GridViewOfExpandableListView.GridAdapter)map.get(GRIDADAPTER);
			// A recycled grid may have shown another group, so the adapter and click listener are
			// set again on every bind.
			gridLayout.setAdapter(gridAdapter);
			gridLayout.setOnItemClickListener(mOnGridItemClickListener);
			gridLayout.setEmbeded(true);
			//设置选择模式
			gridAdapter.setmSelectMode(mSelectMode);
			return gridLayout;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The single child is the grid that holds all of the group's photos.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemMapList.get(groupPosition).get(GROUPNAME);
		}

		@Override
		public int getGroupCount() {
			return itemMapList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are group positions. After iterateAndRemoveItem drops a group, each later group
			// takes a new id.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View sectionView;
			if(convertView==null){
				sectionView = inflater.inflate(layoutGroup, parent, false);
			}else{
				sectionView = convertView;
			}
			
			// groupTitle must be the id of a TextView inside the layoutGroup layout.
			TextView textView = (TextView)sectionView.findViewById(groupTitle);
			textView.setText((String)itemMapList.get(groupPosition).get(GROUPNAME));
			return sectionView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		/********************************************自定义的动作***************/
		public CustomActionCallBack getmCustomActionCallBack() {
			return mCustomActionCallBack;
		}
		/**
		 * @param customActionCallBack the mCustomActionCallBack to set
		 */
		public void setmCustomActionCallBack(CustomActionCallBack customActionCallBack) {
			this.mCustomActionCallBack = customActionCallBack;
		}

		public void iterateAndRemoveItem(){
			// Without a callback, nothing is removed.
			if(mCustomActionCallBack!=null){
				boolean neednotify = false;
				List<Map<String,Object>> list = getItemMapList();
				Iterator<Map<String, Object>>  groupItr = list.iterator();
				while (groupItr.hasNext()) {
					Map<String, Object> groupMap = groupItr.next();
					List<Map<String,Object>> filelist = (List<Map<String, Object>>) groupMap.get(FILEMAPLIST);
					Iterator<Map<String,Object>>  itemItr = filelist.iterator();
					while(itemItr.hasNext()){
						Map<String,Object> fileMap = itemItr.next();
						// The callback decides for each photo from its file name and SELECT flag,
						// and true removes it. Removing through the iterator keeps the loop valid.
						if(mCustomActionCallBack.removeItem((String)fileMap.get("FILE"), (Boolean)fileMap.get("SELECT"))){
							neednotify=true;
							itemItr.remove();
						}
					}
					//删除有可能使一个组里的图片为空.
					if(filelist.size()<1){
						// A group left with no photos is dropped, and so is one that had none from
						// the start. For example, a group of two photos where both removeItem
						// calls return true disappears.
						groupItr.remove();
					}
				}
				// Redraws only if some photo was removed.
				if(neednotify)notifyDataSetChanged();
			}
		}
		
		/**
		 * 开始选择模式
		 * @param activity
		 * @param selectMode
		 * @return
		 */
		public ActionMode startSelectActionMode(SherlockFragmentActivity activity,SelectMode selectMode){
			// The caller can finish the returned ActionMode, which resets the mode through
			// onDestroyActionMode.
			return activity.startActionMode(new SelectActionMode(selectMode));
		}
		
		/**
		 * 选择模式的ActionMode回调.
		 *
		 */
		private class SelectActionMode implements ActionMode.Callback{

			/**
			 * The mode to apply, kept apart from the adapter's own mode until onPrepareActionMode
			 * sets it.
			 */
			private SelectMode mSelectMode;
			public SelectActionMode(SelectMode selectMode){
				this.mSelectMode = selectMode;
			}
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {				
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {								
				// Applies the mode when the action mode prepares. Returning false reports that the
				// menu was not changed.
				setmSelectMode(mSelectMode);				
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {				
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				if(mCustomActionCallBack !=null){
					// Runs before the mode goes back to NO, so the callback still sees the SELECT
					// flags of the selection just made.
					mCustomActionCallBack.selectActionRes();
				}
				// Switching to NO keeps the SELECT flags, because setmSelectMode clears them only
				// when entering other modes.
				setmSelectMode(SelectMode.NO);
			}
			
		}
		/**
		 * 自定义的动作.某些动作可能是删除.
		 * 
		 */
		public static interface CustomActionCallBack{
			/**
			 * 返回是否删除
			 * @param file
			 * @param select  
			 * @return 如果该模式不需要可以不用实现.直接返回true,否则判断select.
			 */
			public boolean removeItem(String file , Boolean select);
			/**
			 * 选择结束后.各种事宜
			 */
			void selectActionRes();
		}
		
	}

}
