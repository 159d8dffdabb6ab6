/*
 * Sends the new password to the connected camera while holding the shared connection's read lock,
 * then polls the camera for the outcome. Only a result of 1 counts as success and is copied into
 * the wrapper's CameraInfo; anything else becomes the error result.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;

import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.selvenex.ipcam.MediaFetch;

import java.util.Map;

/**
 * Changes the camera's password. On success the wrapper's CameraInfo keeps the new one as its
 * equippass, so the next connection uses it; otherwise RESULT ERRORMODIFYDEVICEPWD (also when the
 * camera gives no result within 10 s).
 */
public class SetCameraPwdTask extends CameraTask {
	public static final String PASSWORD = "password";

	public SetCameraPwdTask(Context context, TaskManager taskManager, TaskListener listener,
			Map<String, Object> params) {
		super(context, taskManager, listener, params);
	}

	@Override
	protected void doWork(Map<String, Object> params) throws InterruptedException {
		String pwd = (String) params.get(PASSWORD);
		// The read lock is held through the whole exchange and released in finally, also when the
		// sleep throws InterruptedException.
		mMediaFetchWrap.lockConnection.readLock().lock();
		try {
			if (!checkMediaFetch()) {
				return;
			}
			MediaFetch mf = mMediaFetchWrap.mMediaFetch;
			int r = 0;
			// A zero return means the request was not taken; r then stays 0 and goes straight to
			// the error result without any polling.
			if (mf.ModifyPassword(pwd) != 0) {
				r = mf.GetModifyPasswordResult();
				// Polling stops at the first non-zero result, so any value other than 1, or 0
				// still after 20 retries, ends as the error result.
				for (int i = 0; r == 0 && i < 20; i++) {
					Thread.sleep(500);
					r = mf.GetModifyPasswordResult();
				}
			}
			if (r == 1) {
				mMediaFetchWrap.getmCameraInfo().setEquippass(pwd);
			} else {
				taskResult.putSerializable("RESULT", TaskResult.ERRORMODIFYDEVICEPWD);
			}
		} finally {
			mMediaFetchWrap.lockConnection.readLock().unlock();
		}
	}
}
