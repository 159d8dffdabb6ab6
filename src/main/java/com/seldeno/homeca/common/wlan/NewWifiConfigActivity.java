/*
 * Walks the user through joining a camera to a home Wi-Fi network, using a fixed list of nine
 * input rows built in afterInject and handed to InputItemHelper in afterViews. Rows are reached by
 * position (0 device hotspot, 2 camera id, 3 server, 5 SSID, 6 Wi-Fi password, 8 test button), so
 * child-activity results and the background config read write into those slots and then call
 * helper.refresh. buttonPressed dispatches row taps to those child screens, to the video screen,
 * or to MediaFetchWrap.setWifi. After a successful SetWifiTask, the phone rejoins the network it
 * held at start and a countdown locks the test row.
 */
package com.seldeno.homeca.common.wlan;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.InputItem;
import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.module.CameraConfig;
import com.seldeno.homeca.common.module.CameraHelper;
import com.seldeno.homeca.common.module.CodeScanResultHelper;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.common.ui.CaptureActivity;
import com.seldeno.homeca.common.ui.VideoActivity_;
import com.seldeno.homeca.common.util.DateUtil;
import com.seldeno.homeca.common.util.InputItemHelper;
import com.seldeno.homeca.common.util.NetworkHelper;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("unused")
@EActivity(R.layout.simple_listview)
public class NewWifiConfigActivity extends BaseActivity implements InputItemHelper.InputItemHelperDelegate{
	public static final int REQUEST_FOR_UID = 0;
	public static final int REQUEST_FOR_ADHOT = 3;
	private static final int Request_Code_For_WifiConfigActivity = 2;
	InputItemHelper helper = new InputItemHelper();
	@ViewById
	ListView listview;
	/**
	 * Order is significant: every get(n) in this class relies on the positions assigned in
	 * afterInject.
	 */
	List<InputItem<?>> setItems = new ArrayList<InputItem<?>>();
	ServiceForAccount sfa;
	@Extra
	CameraInfo cameraInfo;
	@SystemService
	WifiManager wifiManager;
	WifiInfo curWifi;
	/**
	 * Default equipment credentials copied into cameraInfo by isValid and isValid2; ddns fills the
	 * server row only when no CameraInfo extra was passed.
	 */
	String username = "admin";
	String password = "admin";
	String ddns = "camera-server.example";
	
	@AfterInject
	void afterInject() {
		// Taken before the user switches the phone to the device's hotspot, so onPostExecute can
		// re-enable this network afterwards.
		curWifi = wifiManager.getConnectionInfo();
		InputItem<?> item = new InputItem<String>(R.layout.item_list_setting, R.string.connectdevice, "");
		setItems.add(item);
		item = new InputItem<String>(R.layout.item_list_group, R.string.writecamerauid, "");
		setItems.add(item);
		// Prefilled from the passed camera; rows 2 and 5, which set hasChoose, also get tap
		// handling in buttonPressed.
		item = new InputItem<String>(R.layout.item_list_textedit, R.string.adddevice1,
				cameraInfo!=null?cameraInfo.getRealCamerain():"");
		item.regex=".+";
		item.hasChoose = 1;
		setItems.add(item);
		item = new InputItem<String>(R.layout.item_list_textedit, R.string.ddns,
				 cameraInfo!=null?cameraInfo.getCameraserverurl():ddns);
		item.regex = ".+";
		setItems.add(item);
		item = new InputItem<String>(R.layout.item_list_group, R.string.wifi_cfg_step2_search_wifi_ap, "");
		setItems.add(item);
		item = new InputItem<String>(R.layout.item_list_textedit, R.string.wifi_cfg_title_wlan_name, "");
		item.regex = ".+";
		item.hasChoose = 1;
		setItems.add(item);
		sfa = new ServiceForAccount(this);
		item = new InputItem(R.layout.item_list_textedit, R.string.wifi_cfg_title_wlan_pwd, "");
		item.inputType=InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
		setItems.add(item);
		item = new InputItem(R.layout.item_list_button, R.string.wifi_beginset, "");
		setItems.add(item);
		item = new InputItem(R.layout.item_list_button, R.string.wifi_begintest, "");
		setItems.add(item);
		// Runs after the rows are built, so with no extra the camera row starts empty and the
		// server row shows the ddns default.
		if(cameraInfo==null){
			cameraInfo = new CameraInfo();
			cameraInfo.setCamerasn("wifiTest");
			cameraInfo.setActivedate(DateUtil.getDateFromFormatString("1999-01-01","yyyy-MM-dd"));
			cameraInfo.setDeactivedate(DateUtil.getDateFromFormatString("2199-01-01","yyyy-MM-dd"));
		}
	}

