/*
 * Fills a grid with the fixed drawables in ICONS, each 64 dp square, and finishes with RESULT_OK
 * on the first tap.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldeno.homeca.gd.R;

/**
 * Icon chooser of NewBroadlinkAddActivity: a tap returns the icon's drawable id as text in the
 * "data" extra, the form ImageHelper.loadImage shows.
 */
public class BroadlinkIconActivity extends BaseActivity {
	/**
	 * A drawable's place in this array is both its grid position and the index used to pick the
	 * result, so adding an icon here is all it takes to offer it.
	 */
	private static final int[] ICONS = { R.drawable.video_ic_0, R.drawable.video_ic_1,
			R.drawable.video_ic_2, R.drawable.video_ic_3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadlink_icon);
		getSupportActionBar().setTitle(getString(R.string.camera_bl_icon_choose));
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return ICONS.length;
			}

			@Override
			public Object getItem(int position) {
				return ICONS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is; only its size and image are set again.
				ImageView img = convertView == null ? new ImageView(BroadlinkIconActivity.this) : (ImageView) convertView;
				// 64 dp in pixels: 96 at density 1.5 and 128 at density 2.0; the cast drops any
				// fraction.
				int size = (int) (64 * getResources().getDisplayMetrics().density);
				img.setLayoutParams(new GridView.LayoutParams(size, size));
				img.setImageResource(ICONS[position]);
				return img;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The id goes as decimal text, not as an int extra, so the receiver must read it
				// with getStringExtra.
				data.putExtra("data", String.valueOf(ICONS[position]));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
