/*
 * Binds a new device to the current user. The user types or scans the device id, fills in view
 * code, nickname, commission and NVR count, and, for user type "1" with CRM binding, picks a CRM
 * number from AddDeviceActivity1. The map acts as a location source: the first fix is stored in
 * latitude and longitude and the location layer is then switched off. addDevice validates the
 * form, bindDevice builds a Device and passes it to IBindDevice with the task manager and this
 * activity as listener. The task callbacks show progress and, on success, reset the form. MapView
 * lifecycle calls are forwarded from the activity.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.CodeScanResultHelper;
import com.seldeno.homeca.common.newtask.BindDeviceTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.GetCrmListTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.util.HideSoftInputByEditAction;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

/**
 * Implements AMapLocationListener to receive fixes and LocationSource so the map can start and
 * stop them through activate and deactivate.
 */
public class AddDeviceActivity extends BaseActivity implements
		AMapLocationListener, LocationSource {
	private EditText edCamerain, edViewCode, edNickName, edCommission, edNvrCnt;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Set by the map in activate and cleared in deactivate; while null, fixes are ignored.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Stays 0 until the first fix arrives, so a device bound earlier is sent with coordinates 0,
	 * 0.
	 */
	public double latitude = 0;
	public double longitude = 0;
	Device device = null;
	User user;
	/**
	 * Non-null only when the CRM segment is shown; addDevice, bindDevice and the callbacks use
	 * this to decide whether a CRM number is needed.
	 */
	private TextView mBindname;

	private IBindDevice bindDevice;
	public static final int REQUEST_FOR_UID = 0;
	public static final int REQUEST_FOR_BIND = 1;
	public static final String DEVICE = "DEVICE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddevice);
		getSupportActionBar().setTitle(getString(R.string.adddevice));
		bindDevice = HomecaApplication.instance.getAgentFactory().getBindDevice();
		user = HomecaApplication.instance.getCurrentUser();
		// 需要CRM绑定时显示绑定号码栏
		if(user.getUserType().equals("1") && bindDevice.hasCrmBind(this)){
			findViewById(R.id.bindnamesegment).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.bindnamelabel)).setText(bindDevice.getBindName(this));
			mBindname = (TextView) findViewById(R.id.bindname);
		}
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btscan:
					Intent uidScanIntent = new Intent(AddDeviceActivity.this,
							CaptureActivity.class);
					// The scanned value comes back in onActivityResult under REQUEST_FOR_UID.
					startActivityForResult(uidScanIntent, REQUEST_FOR_UID);
					break;
				case R.id.btadd:
					addDevice();
					break;
				case R.id.bindnamebtn:
					Intent intent = new Intent(AddDeviceActivity.this,
							AddDeviceActivity1.class);
					startActivityForResult(intent,REQUEST_FOR_BIND);
					break;
				}
			}
		};
		findViewById(R.id.btscan).setOnClickListener(clickListener);
		findViewById(R.id.btadd).setOnClickListener(clickListener);
		findViewById(R.id.bindnamebtn).setOnClickListener(clickListener);
		edCamerain = (EditText) findViewById(R.id.camerain);
		edViewCode = (EditText) findViewById(R.id.viewpassword);
		edNickName = (EditText) findViewById(R.id.nickname);
		edCommission = (EditText) findViewById(R.id.commission);
		edNvrCnt = (EditText) findViewById(R.id.nvrcnt);
		// Default of 0 NVR channels, which leaves the device id unchanged in bindDevice.
		edNvrCnt.setText("0");
		edCommission.setText("00000000");
		edNickName.setOnEditorActionListener(new HideSoftInputByEditAction());
		mapView = (MapView) findViewById(R.id.map);
		// MapView must receive onCreate with the saved state before getMap is used; the other
		// lifecycle calls are forwarded further down.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并且不可触发定位，默认是false
	}

	private void addDevice() {
		String uid = edCamerain.getText().toString();
		// Checked before emptiness, so an id such as "A|B" gets the erruidnum message.
		if(uid.contains("|")){
			Toast.makeText(this, R.string.erruidnum, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(uid)) {
			Toast.makeText(AddDeviceActivity.this,
					getResources().getString(R.string.adddeviceerror),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String nickName = edNickName.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(AddDeviceActivity.this,
					getResources().getString(R.string.adddeviceerror1),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (nickName.length() > 14) {
			Toast.makeText(AddDeviceActivity.this,
					getResources().getString(R.string.adddeviceerror3),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (nickName.contains(":") || nickName.contains("\uff1a"  )) {
			Toast.makeText(AddDeviceActivity.this,
					getResources().getString(R.string.adddeviceerror4),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The range is 0 to 32 inclusive; empty or non-numeric text, such as "abc", gets the
			// same message through the catch.
			int nvrCount = Integer.parseInt(edNvrCnt.getText().toString());
			if (nvrCount < 0 || nvrCount > 32) {
				Toast.makeText(AddDeviceActivity.this,
						getResources().getString(R.string.adddeviceerror2),
						Toast.LENGTH_SHORT).show();
				return;				
			}
		} catch (NumberFormatException e) {
			Toast.makeText(AddDeviceActivity.this,
					getResources().getString(R.string.adddeviceerror2),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// When CRM binding is required, a number must have been picked first.
		if(mBindname != null && TextUtils.isEmpty(mBindname.getText())){
			Toast.makeText(AddDeviceActivity.this,
					getResources().getString(R.string.errorInput),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Reaching this call means the NVR count parsed, which bindDevice relies on.
		bindDevice();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_FOR_UID:
				String uid = data.getStringExtra("ddns");
				// 解析扫描结果：设备号和NVR通道数
				String[] parts = CodeScanResultHelper.scanResult(uid);
				edCamerain.setText(parts[0]);
				edNvrCnt.setText(parts[1]);
				break;
			case REQUEST_FOR_BIND:
				// CRMNO is the extra AddDeviceActivity1 sets when a list row is tapped.
				mBindname.setText(data.getStringExtra(AddDeviceActivity1.CRMNO));
				break;
			default:
				break;
			}
		}
	}

	private void bindDevice() {
		String uid = edCamerain.getText().toString();
		String userkey = edNickName.getText().toString();
		String viewCode = edViewCode.getText().toString();
		String commission = edCommission.getText().toString();
		User user = HomecaApplication.instance.getCurrentUser();
		// This parse succeeds because addDevice already validated the same text.
		int count = Integer.parseInt(edNvrCnt.getText().toString());
		// For example, id "ABC" with count 4 becomes "ABC:4"; a count of 0 leaves "ABC".
		if(count>0)
			uid += ":"+count;
		device = new Device(user.getUsername(), user.getAgentid(), uid,
				viewCode, userkey, commission, user.getImei(),user.getWifiMac());
		// Type "1" carries the picked CRM product id, otherwise the device is sent as type "2".
		if(mBindname != null){
			device.setCrmproductid(mBindname.getText().toString());
			device.setUserType("1");
		}else
			device.setUserType("2");
		device.setLatitude(latitude);
		device.setLongitude(longitude);
		// This activity is passed both as the context and as the task listener whose callbacks
		// follow.
		HomecaApplication.instance.getAgentFactory().getBindDevice().bindDevice(this, taskManager, this,
				device);

	}

	@Override
	public void onPreExecute(GenericTask task) {
		if(task instanceof BindDeviceTask){
			getFeedBack().start(getString(R.string.adddeviceTaskPre));
		}else if(task instanceof GetCrmListTask){
			getFeedBack().start(getString(R.string.queryInfoTask));
		}else{
			super.onPreExecute(task);
		}
	}
	@Override
	public void onPostExecute(GenericTask task, Bundle result) {
		super.onPostExecute(task, result);
		// Tasks report their outcome in the result bundle under "RESULT".
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		if (taskResult == TaskResult.OK) {
			if (task instanceof GetCrmListTask) {
				
			}else if (task instanceof BindDeviceTask){
				Toast.makeText(AddDeviceActivity.this,
						getResources().getString(R.string.bindsuccess),
						Toast.LENGTH_SHORT).show();
				// The caller gets RESULT_OK, while this screen stays open with the form reset to
				// the same defaults as onCreate, ready for another device.
				this.setResult(RESULT_OK,null);
				edCamerain.setText("");edViewCode.setText("");edNickName.setText("");edNvrCnt.setText("0");edCommission.setText("00000000");
				if(mBindname != null)
					mBindname.setText("");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			// Turning the layer off after the first accepted fix means the stored coordinates come
			// from that fix.
			aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并且不可触发定位，默认是false
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
		}

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// A single manager is created per activation, requesting "lbs" updates at most every 2000
		// ms and 10 m.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(AddDeviceActivity.this);
			// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
			// 注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
			// 在定位结束后，在合适的生命周期调用destroy()方法
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener first stops onLocationChanged from forwarding late fixes.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
}
