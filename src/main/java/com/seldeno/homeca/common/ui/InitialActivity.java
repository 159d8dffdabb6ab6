/*
 * Runs the startup sequence and then logs the user in automatically from stored account data.
 * onCreate registers the WeChat API, adds a launcher shortcut once and starts the version check.
 * When the UpdateVersionTask finishes or is cancelled, init() picks login credentials by the
 * stored login type and runs LoginTask. onPostExecute then either opens MainActivity through the
 * application's login or falls back to the manual LoginActivity_ screen. onResume logs out of the
 * application each time, so no earlier session survives into this login.
 */
package com.seldeno.homeca.common.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.Version;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.LoginTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.UpdateVersionTask;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class InitialActivity extends BaseActivity{
	
	private static final String TAG=InitialActivity.class.getSimpleName();
	/**
	 * 微信API接口
	 */
	IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initial);
		String appId=getResources().getString(R.string.wx_appid);
		wxApi = WXAPIFactory.createWXAPI(this,appId,true);
		// A failed registration is only logged; startup continues either way.
		if(wxApi.registerApp(appId)){
			Log.d(TAG, "reg WX succeeded:"+appId);
		}else{
			Log.d(TAG, "reg WX failed:"+appId);
		}
		Log.d(TAG, getIntent().toString());
		addShortcut();
		updateVersionTask();
		HomecaApplication.instance.startBaiduTask();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		HomecaApplication.instance.logOut();
		
	}

	private void openVideoList() {
		// Finishes this screen first, so back navigation from the main screen does not return
		// here.
		finish();
		HomecaApplication_.instance.login(new Intent(this, MainActivity.class));
	}

	/**
	 * 第一次启动添加快捷方式
	 */
	private void addShortcut(){
		// The flag is saved before the broadcast. A launcher that ignores the broadcast is
		// therefore not asked again on later launches.
		if(!hasShortCut(this)){
			// 增加快捷方式
			new ServiceForAccount(this).saveKeyValue("shortcut", "1");
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut
					.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// Asks the launcher not to add a second icon if one with this name already exists.
			shortcut.putExtra("duplicate", false);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The shortcut starts this activity as a MAIN/LAUNCHER entry, so it repeats the full
			// startup sequence.
			intent.setClass(this, InitialActivity.class);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this,
					R.drawable.ic_launcher);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			sendBroadcast(shortcut);			
		}
	}
	
	private void startLoginActivity() {
		finish();
		Intent intent = new Intent(InitialActivity.this,LoginActivity_.class);
		startActivity(intent);
	}

	/**
	 * Runs only after the version check. It stores the screen size on the current user, then
	 * chooses one login route and runs at most one LoginTask or opens the login screen.
	 */
	public void init() {
		User user = HomecaApplication.instance.getCurrentUser();
		DisplayMetrics displaysMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        user.setWidth(displaysMetrics.widthPixels);
        user.setHeight(displaysMetrics.heightPixels);
		Map<String, Object> params = new HashMap<String, Object>();

		// With neither IMSI nor IMEI known, or with login type "3", it falls back to the stored
		// username and password. This happens only when auto-check is "1"; otherwise the user logs
		// in by hand. The return keeps the device-based login below from running.
		if ((TextUtils.isEmpty(user.getImsi())
				&& TextUtils.isEmpty(user.getImei()))||"3".equalsIgnoreCase(user.getLoginType())) {
			if ("1".equals(user.getCheckAccountAuto())) {
				params.put("param1", user.getUsername());
				params.put("param2", user.getPassword());
				params.put("loginType", user.getLoginType());
				runTask(LoginTask.class, params);
			} else {
				startLoginActivity();
			}
			return;
		}
		// Types "1", "2" and "4" send IMSI, IMEI or Wi-Fi MAC as both params. Any other non-empty,
		// non-"0" type matches no branch and runs no task.
		if (!TextUtils.isEmpty(user.getLoginType())
				&& !user.getLoginType().equals("0")) {
			// 设置的手机号登录
			if ("1".equalsIgnoreCase(user.getLoginType())) {
				params.put("param1",  user.getImsi());
				params.put("param2", user.getImsi());
				params.put("loginType", user.getLoginType());
				runTask(LoginTask.class, params);
			} else if ("2".equalsIgnoreCase(user.getLoginType())) {
				params.put("param1", user.getImei());
				params.put("param2", user.getImei());
				params.put("loginType", user.getLoginType());
				runTask(LoginTask.class, params);
			} else if ("4".equalsIgnoreCase(user.getLoginType())) {
				params.put("param1", user.getWifiMac());
				params.put("param2", user.getWifiMac());
				params.put("loginType", user.getLoginType());
				runTask(LoginTask.class, params);
			}
		} else {
			// An empty or "0" type sends the IMEI and IMSI as a pair, with the type forced to "0".
			params.put("param1", user.getImei());
			params.put("param2", user.getImsi());
			params.put("loginType", "0");
			runTask(LoginTask.class, params);
		}
	}
	
	/**
	 * 是否已添加快捷方式
	 */
	public boolean hasShortCut(Context context) {
		// Returns true only when the stored value equals "1", ignoring case. A missing or
		// different value counts as not added.
		String shortcut = new ServiceForAccount(this).getValueByKey("shortcut");
		if("1".equalsIgnoreCase(shortcut)){
			return true;
		}
		return false;
	}
	
	@Override
	public void onPostExecute(GenericTask task, Bundle bundle) {
		super.onPostExecute(task, bundle);
		TaskResult result = (TaskResult) bundle.getSerializable("RESULT");
		switch (result) {
		case OK:
			if (task instanceof UpdateVersionTask) {
				init();
			} else if (task instanceof LoginTask) {
				String code = bundle.getString("INFO");
				// Codes 101, 102, 103 and 114 count as success and open the main screen. Every
				// other code returns to the login screen. 110, 111 and 113 show a message first,
				// while 107 and unlisted codes show none.
				if (!"101".equals(code) && !"102".equals(code)
						&& !"103".equals(code) && !"114".equals(code)) {
					if (!"107".equals(code)) {
						if ("110".equals(code)) {
							Toast.makeText(
									InitialActivity.this,
									this.getResources().getString(
											R.string.loginerror3),
									Toast.LENGTH_SHORT).show();
						} else if ("111".equals(code)) {
							Toast.makeText(
									InitialActivity.this,
									this.getResources().getString(
											R.string.loginerror),
									Toast.LENGTH_SHORT).show();
						} else if ("113".equals(code)) {
							Toast.makeText(
									InitialActivity.this,
									this.getResources().getString(
											R.string.loginerror4),
									Toast.LENGTH_SHORT).show();
						}
					}
					startLoginActivity();
				} else {
					openVideoList();
				}
			}
			break;
		// With no network the screen is replaced by ErrorActivity, and no login is tried.
		case NET_NOT_CONNECT:
			finish();
			Intent intent = new Intent(this, ErrorActivity.class);
			startActivity(intent);
			break;
		case CANCELLED:
			break;
		// A failed version check still goes on to login. A LoginTask result other than OK, no
		// network or cancelled leaves this screen as it is.
		default:
			if (task instanceof UpdateVersionTask) {
				init();
			}
			break;
		}
	}
	
	@Override
	public void onCancelled(GenericTask task, Bundle bundle) {
		super.onCancelled(task, bundle);
		if (task instanceof UpdateVersionTask) {
			Version version = (Version) bundle.getSerializable("INFO");
			// When the cancelled version task carries a critical-update flag of "1", the process
			// exits. Otherwise login proceeds as normal.
			if (version != null && "1".equals(version.getCritcalupdate())) {
				System.exit(0);
			} else {
				init();
			}
		}
	}
}
