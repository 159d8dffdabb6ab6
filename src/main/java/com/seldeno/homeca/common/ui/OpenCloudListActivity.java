/*
 * Shows a two-row chooser whose titles and subtitles come from string resources looked up by name,
 * and returns the chosen row number to the caller as the result extra "set" before closing.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenCloudListActivity extends BaseActivity {
	ListView mList;
	List<Map<String, String>> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opencloud);
		getSupportActionBar().setTitle(getString(R.string.opencloudsetchoose));
		mList = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		Resources res =getResources();
		// ii takes only the values 1 and 2, so the rows come from opencloudT1/opencloudST1 and
		// opencloudT2/opencloudST2; a name that isn't found gives id 0, and getString then throws.
		for (int ii = 1,length=3; ii < length; ii++) {
			map = new HashMap<String, String>();
			map.put("title", res.getString(res.getIdentifier("opencloudT"+ii, "string", HomecaApplication_.getInstance().getPackageName())));
			map.put("subTitle", res.getString(res.getIdentifier("opencloudST"+ii, "string", HomecaApplication_.getInstance().getPackageName())));
			list.add(map);
		}
		BaseAdapter adapter = new SimpleAdapter(this, list,R.layout.opencloud_item,
				new String[] { "title", "subTitle"}, new int[] { R.id.title,
						R.id.subTitle }){
		};
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				// position is 0-based, so adding 1 matches the resource suffix: tapping the first
				// row returns set = 1, the second set = 2.
				intent.putExtra("set", position+1);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
	}
	
}
