/*
 * Runs the live view through the application's MediaFetchWrap: onResume starts the monitor and a
 * timeout, the Handler turns stream messages into state text and enables the controls, and onPause
 * snaps the list picture and then stops everything. Recording, talk and PTZ use the wrap's
 * mMediaFetch only while holding its connection read lock, and each checks it for null under that
 * lock. Recording and talk each keep one field (recordFile, talkThread) that is non-null while
 * running; the same button toggles it, and stopAll clears both.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.CheckinTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;
import com.selvenex.ipcam.MediaFetch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Live view of the camera the application holds (HomecaApplication.getHM()), which the caller sets
 * before starting this screen. The stream runs while the screen is shown; the controls work once
 * it plays: snapshot into the photo folder, recording into the video folder (with its thumbnail
 * beside it), talk, PTZ and check-in (CheckinTask). Leaving snaps the picture the camera list shows
 * and returns the camera under "CAMERAION" with the online state seen here.
 */
@EActivity(R.layout.video)
public class VideoActivity extends BaseActivity {
	/** Live view that has not started after this long counts as timed out. */
	private static final long MONITOR_TIMEOUT = 20000;

	@ViewById
	SurfaceView surface;
	@ViewById
	TextView state;
	@ViewById
	ViewGroup controls;
	@ViewById
	TextView record;
	@ViewById
	TextView talk;

	private MediaFetchWrap hm;
	private CameraInfo cameraInfo;
	private String recordFile;
	private TalkThread talkThread;

