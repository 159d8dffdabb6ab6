/*
 * Builds a MediaFetchWrap for the camera from the intent, gives it the surface, and runs
 * PlayRecordTask with the wrap and the recording's path. Task callbacks drive the screen: before
 * the start the time line shows a preparing text, each PROCESS update sets the bar and the
 * elapsed/total clock, and the final result replaces the clock with its text. release lets the
 * base class release first, then releases the wrap.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.wlan.CameraTask;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.seldeno.homeca.common.wlan.PlayRecordTask;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays one recording from the camera's card (PlayRecordTask) and shows how far it has got.
 * Extras: DeviceRecordFragment.FILEMAP, the recording's row (TIME, SIZE, PlayRecordTask.FILEPATH),
 * and CAMERAION, the camera. Leaving the screen ends the playback.
 */
public class RemoteRecordPlayActivity extends BaseActivity {
	private MediaFetchWrap mMediaFetchWrap;
	private ProgressBar progress;
	private TextView time;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remoterecord_play);
		Map<String, Object> fileMap = (Map<String, Object>) getIntent().getSerializableExtra(DeviceRecordFragment.FILEMAP);
		CameraInfo cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
		// The recording's TIME entry serves as the title.
		getSupportActionBar().setTitle((String) fileMap.get(MediaFetchWrap.TIME));
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		time = (TextView) findViewById(R.id.time);

		mMediaFetchWrap = new MediaFetchWrap(this, cameraInfo, this, null);
		mMediaFetchWrap.setSurfaceView((SurfaceView) findViewById(R.id.surface));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(CameraTask.MEDIAFETCHWRAP, mMediaFetchWrap);
		// The task gets the wrap under CameraTask.MEDIAFETCHWRAP and the path under the same
		// FILEPATH key the row uses.
		params.put(PlayRecordTask.FILEPATH, fileMap.get(PlayRecordTask.FILEPATH));
		runTask(PlayRecordTask.class, params);
	}

	@Override
	protected void release() {
		super.release();
		mMediaFetchWrap.release();
	}

	/** mm:ss of seconds. */
	private static String clock(int seconds) {
		// Example: 125 seconds gives 02:05; from 6000 seconds on the minutes take three digits,
		// e.g. 100:00.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onPreExecute(GenericTask task) {
		if (task instanceof PlayRecordTask) {
			time.setText(R.string.media_play_pre);
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onProgressUpdate(GenericTask task, Bundle param) {
		super.onProgressUpdate(task, param);
		// Only PROCESS updates carry a PlayInfo under INFO; any other update gets only the base
		// class's handling.
		if (task instanceof PlayRecordTask && param.getSerializable("RESULT") == TaskResult.PROCESS) {
			PlayRecordTask.PlayInfo info = (PlayRecordTask.PlayInfo) param.getSerializable("INFO");
			// Max is set before progress, so the new position is not clipped against an older
			// maximum.
			progress.setMax(info.getTotalTime());
			progress.setProgress(info.getCurTime());
			time.setText(getString(R.string.media_play_time, clock(info.getCurTime()), clock(info.getTotalTime())));
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle param) {
		super.onPostExecute(task, param);
		if (task instanceof PlayRecordTask) {
			// Every final result, OK included, is mapped through getErrInfoId, so the time line
			// ends on that text instead of the last clock.
			time.setText(TaskResult.getErrInfoId((TaskResult) param.getSerializable("RESULT")));
		}
	}
}
