/*
 * Runs camera work off the UI thread. The base task calls _doInBackground, which takes the wrapper
 * from the params and calls the subclass's doWork, and both write outcomes into the shared
 * taskResult bundle. Subclasses take the read lock, call checkMediaFetch, and then use
 * mMediaFetchWrap.mMediaFetch.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * Base of the tasks that work on a camera through a MediaFetchWrap, which comes in the params
 * under MEDIAFETCHWRAP. doWork holds the wrapper's read lock while it uses the connection; an
 * interrupt (the task cancelled) ends it with TASKINTERRUPTED.
 */
public abstract class CameraTask extends GenericTask {
	public static final String MEDIAFETCHWRAP = "MediaFetchWrap";

	/**
	 * Set only when _doInBackground starts, and null before that.
	 */
	protected MediaFetchWrap mMediaFetchWrap;

	public CameraTask(Context context, TaskManager taskManager, TaskListener listener,
			Map<String, Object> params) {
		super(context, taskManager, listener, params);
	}

	protected abstract void doWork(Map<String, Object> params) throws InterruptedException;

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		mMediaFetchWrap = (MediaFetchWrap) params.get(MEDIAFETCHWRAP);
		try {
			doWork(params);
		} catch (InterruptedException e) {
			// An interrupt overwrites any RESULT that doWork put earlier; the bundle is still
			// returned so the listener hears of it.
			taskResult.putSerializable("RESULT", TaskResult.TASKINTERRUPTED);
		}
		return taskResult;
	}

	/**
	 * Connects the camera if needed (call with the read lock held); false, with RESULT
	 * OPENCAMERAFAILD, when it cannot be reached.
	 */
	protected boolean checkMediaFetch() {
		if (mMediaFetchWrap.connect()) {
			return true;
		}
		taskResult.putSerializable("RESULT", TaskResult.OPENCAMERAFAILD);
		return false;
	}
}