	/**
	 * Checks the rows through the helper; a non-empty message is shown as a toast and means
	 * failure. On success, the default credentials and rows 2 and 3 are written into cameraInfo.
	 */
	boolean isValid() {
		String err = helper.checkItems();
		if (err.length() > 0) {
			Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
			return false;
		}
		cameraInfo.setEquipadmin(username);
		cameraInfo.setEquippass(password);
		cameraInfo.setCamerain((String) setItems.get(2).value);
		cameraInfo.setCameraserverurl((String) setItems.get(3).value);
		return true;
	}
	
	/**
	 * Checks only the camera id and server rows, so the Wi-Fi picker can open before any SSID has
	 * been entered.
	 */
	boolean isValid2() {
		List<InputItem<?>> checkItems = new ArrayList<InputItem<?>>();
		checkItems.add(setItems.get(2));
		checkItems.add(setItems.get(3));
		String err = helper.checkItems(checkItems);
		if (err.length() > 0) {
			Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
			return false;
		}
		cameraInfo.setEquipadmin(username);
		cameraInfo.setEquippass(password);
		cameraInfo.setCamerain((String) setItems.get(2).value);
		cameraInfo.setCameraserverurl((String) setItems.get(3).value);
		return true;
	}

	@AfterViews
	void afterViews() {
		getSupportActionBar().setTitle(getString(R.string.setwifi));
		helper.initHelper(this, listview, setItems, this);
	}

	@Override
	public void switchChanged(InputItemHelper helper, InputItem<Boolean> item) {

	}

	@Override
	public void actionGo(InputItemHelper helper, InputItem<?> item) {
	}