	/** Gets what the stream posts: 1 playing, 3 info, 4 error (obj the text). */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Playback has started, so the pending timeout must not fire and stop a working
				// stream.
				removeCallbacks(timeout);
				cameraInfo.setviStatus(CameraInfo.VI_ONLINE);
				state.setText(R.string.media_playing);
				setControlsEnabled(true);
				break;
			case 3:
				state.setText(String.valueOf(msg.obj));
				break;
			case 4:
				// The timeout is cancelled as well, so it cannot overwrite this error text later.
				removeCallbacks(timeout);
				cameraInfo.setviStatus(CameraInfo.VI_OFFLINE);
				state.setText(String.valueOf(msg.obj));
				stopAll();
				break;
			default:
				break;
			}
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// Reached only when neither a playing nor an error message came within
			// MONITOR_TIMEOUT.
			state.setText(TaskResult.getErrInfoId(TaskResult.ERRMONITOROUTOFTIME));
			stopAll();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// read on each start: an alarm may have put another camera in place (onNewIntent)
		hm = HomecaApplication.instance.getHM();
		cameraInfo = hm.getmCameraInfo();
		getSupportActionBar().setTitle(cameraInfo.getDisplayName());
		state.setText(R.string.media_connecting);
		// Controls stay disabled until message 1 reports playback.
		setControlsEnabled(false);
		hm.startMonitor(surface, handler);
		// Posted on the same handler, so removeCallbacks in handleMessage and onPause cancels it.
		handler.postDelayed(timeout, MONITOR_TIMEOUT);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(timeout);
		// Snaps only while monitoring, and before stopAll ends the stream.
		if (hm.isMonitoring()) {
			hm.snap(cameraInfo.getSnapFilePath());
		}
		stopAll();
		super.onPause();
	}

	@Override
	public void finish() {
		// cameraInfo carries the online state that handleMessage set, so the caller can update its
		// list.
		Intent data = new Intent();
		data.putExtra("CAMERAION", cameraInfo);
		setResult(RESULT_OK, data);
		super.finish();
	}

	/** Ends recording, talk and the stream. */
	private void stopAll() {
		// Recording and talk are ended before the monitor stops, since both work through the
		// stream's mMediaFetch.
		stopRecord();
		stopTalk();
		hm.stopMonitor();
		setControlsEnabled(false);
	}

	private void setControlsEnabled(boolean enabled) {
		for (int i = 0; i < controls.getChildCount(); i++) {
			controls.getChildAt(i).setEnabled(enabled);
		}
	}

	/** &lt;camerain&gt;_&lt;yyyyMMddHHmmss&gt;, the name of the local media. */
	private String mediaName() {
		return cameraInfo.getCamerain() + "_"
				+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	@Click
	void snap() {
		String file = FileUtils.PHOTOPATH + "/" + mediaName() + ".jpg";
		hm.snap(file);
		// Success is judged by whether the file exists once snap returns.
		showToast(FileUtils.isFileExist(file) ? R.string.media_snap_saved : R.string.media_snap_failed);
	}

	@Click
	void record() {
		// A non-null recordFile means a recording is running, so this tap stops it.
		if (recordFile != null) {
			stopRecord();
			showToast(R.string.media_record_saved);
			return;
		}
		String name = FileUtils.VIDEOPATH + "/" + mediaName();
		boolean ok = false;
		hm.lockConnection.readLock().lock();
		try {
			MediaFetch mf = hm.mMediaFetch;
			// Only a positive return from startRecord counts as started; a null mMediaFetch counts
			// as a failure.
			ok = mf != null && mf.startRecord(name + ".mp4") > 0;
		} finally {
			hm.lockConnection.readLock().unlock();
		}
		if (ok) {
			recordFile = name + ".mp4";
			// the recordings list shows this picture for it
			hm.snap(name + ".jpg");
			record.setText(R.string.media_record_stop);
		} else {
			showToast(R.string.media_record_failed);
		}
	}

	private void stopRecord() {
		if (recordFile == null) {
			return;
		}
		hm.lockConnection.readLock().lock();
		try {
			if (hm.mMediaFetch != null) {
				hm.mMediaFetch.stopRecord();
			}
		} finally {
			hm.lockConnection.readLock().unlock();
		}
		// Cleared even when mMediaFetch was gone, so the button always returns to its idle text.
		recordFile = null;
		record.setText(R.string.media_record);
	}

	@Click
	void talk() {
		if (talkThread != null) {
			stopTalk();
			return;
		}
		hm.lockConnection.readLock().lock();
		try {
			// Without mMediaFetch nothing starts and talkThread stays null, so the next tap tries
			// again.
			if (hm.mMediaFetch != null) {
				hm.mMediaFetch.startTalk();
				talkThread = new TalkThread();
				talkThread.start();
				talk.setText(R.string.media_talk_stop);
			}
		} finally {
			hm.lockConnection.readLock().unlock();
		}
	}

	private void stopTalk() {
		if (talkThread == null) {
			return;
		}
		// The thread checks its interrupt flag on each pass and ends after the current read,
		// releasing the microphone in its finally block.
		talkThread.interrupt();
		talkThread = null;
		hm.lockConnection.readLock().lock();
		try {
			if (hm.mMediaFetch != null) {
				hm.mMediaFetch.endTalk();
			}
		} finally {
			hm.lockConnection.readLock().unlock();
		}
		talk.setText(R.string.media_talk);
	}

	/** Sends the microphone's sound (8 kHz, 16 bit, mono) to the camera until interrupted. */
	private class TalkThread extends Thread {
		@Override
		public void run() {
			// The smallest buffer the platform allows for 8 kHz mono 16-bit; each read fills up to
			// this many bytes.
			int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			try {
				mic.startRecording();
				byte[] buf = new byte[size];
				while (!isInterrupted()) {
					int n = mic.read(buf, 0, buf.length);
					// A zero or negative read, which is an error code, skips the send and reads
					// again.
					if (n <= 0) {
						continue;
					}
					// Exactly n bytes are copied, so a short read does not send the stale tail of
					// buf.
					byte[] data = new byte[n];
					System.arraycopy(buf, 0, data, 0, n);
					hm.lockConnection.readLock().lock();
					try {
						// Once mMediaFetch is gone the thread ends; the outer finally still
						// releases the microphone.
						if (hm.mMediaFetch == null) {
							return;
						}
						hm.mMediaFetch.sendTalkData(data);
					} finally {
						hm.lockConnection.readLock().unlock();
					}
				}
			} finally {
				mic.release();
			}
		}
	}

	/** PTZ commands: 1 up, 2 down, 3 left, 4 right, 0 stop; a tap moves one step. */
	private void ptz(int command) {
		// The stop command follows the move at once, inside the same lock hold, so the camera is
		// told to halt right after moving.
		hm.lockConnection.readLock().lock();
		try {
			if (hm.mMediaFetch != null) {
				hm.mMediaFetch.ptzGo(command);
				hm.mMediaFetch.ptzGo(0);
			}
		} finally {
			hm.lockConnection.readLock().unlock();
		}
	}

	@Click
	void up() {
		ptz(1);
	}

	@Click
	void down() {
		ptz(2);
	}

	@Click
	void left() {
		ptz(3);
	}

	@Click
	void right() {
		ptz(4);
	}

	@Click
	void checkin() {
		// Runs CheckinTask; onPreExecute and onPostExecute below report its progress and its
		// success.
		runTask(CheckinTask.class);
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof CheckinTask) {
			// The check-in text is shown as feedback in place of the base pre-execute handling,
			// for this task only.
			getFeedBack().start(getString(R.string.media_checkin_pre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle param) {
		super.onPostExecute(task, param);
		// Only OK shows a toast; every other result is left to the base onPostExecute.
		if (task instanceof CheckinTask && param.getSerializable("RESULT") == TaskResult.OK) {
			showToast(R.string.media_checkin_ok);
		}
	}
}
