/*
 * Lists recorded mp4 files in groups and lets the user play or delete them. The group-to-files map
 * from the "MEDIAFILES" extra is copied into a TreeMap, so groups appear in key order. The map
 * goes to PhotoExpandableListView.GroupAdapter along with a click handler that plays a file and a
 * loader that reads a .jpg thumbnail stored next to it. The delete menu item starts
 * multiple-selection mode, and the adapter's callbacks then decide which files are removed from
 * disk.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.seldeno.homeca.gd.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordGridActivity2 extends BaseActivity {

	private PhotoExpandableListView.GroupAdapter adapter;
	private PhotoExpandableListView listView;

	private Map<String, List<String>> photoFiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_expandlist);
		getSupportActionBar().setTitle(getString(R.string.videolist));

		// The activity must be started with a "MEDIAFILES" map extra. String keys sort in natural
		// order, so "a" is listed before "b" whatever order the sender used.
		photoFiles = new TreeMap<String, List<String>>(
				(Map<String, List<String>>) getIntent().getExtras()
						.getSerializable("MEDIAFILES"));

		listView = (PhotoExpandableListView) findViewById(R.id.listview);
		adapter = new PhotoExpandableListView.GroupAdapter(this,
				photoFiles,
				R.layout.photo_expandlist_groupitem,
				R.id.title, R.layout.photo_list_item2, R.id.image,
				new AdapterView.OnItemClickListener() {
					@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter of the clicked grid maps the position to a record whose
						// "FILE" entry is the path to play.
						GridViewOfExpandableListView.GridAdapter adapter = (GridViewOfExpandableListView.GridAdapter) parent
								.getAdapter();

						Intent it = new Intent(Intent.ACTION_VIEW);
						// The "FILE" path is opened as a file:// Uri of video/mp4. If no
						// activity can play it, startActivity throws, and a toast is shown instead
						// of crashing.
						Uri uri = Uri.fromFile(new File((String) adapter.getFileMapList()
								.get(position).get("FILE")));
						it.setDataAndType(uri, "video/mp4");

						try {
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RecordGridActivity2.this,
									R.string.errplayvideo, Toast.LENGTH_SHORT)
									.show();
						}
					}
				},
				new GridViewOfExpandableListView.GridAdapter.GetDrawable() {
					@Override
					public Drawable getDrawable(String file) {
						
						// The thumbnail has the video's name with .jpg, e.g. "x/clip.mp4" loads
						// "x/clip.jpg". If that image cannot be decoded, createFromPath returns
						// null.
						return Drawable.createFromPath(file.replace(".mp4", ".jpg"));
					}
				});
		listView.setAdapter(adapter);

		adapter.setmCustomActionCallBack(new PhotoExpandableListView.GroupAdapter.CustomActionCallBack() {
			@Override
			public void selectActionRes() {
				adapter.iterateAndRemoveItem();
			}

			@Override
			public boolean removeItem(final String file, Boolean select) {
				boolean result = false;

				// Unselected files are kept and report false. For a selected file the thumbnail is
				// deleted first, and the returned result reflects only the video deletion, so a
				// missing .jpg does not block it.
				if(select){
					FileUtils.deleteFile(file.replace(".mp4", ".jpg"));
					result = FileUtils.deleteFile(file);
				}
				return result;
			}
		});
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Matched by title text, because onCreateOptionsMenu adds the item without an id.
		if (item.getTitle().equals(
				getResources().getString(R.string.delete))) {
			adapter.startSelectActionMode(this, GridViewOfExpandableListView.SelectMode.MULTIPLE);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem deleteItem = menu.add(getResources().getString(
				R.string.delete));
		deleteItem.setIcon(R.drawable.delete).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
}
