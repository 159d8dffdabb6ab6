/*
 * Lists one camera's recorded videos in an expandable list of groups, each group shown as a grid
 * of thumbnails. onCreate reads the CameraInfo from the arguments and loads a map of group titles
 * to file paths under FileUtils.VIDEOPATH for that camera. It then builds the adapter with a click
 * handler that opens a video in an external player and a thumbnail loader. onCreateView attaches
 * that adapter. The Delete menu item starts multi-select mode, and the callback removes each
 * selected video together with its thumbnail.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.seldeno.homeca.gd.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 本地录像列表
 */
public class LocalRecordFragment extends BaseFragment {
	private CameraInfo cameraInfo;
	private Map<String, List<String>> photoFiles;// 相册里的照片列表
	private PhotoExpandableListView.GroupAdapter adapter;// 相册的显示适配
	private PhotoExpandableListView listView;// 相册显示布局
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments holding a CameraInfo under "CAMERAION"; the
		// file lookup depends on it.
		cameraInfo = (CameraInfo) getArguments()
				.getSerializable("CAMERAION");
		String filePath = FileUtils.VIDEOPATH;
		photoFiles = FileUtils.getPhotoFilesSortDate(
				filePath, cameraInfo.getCamerain());

		adapter = new PhotoExpandableListView.GroupAdapter(getBaseActivity(),
				photoFiles,
				R.layout.photo_expandlist_groupitem, R.id.title,
				R.layout.photo_list_item2, R.id.image,
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						GridViewOfExpandableListView.GridAdapter adapter = (GridViewOfExpandableListView.GridAdapter) parent
								.getAdapter();
						Intent it = new Intent(Intent.ACTION_VIEW);
						// The clicked path is taken from the "FILE" entry of the grid adapter's
						// row at that position.
						Uri uri = Uri.fromFile(new File((String) adapter.getFileMapList()
								.get(position).get("FILE")));
						it.setDataAndType(uri, "video/mp4");
						// When no app can play the video, starting it throws; the error is caught
						// and shown as a toast.
						try {
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(),
									R.string.errplayvideo,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new GridViewOfExpandableListView.GridAdapter.GetDrawable() {
					@Override
					public Drawable getDrawable(String filename) {
						// The thumbnail path is the video path with every ".mp4" replaced, so
						// "clip.mp4" becomes "clip.jpg". A missing image gives a null drawable.
						String imgFileName = filename.replace(".mp4", ".jpg");
						return Drawable.createFromPath(imgFileName);
					}
				});

		adapter.setmCustomActionCallBack(new PhotoExpandableListView.GroupAdapter.CustomActionCallBack() {

			@Override
			public void selectActionRes() {
				// Confirming the selection makes the adapter walk its items and call removeItem
				// for each one.
				adapter.iterateAndRemoveItem();
			}

			@Override
			public boolean removeItem(String filename, Boolean selected) {
				// Only selected items are deleted, thumbnail first. The result reflects only the
				// video deletion, and an unselected item returns false.
				boolean isDeleted = false;
				if (selected) {
					String imgFileName = filename.replace(".mp4", ".jpg");
					FileUtils.deleteFile(imgFileName);
					isDeleted = FileUtils.deleteFile(filename);
				}
				return isDeleted;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photo_expandlist,
				container, false);
		listView = (PhotoExpandableListView) v.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		return v;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// The menu item is recognised by its title text, so it must match the text used in
		// onCreateOptionsMenu.
		if (item.getTitle().equals(getResources().getString(R.string.delete))) {
			adapter.startSelectActionMode(getBaseActivity(), GridViewOfExpandableListView.SelectMode.MULTIPLE);
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
     menu.add(getResources().getString(R.string.delete)).setIcon(R.drawable.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
}
