/*
 * Lists photo files, grouped under string keys, in an expandable list whose groups show thumbnail
 * grids. The map arrives in the "MEDIAFILES" extra and is copied into a TreeMap so that groups
 * appear in key order. Tapping a thumbnail opens ImagePagerActivity on that group's file list at
 * the tapped index. The delete menu item starts multi-select mode, and the adapter's callback then
 * deletes the selected files from storage.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.seldeno.homeca.gd.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageGridActivity2 extends BaseActivity {
    private Map<String,List<String>> photoFiles;
    private PhotoExpandableListView listView;
    private PhotoExpandableListView.GroupAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.photo_expandlist);
	    getSupportActionBar().setTitle(getString(R.string.photolist));
	    photoFiles = (Map<String,List<String>>)getIntent()
	        .getExtras().getSerializable("MEDIAFILES");
	    // The extra must be present, because the TreeMap copy constructor throws on a null map.
	    // Groups are sorted by natural string order of their keys.
	    photoFiles = new TreeMap<String,List<String>>(photoFiles);
	    listView = (PhotoExpandableListView)findViewById(R.id.listview);
	    adapter  = new PhotoExpandableListView.GroupAdapter(this, photoFiles,
	        R.layout.photo_expandlist_groupitem, R.id.title,
	        R.layout.photo_list_item1, R.id.image,
	        new AdapterView.OnItemClickListener() {
	              @Override
	              public void onItemClick(AdapterView<?> parent,
	                    View view, int position, long id) {
	                // parent is one group's grid, so its adapter holds only that group's files,
	                // and position indexes into that list.
	                GridViewOfExpandableListView.GridAdapter adapter = (GridViewOfExpandableListView.GridAdapter)parent.getAdapter();
	                Intent i = new Intent(ImageGridActivity2.this, ImagePagerActivity.class);
	                i.putExtra("MEDIAFILES", (Serializable)adapter.getFileList());
	                i.putExtra("MEDIAFILEPOSTION", position);
	                startActivity(i);
	              }}, null);
	    listView.setAdapter(adapter);
	    adapter.setmCustomActionCallBack(new PhotoExpandableListView.GroupAdapter.CustomActionCallBack() {
          @Override
          public void selectActionRes() {
            adapter.iterateAndRemoveItem();
          }
          @Override
          public boolean removeItem(String fileName, Boolean select) {
            // Deletes only when select is true and returns true only if that delete succeeded; an
            // unselected item returns false.
            boolean ret = false;
            if(select) {
              ret = FileUtils.deleteFile(fileName);
            }
            return ret;
          }});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean ret = false;
	    // The item is matched by title text, so this must equal the title added in
	    // onCreateOptionsMenu.
	    if(item.getTitle().equals(getResources().getString(R.string.delete))) {
	      adapter.startSelectActionMode(this, GridViewOfExpandableListView.SelectMode.MULTIPLE);
	      ret = true;
	    } else {
	      ret = super.onOptionsItemSelected(item);
	    }
	    return ret;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add(getResources().getString(R.string.delete))
	        .setIcon(R.drawable.delete)
	        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    return super.onCreateOptionsMenu(menu);
	}
}
