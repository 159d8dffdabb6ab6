/*
 * Lists the Wi-Fi networks a camera can join and hands the chosen one back to the activity that
 * started it. In onCreate, MediaFetchWrap fetches the list from the camera, and the
 * GetWifiListTask callbacks put it into the shared adapter. If that task does not finish OK, or is
 * cancelled, WLanManager runs a local scan instead, and wifiReceiver loads its results into the
 * same adapter. Tapping a row opens WifiPasswordDialogFragment. The dialog turns the row's
 * "capabilities" text into authentication and encryption codes, sets the result with the SSID,
 * password and codes, and finishes this activity.
 */
package com.seldeno.homeca.common.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wifi list activity.
 */
public class WifiConfigActivity extends BaseActivity
{
	private static final String TAG = WifiConfigActivity.class.getSimpleName();
	public static final  String CAMREAINFO = "CAMREAINFO";
	public static final int MSG_CONFIG_IPCAMERA = 1;

	WLanManager mWLanManager;
	private CameraInfo cameraInfo;
	private MediaFetchWrap mediaFetchWrap; 

	/**
	 * Only registered between onResume and onPause. Each scan-results broadcast closes the
	 * progress feedback and replaces the adapter's rows with WLanManager's current list.
	 */
	private final BroadcastReceiver wifiReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			getFeedBack().success();
			mWifiApListAdapter.setData(mWLanManager.getWifiApList());
			mWifiApListAdapter.notifyDataSetChanged();
		}
	};

	private ListView mWifiApList = null;
	private WifiApListAdapter mWifiApListAdapter = null;
	private List<Map<String,Object>> mWifiApInfo = null;

	/**
	 * Asks for the password of one access point, whose row map travels in the fragment arguments.
	 */
	public static class WifiPasswordDialogFragment extends SherlockDialogFragment
	{
		public static final String TAG = "WifiPasswordDialogFragment";
		private TextView title;
		private TextView mPassword;
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId()) {
				case R.id.btcancel:
					dismiss();
					break;
				case R.id.btok:
					// The order of the tests matters because any string containing "WPA2" also
					// contains "WPA". For example, "[WPA2-PSK-CCMP]" gives auth 3 and encryption
					// 1, "[WPA-PSK-TKIP]" gives 2 and 0, and "[ESS]" gives 0.
					String cap = apInfo.get("capabilities").toString();
					if (cap.contains("WPA2")) {
						mAuthType = 3;
					}
					else if (cap.contains("WPA")) {
						mAuthType = 2;
					}
					else if (cap.contains("WEP")) {
						mAuthType = 1;
					}
					else {
						mAuthType = 0;
					}

					// If no cipher name matches, as with "[WEP]", mEncrytType keeps its earlier
					// value, which starts at 1.
					if (cap.contains("CCMP") || cap.contains("AES")) {
						mEncrytType  = 1;
					}
					else if (cap.contains("TKIP")) {
						mEncrytType = 0;
					}

					Intent   intent=new   Intent();
					intent.putExtra("ssid",apInfo.get("ssid").toString());
					intent.putExtra("password",mPassword.getText().toString());
					intent.putExtra("authentication", mAuthType);
					intent.putExtra("encryption", mEncrytType);
					// The result belongs to the hosting WifiConfigActivity. Finishing it delivers
					// these extras to whoever started it for result, and
					// WifiConfigNavigateActivity reads these same keys.
					getActivity().setResult(RESULT_OK,intent);
					getActivity().finish();
					break;

				default:
					break;
				}
			}
		};


		/**
		 * Codes used here: 3 = WPA2, 2 = WPA, 1 = WEP, 0 = none. For encryption, 1 = CCMP/AES and
		 * 0 = TKIP.
		 */
		private int mAuthType = 3; //default value
		private int mEncrytType = 1;              //default value 
		private Map<String,Object> apInfo;

		public static WifiPasswordDialogFragment newInstance(Map<String,Object> map)
		{
			WifiPasswordDialogFragment newFragment = new WifiPasswordDialogFragment();
			// Kept in the arguments, so a dialog that the system recreates has it again.
			Bundle args = new Bundle();
			// Copied into a HashMap because putSerializable needs a Serializable value, and the
			// Map interface does not guarantee one.
			args.putSerializable("apInfo", new HashMap<String,Object>(map));
			newFragment.setArguments(args);
			return newFragment;
		}

		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NO_FRAME, getTheme());
			// Works only for instances built by newInstance; otherwise getArguments() returns
			// null. The cast is unchecked.
			setApInfo((Map<String,Object>) getArguments().getSerializable("apInfo"));
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{

			View v =  inflater.inflate(R.layout.verifypassword, container, false);
			title = (TextView) v.findViewById(R.id.title);
			title.setText(getString(R.string.wifipassword));
			v.findViewById(R.id.btcancel).setOnClickListener(listener);
			v.findViewById(R.id.btok).setOnClickListener(listener);
			mPassword = (TextView) v.findViewById(R.id.password);
			mPassword.setOnEditorActionListener(new HideSoftInputByEditAction());
			return v;
		}

		public void setApInfo(Map<String,Object> apInfo)
		{
			this.apInfo = apInfo;
		}


	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlistlayout);
		getSupportActionBar().setTitle(getString(R.string.choosewifi));

		// The "CAMERAION" key must match what the launcher puts, as WifiConfigNavigateActivity
		// does.
		cameraInfo = (CameraInfo)getIntent().getSerializableExtra("CAMERAION");
		mWifiApList = (ListView) findViewById(R.id.listView1);
		mWLanManager = new WLanManager(this);
		mWifiApListAdapter = new WifiApListAdapter(this);
		mWifiApList.setAdapter(mWifiApListAdapter);
		setListViewListener();
		mediaFetchWrap = new  MediaFetchWrap(this,cameraInfo,this,null);
		mediaFetchWrap.getWifiList();//获得wifi热点
	}

	protected void onResume() 
	{ 
		// Registering here and unregistering in onPause keep the two calls paired, since
		// unregisterReceiver throws for a receiver that is not registered.
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		super.onResume(); 
	}
	protected void onPause() 
	{
		unregisterReceiver(wifiReceiver);
		super.onPause(); 
	}

	@Override
	protected void release()
	{
		// The null check and reset let release run more than once without releasing the wrapper
		// twice.
		if (mediaFetchWrap != null) {
			mediaFetchWrap.release();
			mediaFetchWrap = null;
		}
		super.release();
	}

	private void setListViewListener()
	{
		mWifiApList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The position indexes whichever list last replaced the adapter's data, from the
				// camera or from the local scan.
				Map<String, Object> apInfo = mWifiApListAdapter.getData().get(position);
				showWifiPasswordDialog(apInfo);
			}
		});
	}
	private void showWifiPasswordDialog(Map<String, Object> apInfo)
	{
		// Any dialog already shown under the same tag is removed first, so only one password
		// dialog exists. The back stack entry lets Back dismiss it.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(WifiPasswordDialogFragment.TAG);
		if (prev != null)
		{
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DialogFragment dialog = WifiPasswordDialogFragment.newInstance(apInfo);

		dialog.show(ft, WifiPasswordDialogFragment.TAG);
	}

	@Override
	public void onPreExecute(GenericTask task)
	{
		if (task instanceof GetWifiListTask) {
			getFeedBack().start(getString(R.string.queryWifiTaskPre));
		}
		else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle result)
	{
		super.onPostExecute(task, result);
		// Expects a TaskResult under "RESULT"; switching on a null enum throws
		// NullPointerException.
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult)
		{
		case OK:
			if (task instanceof GetWifiListTask) {
				List<Map<String,Object>> wifiList = (List<Map<String,Object>>) result.getSerializable("INFO");
				mWifiApListAdapter.setData(wifiList);
				mWifiApListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			// Any result other than OK falls back to a local scan. The progress text appears only
			// if startScan accepted the request, and the rows then arrive through wifiReceiver.
			if (task instanceof GetWifiListTask) {
				if (mWLanManager.startScan()) {
					getFeedBack().start(getString(R.string.queryLocalWifiTaskPre));
				}
			}
			break;
		}
	}

	@Override
	public void onCancelled(GenericTask task, Bundle result) 
	{
		super.onCancelled(task, result);
		// The isFinishing check keeps a cancellation caused by leaving the screen from starting a
		// scan.
		if (task instanceof GetWifiListTask && !isFinishing())
		{
			if (mWLanManager.startScan()) {
				getFeedBack().start(getString(R.string.queryLocalWifiTaskPre));
			}
		}
	}

}
