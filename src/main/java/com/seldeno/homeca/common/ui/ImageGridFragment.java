/*
 * Fragment form of the local photo grid for one camera. It builds the groups from
 * FileUtils.getPhotoFilesSortDate over FileUtils.PHOTOPATH for the camera's getCamerain() value.
 * onCreateView inflates the layout and finds the list. onResume compares the folder's entry count
 * with fileCount to decide whether to rebuild the adapter and attach it. Thumbnail taps open
 * ImagePagerActivity, and the delete menu item starts multi-select mode, whose callback deletes
 * the chosen files.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.seldeno.homeca.gd.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageGridFragment extends BaseFragment {
    private Map<String,List<String>> photoFiles;
    private PhotoExpandableListView listView;
    private PhotoExpandableListView.GroupAdapter adapter;
    private int curPosion = 0;
    private CameraInfo cameraInfo;
    /**
     * -1 never equals a real directory count, so the first onResume always loads.
     */
    private int fileCount = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");
    }
    @Override
    public void onResume() {
    	super.onResume();
    	//文件数量没有改变时不重新加载目录
    	String filePath = FileUtils.PHOTOPATH;
    	File phdir = new File(filePath);
    	// Counts every entry in the folder, not only this camera's photos, so a change anywhere in
    	// it counts as a change.
    	int curFileCount = phdir.listFiles().length;
    	if(fileCount != curFileCount) {
	    	photoFiles = FileUtils.getPhotoFilesSortDate(filePath, cameraInfo.getCamerain());
         	// TreeMap orders the groups by key.
         	photoFiles = new TreeMap<String,List<String>>(photoFiles);
         	adapter  = new PhotoExpandableListView.GroupAdapter(getBaseActivity(), photoFiles,
         		R.layout.photo_expandlist_groupitem, R.id.title,
         		R.layout.photo_list_item1, R.id.image,
         		new AdapterView.OnItemClickListener() {
         			@Override
         			public void onItemClick(AdapterView<?> parent,
         					View view, int position, long id) {
         				GridViewOfExpandableListView.GridAdapter adapter = (GridViewOfExpandableListView.GridAdapter)parent.getAdapter();
         				Intent i = new Intent(getActivity(), ImagePagerActivity.class);
         				i.putExtra("MEDIAFILES", (Serializable) adapter.getFileList());
         				i.putExtra("MEDIAFILEPOSTION", position);
         				// Unlike ImageGridActivity2, this also sends "POSITION" as 0 alongside the
         				// list and the index.
         				i.putExtra("POSITION", 0);
         				startActivity(i);
         			}}, null);
         	// removeItem deletes a file only when select is true and reports true only on a
         	// successful delete.
         	adapter.setmCustomActionCallBack(new PhotoExpandableListView.GroupAdapter.CustomActionCallBack() {
         		@Override
         		public void selectActionRes() {
         			adapter.iterateAndRemoveItem();
         		}
    		    @Override
    		    public boolean removeItem(String fileName, Boolean select) {
    		   		boolean ret = false;
    		   		if (select) {
    		      			ret = FileUtils.deleteFile(fileName);
    		   		}
    		   		return ret;
    		    }
         	});
         	// listView comes from onCreateView, which runs before onResume, so it is set by now.
         	listView.setAdapter(adapter);
    	}
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_expandlist, container, false);
	    listView = (PhotoExpandableListView)v.findViewById(R.id.listview);
	    return v;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean ret = false;
	    // Matched by title text, which must equal the title added in onCreateOptionsMenu.
	    if(item.getTitle().equals(getResources().getString(R.string.delete))) {
	      adapter.startSelectActionMode(getBaseActivity(), GridViewOfExpandableListView.SelectMode.MULTIPLE);
	      ret = true;
	    } else {
	      ret = super.onOptionsItemSelected(item);
	    }
	    return ret;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    menu.add(getResources().getString(R.string.delete))
	        .setIcon(R.drawable.delete)
	        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
}
