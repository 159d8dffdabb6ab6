/*
 * Plays a recorded file on the camera connection held in mMediaFetchWrap and reports its progress.
 * doWork takes the path from params under FILEPATH and starts playback while holding the read lock
 * of lockConnection. A failed start stores ERRPLAYRECORD, and a started one sets the wrapper's
 * mode to PLAY. While the mode is PLAY, it then publishes a PROCESS result with a PlayInfo every
 * second.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.selvenex.ipcam.MediaFetch;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

public class PlayRecordTask extends CameraTask {
	public static final String FILEPATH = "filePath";
	private String filePath;
	/**
	 * Serializable so it can travel in the result Bundle under "INFO"; holds the total and current
	 * time as returned by MediaFetch.
	 */
	public static class PlayInfo implements Serializable{

		private static final long serialVersionUID = -552677234947972992L;
		private int totalTime;
		private int curTime;

		public int getTotalTime() {
			return totalTime;
		}

		public void setTotalTime(int totalTime) {
			this.totalTime = totalTime;
		}

		public int getCurTime() {
			return curTime;
		}

		public void setCurTime(int curTime) {
			this.curTime = curTime;
		}

		
	}

	public PlayRecordTask(Context context, TaskManager taskManager,
			TaskListener listener, Map<String, Object> params) {
		super(context, taskManager, listener, params);
	}

	@Override
	protected void doWork(Map<String, Object> params)
			throws InterruptedException {
		
		filePath = (String) params.get(FILEPATH);

		WeakReference<MediaFetch> weakMediaFetch = null;
		mMediaFetchWrap.lockConnection.readLock().lock();
		try {
			if (checkMediaFetch()) {
				boolean ok = mMediaFetchWrap.mMediaFetch
						.VODStartPlayRecord(filePath) != 0;
				if (!ok) {
					taskResult.putSerializable("RESULT",
							TaskResult.ERRPLAYRECORD);
				}else{
					mMediaFetchWrap.mMode = MediaFetchWrap.Mode.PLAY;
				}
				// Held weakly so the loop does not keep a MediaFetch alive after the wrapper drops
				// it; a cleared reference just skips that second's report.
				weakMediaFetch = new WeakReference<MediaFetch>(
						mMediaFetchWrap.mMediaFetch);
			}
		} finally {
			mMediaFetchWrap.lockConnection.readLock().unlock();
		}
		if(mMediaFetchWrap.mMode == MediaFetchWrap.Mode.PLAY){
			// report playback progress every second until the task is interrupted
			while (true) {
				// The loop never ends on its own; it ends when the InterruptedException from sleep
				// leaves doWork. The lock is taken per tick, so other connection users get between
				// reports.
				Thread.sleep(1000);
				mMediaFetchWrap.lockConnection.readLock().lock();
				try {
					if (weakMediaFetch != null) {
						MediaFetch mf = weakMediaFetch.get();
						if (mf != null) {
							PlayInfo info = new PlayInfo();
							info.setTotalTime(mf.VODGetRecordTotalTime());
							info.setCurTime(mf.VODGetCurrentTimestamp());
							taskResult.putSerializable("RESULT",
									TaskResult.PROCESS);
							taskResult.putSerializable("INFO", info);
							publishProgress(taskResult);
						}
					}
				} finally {
					mMediaFetchWrap.lockConnection.readLock().unlock();
				}
			}
		}
	}
}
