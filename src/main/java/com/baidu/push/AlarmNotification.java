/*
 * Handles a clicked motion-alarm push for one camera. init reads the camera serial and user name
 * from the push's custom content. dealClick then takes one of two paths. If there is no live
 * session, the serial is parked in default shared preferences and the start screen is launched, so
 * a later caller can take it once through getAndClearCamerain. Otherwise the camera's server
 * address is queried on a background thread, and the video screen is opened on the main thread
 * with a CameraInfo built from the result. dealReceive does nothing.
 */
package com.baidu.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.seldeno.homeca.common.ui.InitialActivity;
import com.seldeno.homeca.common.ui.VideoActivity_;
import com.seldeno.homeca.common.util.DateUtil;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.HomecaApplication_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmNotification implements NotificationClickReceiver {
	public static final String TAG = AlarmNotification.class.getSimpleName();
	public static final String CAMERAIN = "ALARMCAMERAIN";
	private String username;
	private String camerain;
	private Context context;
	/**
	 * Bound to the main looper so that the activity start after the background query runs on the
	 * UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Uses commit rather than apply, so the value is written before dealClick launches the start
     * screen that later reads it.
     */
    public static void putCamerain(Context context, String camerain) {
        SharedPreferences mSharedPre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPre.edit();

        editor.putString(AlarmNotification.CAMERAIN, camerain);
        Log.d(TAG, "ALARMCAMERAIN:put:" + camerain);
        editor.commit();
    }

    /**
     * One-shot read: the stored serial is returned and then overwritten, so a second call no
     * longer sees it until putCamerain runs again.
     */
    public static String getAndClearCamerain(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String result = preferences.getString(AlarmNotification.CAMERAIN, "");
        // Empty it
        putCamerain(context, "");
        Log.d(TAG, "ALARMCAMERAIN:get:" + result);
        return result;
    }

	/**
	 * Matches by substring, so any process whose name contains the package name counts as running,
	 * including a named sub-process.
	 */
	public static boolean isRunning(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> listOfProcesses = mActivityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.contains(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dealReceive() {
	}

	@Override
	public void dealClick() {
		Log.d(TAG, "dealClick notification message:" + username);
		// The app not running (no session: a process started by this click has none): the camera
		// is kept and the app started; once logged in, its camera list (VideoListFragment) opens it.
		if (!isRunning(context) || TextUtils.isEmpty(HomecaApplication.instance.getCurrentUser().getSessionid())) {
			putCamerain(context, camerain);
			Intent start = new Intent(context, InitialActivity.class);
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
			return;
		}

		// Query the camera info in the background, then open the video screen
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					// Runs on the executor's thread because the query is a blocking service call.
					// Any result code other than TaskResult.OK ends the click with nothing shown.
					ServiceResult result = HomecaApplication_.getInstance()
							.getAgentFactory().getAgentWebService()
							.queryCameraInfo(context, new QueryCameraInfo(camerain));
					if (result.getResultCode() == TaskResult.OK) {
						WrapCameraInfo location = (WrapCameraInfo) result
								.getReturnData();
						// Only the server URL comes from the query and the serial from the push.
						// Every other field is a fixed value, including a personal camera type and
						// a wide fixed activation and deactivation window.
						final CameraInfo cameraInfo = new CameraInfo();
						cameraInfo.setCameraserverurl(location.getCameraserverurl());
						cameraInfo.setCamerain(camerain);
						cameraInfo.setCamerasn("移动侦测");
						cameraInfo.setCameraType(CameraInfo.CameraType.PERSONAL);
						cameraInfo.setActivedate(DateUtil.getDateFromFormatString("1999-01-01", "yyyy-MM-dd"));
						cameraInfo.setDeactivedate(DateUtil.getDateFromFormatString("2199-01-01", "yyyy-MM-dd"));
						
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(context, VideoActivity_.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// SINGLE_TOP together with CLEAR_TOP reuses a video screen already
								// in the task instead of stacking a second one.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								HomecaApplication.instance.setHM(cameraInfo);
								context.startActivity(intent);
							}
						});
					}
				} catch (Throwable e) {
					// Any failure, including a cast failure on the returned data, is handed to the
					// default uncaught-exception handler rather than lost inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void init(Context context, JSONObject customContent) {
		try {
			// getString throws on a missing key and the catch only logs it, so fields after the
			// missing one, and context, keep their previous values.
			camerain = customContent.getString("CameraIn");
			username = customContent.getString("UserName");
			this.context = context;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
