/*
 * Hands the requested network settings to the camera in one call while holding the connection's
 * read lock. A zero reply from setwifi becomes the error result, and when checkMediaFetch fails
 * nothing is sent.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;

import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * Sets the Wi-Fi the camera joins: SSID, password, auth type (3 WPA2, 2 WPA, 1 WEP, 0 none) and
 * encryption (1 AES, 0 TKIP). RESULT OK or ERRSETWIFI.
 */
public class SetWifiTask extends CameraTask {
	public static final String SSID = "ssid";
	public static final String PASSWORD = "password";
	public static final String AUTHTYPE = "authType";
	public static final String ENCTYPE = "encType";

	public SetWifiTask(Context context, TaskManager taskManager, TaskListener listener,
			Map<String, Object> params) {
		super(context, taskManager, listener, params);
	}

	@Override
	protected void doWork(Map<String, Object> params) throws InterruptedException {
		mMediaFetchWrap.lockConnection.readLock().lock();
		try {
			if (checkMediaFetch()) {
				// enabled, infrastructure mode
				int r = mMediaFetchWrap.mMediaFetch.setwifi((String) params.get(SSID), (String) params.get(PASSWORD),
						1, 0, (Integer) params.get(AUTHTYPE), (Integer) params.get(ENCTYPE));
				if (r == 0) {
					taskResult.putSerializable("RESULT", TaskResult.ERRSETWIFI);
				}
			}
		} finally {
			// Unlocking in finally frees the lock even when a cast or the camera call throws.
			mMediaFetchWrap.lockConnection.readLock().unlock();
		}
	}
}
