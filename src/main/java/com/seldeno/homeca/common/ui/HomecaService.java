/*
 * Runs in the background and, once the current user has a session id, polls a remote update source
 * every fifteen minutes, turning its flag string into app-wide broadcasts. Each start request
 * interrupts the previous polling thread, launches a new one and also fires a one-shot upload
 * thread. The polling loop reads the shared volatile fields isRun and daemon. It stops when
 * onDestroy clears isRun or when a newer start replaces daemon. Binding is not supported.
 */
package com.seldeno.homeca.common.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.LogUtil;
import com.seldeno.homeca.gd.HomecaApplication;

public class HomecaService extends Service {
	/**
	 * Cleared by onDestroy or setRun; both DaemonThread loops test it before every pass.
	 */
	private volatile boolean isRun = true;
	/** The one daemon loop that runs; a loop that is no longer this one ends. */
	private volatile Thread daemon;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start request spawns a new DaemonThread, which replaces the one before, and an
		// UploadThread. The daemon loop ends when isRun turns false or a later start replaces it.
		if (daemon != null) {
			// The interrupt cuts the old thread's sleep short, so it re-checks daemon at once, no
			// longer finds itself there and exits instead of waiting up to fifteen minutes.
			daemon.interrupt();
		}
		Thread t = new Thread(new DaemonThread());
		// Assigned before start() so the new thread's first daemon == currentThread check already
		// sees itself.
		daemon = t;
		t.start();
		//每次启动服务都连接一次CDMS
		Thread u = new Thread(new UploadThread());
		u.start();
		return Service.START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		isRun = false;
		if (daemon != null) {
			daemon.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * time is in milliseconds. An interrupt ends the sleep early and is only printed; catching it
	 * clears the thread's interrupted flag, so callers must re-check their own loop conditions.
	 */
	public static void goSleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class DaemonThread implements Runnable {

		@Override
		public void run() {
			boolean bVisit = false;
			User user = HomecaApplication.instance.getCurrentUser();
			Command command = new Command();
			// user is read once, so this wait depends on that same User object getting its session
			// id set later; it re-checks every 5 seconds.
			while (isRun && daemon == Thread.currentThread() && user.getSessionid() == null) {
				goSleep(1000 * 5);
			}
			while (isRun && daemon == Thread.currentThread()) {
				try {
					if (user.getSessionid() != null) {
						// The first-contact call repeats on every pass until it returns 0, then
						// never again for this thread.
						if (!bVisit) {
							int callResult = command.callCdmsWebService(user
									.getUsername());
							// 首次连接CDMS
							if (callResult == 0) {
								bVisit = true;
							}
						}
						update(command, user);
					}
				} catch (Exception ex) {
					LogUtil.e("DaemonThread->run", ex);
				} finally {
					// In finally so a failed pass still waits the full 900,000 ms before the next
					// try.
					goSleep(1000 * 60 * 15);
				}
			}
		}
	}
   /**
    * 客户端访问云平台
    * @param command
    * @param user
    */
	private void update(Command command, User user) {
		try {
			String update = command.getUpdateInfo(user);
			if (!TextUtils.isEmpty(update)) {
				// Each character is a flag for its position, and any character other than '0' runs
				// that position's action. For example, "01" skips position 1 and, for position 2,
				// clears the cached personal camera list and broadcasts a video-list refresh.
				// Positions past the second do nothing.
				for (int i = 0; i < update.length(); i++) {
					if (update.charAt(i) != '0') {
						switch (i + 1) {
						case 1:
							getApplicationContext().sendBroadcast(
									new Intent("com.seldeno.homeca.intent.update"));
							break;
						case 2:
							HomecaApplication.instance.setCameraInfoList(null, CameraInfo.CameraType.PERSONAL);
							getApplicationContext()
									.sendBroadcast(
											new Intent(
													"com.seldeno.homeca.intent.refresh.videolist"));
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.e("HomecaService->updateList", ex);
		}
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}
   /**
    * 通过HTTP上传信息
    */
	class UploadThread implements Runnable {

		@Override
		public void run() {
			Command command = new Command();
			command.uploadInfoByhttp();
		}
	}
}
