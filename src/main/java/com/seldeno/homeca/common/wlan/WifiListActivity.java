/*
 * Scans nearby Wi-Fi once and switches the device to the network the user taps. onCreate starts
 * the scan through WLanManager, and wifiReceiver fills the list on the first results broadcast,
 * then unregisters itself. A tap calls connectConfiguration with the row position. On success it
 * returns the SSID, without quotes, under the "Wifi" extra and finishes.
 */
package com.seldeno.homeca.common.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.gd.R;

import java.util.List;
import java.util.Map;

/**
 * Wifi list activity.
 */
public class WifiListActivity extends BaseActivity
{
	private static final String TAG = WifiListActivity.class.getSimpleName();
	public static final  String CAMREAINFO = "CAMREAINFO";
	public static final int MSG_CONFIG_IPCAMERA = 1;

	WLanManager mWLanManager;
	/**
	 * Set only by wifiReceiver; item clicks read rows from it by position.
	 */
	private List<Map<String,Object>> wifiList;

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			getFeedBack().success();
			wifiList = mWLanManager.getWifiApList();
			mWifiApListAdapter.setData(wifiList);
			mWifiApListAdapter.notifyDataSetChanged();
			// Unregistering and nulling the receiver make it one-shot, and the null check in
			// onPause skips a second unregister.
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	};

	private ListView mWifiApList = null;
	private WifiApListAdapter mWifiApListAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlistlayout);
		getSupportActionBar().setTitle(getString(R.string.choosewifi));
		mWifiApList = (ListView) findViewById(R.id.listView1);
		mWLanManager = new WLanManager(this);
		mWifiApListAdapter = new WifiApListAdapter(this);
		mWifiApList.setAdapter(mWifiApListAdapter);
		setListViewListener();
		
		if (mWLanManager.startScan()) {
			getFeedBack().start(getString(R.string.queryLocalWifiTaskPre));
		}
	}

	protected void onResume() 
	{ 
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		super.onResume(); 
	}
	protected void onPause() 
	{
		if(wifiReceiver!=null){
			unregisterReceiver(wifiReceiver);
		}
		super.onPause(); 
	}
	 @Override
	 protected void onDestroy()
	 {
		 super.onDestroy();
	 }
	private void setListViewListener()
	{
		mWifiApList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Strips the quote characters around the SSID, for example "\"Home\"" becomes
				// "Home". connectConfiguration gets the same position, so both must follow the
				// order of wifiList.
				String resultssid =((String) wifiList.get(position).get("ssid")).replace("\"", "");
				if (mWLanManager.connectConfiguration(position)) {
					Toast.makeText(WifiListActivity.this, "切换网络成功", Toast.LENGTH_LONG).show();
					Intent data = new Intent();
					data.putExtra("Wifi", resultssid);
					// The caller reads the SSID from the "Wifi" extra.
					setResult(RESULT_OK, data);
					finish();
				} else {
					Toast.makeText(WifiListActivity.this, "切换网络失败", Toast.LENGTH_LONG).show();
				}        
        
			}
		});
	}
}