	@Override
	public void buttonPressed(InputItemHelper helper, InputItem<?> item) {
		// Dispatches on the row's string resource id, not on its position.
		switch (item.item) {
		case R.string.connectdevice:
			Intent intent = new Intent(this, WifiListActivity.class);
			startActivityForResult(intent, REQUEST_FOR_ADHOT);
			break;
		case R.string.adddevice1:
			intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_FOR_UID);
			break;
		case R.string.wifi_begintest:
			if (isValid()) {
				intent=new Intent();
				intent.setClass(this, VideoActivity_.class);
				HomecaApplication.instance.setHM(cameraInfo);
				startActivity(intent);
			}
			break;
		case R.string.wifi_beginset: {
			// Auth and encryption types are the defaults 3 and 1 unless WifiConfigActivity has
			// returned other values.
			if (isValid()) {
				MediaFetchWrap mediaFetchWrap = new MediaFetchWrap(this,
						cameraInfo, this, null);
				mediaFetchWrap
						.setWifi((String) setItems.get(5).value,
								(String) setItems.get(6).value, mWifiAuthType,
								mWifiEncType);
			}
			break;
		}
		case R.string.wifi_cfg_title_wlan_name: {
			if (isValid2()) {
				Intent nextIntent = new Intent(this,
						WifiConfigActivity.class);
				nextIntent.putExtra("CAMERAION", cameraInfo);
				this.startActivityForResult(nextIntent,
						Request_Code_For_WifiConfigActivity);
			}
			break;
		}
		}
	}
	
	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof SetWifiTask) {
			
			getFeedBack().start(getString(R.string.wifiSetting));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle bundle) {
		super.onPostExecute(task, bundle);
		// Relies on every task putting a TaskResult under "RESULT"; non-OK results and tasks other
		// than SetWifiTask are ignored here.
		TaskResult result = (TaskResult) bundle
				.getSerializable("RESULT");
		switch (result) {
		case OK: {
			if (task instanceof SetWifiTask) {
				Toast.makeText(this, R.string.wifiSetOK, Toast.LENGTH_SHORT).show();
				if(curWifi!=null){
					// Rejoins the network saved in afterInject; true lets Android disable the
					// other configured networks while it connects.
					wifiManager.enableNetwork(curWifi.getNetworkId(), true);
				}
				time.start();
			}
			break;
		}
		default:
			break;
		}
	}

	@OnActivityResult(REQUEST_FOR_ADHOT)
	void requestAdhotResult(int resultCode, Intent data) {
		// Shows the chosen hotspot in row 0, then reads the device's config over that link in the
		// background.
		if (resultCode == Activity.RESULT_OK) {
			InputItem<String> item = (InputItem<String>) setItems
					.get(0);
			item.value = data.getStringExtra("Wifi");
			helper.refresh();

			getFeedBack().start(getString(R.string.queryInfoTask));
			fetchDeviceInfo();
		}
	}

	@Background
	void fetchDeviceInfo() {
		CameraConfig cc = null;
		int trycnt = 0;
		// poll the device's config on the gateway, at most 10 attempts
		while (cc == null && trycnt < 10) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			cc = CameraHelper.readConfig(
					NetworkHelper.getGateWay(NewWifiConfigActivity.this), 12345);
			trycnt++;
		}
		fetchDeviceInfoResult(cc);
	}

	@UiThread
	void fetchDeviceInfoResult(CameraConfig cc) {
		// Dismisses the progress feedback even when cc is null; only rows 2 and 3 change, and only
		// on success.
		if (!isFinishing()) {
			getFeedBack().success();
			if (cc != null) {
				InputItem<String> item = (InputItem<String>) setItems
						.get(2);
				item.value = cc.uid;
				item = (InputItem<String>) setItems.get(3);
				item.value = cc.server;
				helper.refresh();
			}
		}
	}

	@OnActivityResult(REQUEST_FOR_UID)
	void requestUidResult(int resultCode, Intent data) {
		// Index 0 of the parsed scan is the camera id and index 2 is the server; the server row is
		// overwritten only when that part is non-empty, so a prefilled value survives.
		if (resultCode == Activity.RESULT_OK) {
			String scanned = data.getStringExtra("ddns");
			String[] result = CodeScanResultHelper.scanResult(scanned);
			String cameraIn = result[0];
			String ddns = result[2];
			InputItem<String> inputItem = (InputItem<String>) setItems
					.get(2);
			inputItem.value = cameraIn;
			if (!TextUtils.isEmpty(ddns)) {
				inputItem = (InputItem<String>) setItems.get(3);
				inputItem.value = ddns;
			}
			helper.refresh();
		}
	}
	
	/**
	 * Defaults are also the fallbacks given to getIntExtra, so a result without these extras
	 * restores them.
	 */
	private int mWifiAuthType = 3;
	private int mWifiEncType = 1;
	@OnActivityResult(Request_Code_For_WifiConfigActivity)
	void requestWifiResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			mWifiAuthType = data.getIntExtra("authentication",
					3);
			mWifiEncType = data.getIntExtra("encryption",
					1);
			InputItem<String> inputItem = (InputItem<String>) setItems
					.get(5);
			inputItem.value = data.getStringExtra("ssid");
			inputItem = (InputItem<String>) setItems.get(6);
			inputItem.value = data.getStringExtra("password");
			helper.refresh();

		}
	}
	
	/**
	 * 100000 ms in 1000 ms steps gives about 100 ticks while the device restarts.
	 */
	private TimeCount time = new TimeCount(100000, 1000);// 构造CountDownTimer对象

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clears the countdown text and re-enables the test row; refresh(8) redraws only that
			// row.
			InputItem<String> item = (InputItem<String>) setItems
					.get(8);
			item.value = "";
			item.enabled = true;
			helper.refresh(8);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			InputItem<String> item = (InputItem<String>) setItems
					.get(8);
			// Whole seconds left, e.g. 57400 ms gives 57, shown through the deviceRestartFormat
			// string.
			item.value = String.format(getResources().getString(R.string.deviceRestartFormat), millisUntilFinished / 1000);
			item.enabled = false;
			helper.refresh(8);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops pending ticks so they do not update the helper of a destroyed activity.
		time.cancel();
		super.onDestroy();
	}
}
