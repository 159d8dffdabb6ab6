/*
 * Ties a camera's record to at most one live connection and runs the camera jobs on a task
 * manager. Tasks connect lazily through connect while holding the read lock, setSurfaceView and
 * snap also use the connection under the read lock, and disconnect swaps it out under the write
 * lock, so it never closes under a reader. The stream thread reports through a main-thread handler
 * that tracks the playing flag and passes a copy of each message on to the caller's handler.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The app's handle on one camera. The connection (mMediaFetch) is made when a task first needs
 * it: the camera is looked up on its DDNS server (CameraInfo's camerain and server url), and the
 * CameraInfo's equipadmin/equippass, when set, replace the credentials the lookup gave. Users of
 * mMediaFetch hold lockConnection's read lock; dropping the connection takes the write lock.
 * The work runs as tasks (SetWifiTask, GetWifiListTask, SetCameraPwdTask, VodSearchTask,
 * MonitorTask) on the wrapper's TaskManager, told to the listener given here (may be null).
 * release() cancels them and drops the connection; the wrapper can be used again afterwards.
 */
public class MediaFetchWrap {

	/** NONE: no stream; MONITOR: live view; PLAY: a card recording is played. */
	public enum Mode {
		NONE, MONITOR, PLAY
	}

	public static final String FILEMAPLIST = "FILEMAPLIST";
	public static final String GROUPNAME = "GROUPNAME";
	/** Keys of a FILEMAPLIST row; the record name is under PlayRecordTask.FILEPATH. */
	public static final String TIME = "TIME";
	public static final String SIZE = "SIZE";

	/**
	 * The read lock guards every use of mMediaFetch and the write lock is taken only to drop it;
	 * readers share, so several tasks may use the connection at once.
	 */
	public final ReentrantReadWriteLock lockConnection = new ReentrantReadWriteLock();
	/**
	 * volatile so that a connection made on a task thread is seen by callers on the UI thread.
	 */
	public volatile MediaFetch mMediaFetch;
	public volatile Mode mMode = Mode.NONE;

	private final Context context;
	private final CameraInfo mCameraInfo;
	private final TaskListener listener;
	private final TaskManager taskManager;
	private volatile SurfaceView surface;
	private volatile Handler outHandler;
	/**
	 * handler sets it true on message 1 and false on message 4; isMonitoring reads it.
	 */
	private volatile boolean playing;
	/** The day shown by curMap, and the map itself (replaced on the UI thread only). */
	private volatile Date curDay = new Date();
	private Map<String, Object> curMap = new HashMap<String, Object>();

	/** What the stream thread posts: 1 playing, 2 snapshot (obj Bitmap), 3 info, 4 error (obj text). */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				playing = true;
			} else if (msg.what == 4) {
				playing = false;
			}
			// Read once into a local, since startMonitor can replace it from another thread
			// between the check and the send.
			Handler out = outHandler;
			if (out != null) {
				// Message.obtain(msg) sends a copy, because the message being handled is recycled
				// once handleMessage returns.
				out.sendMessage(Message.obtain(msg));
			}
		}
	};

	/** taskManager may be null: the wrapper then runs its tasks on a TaskManager of its own. */
	public MediaFetchWrap(Context context, CameraInfo cameraInfo, TaskListener listener, TaskManager taskManager) {
		this.context = context;
		this.mCameraInfo = cameraInfo;
		this.listener = listener;
		this.taskManager = taskManager != null ? taskManager : new TaskManager();
	}

	public CameraInfo getmCameraInfo() {
		return mCameraInfo;
	}

	/**
	 * Opens the connection if there is none; true when it is open. Called by CameraTask with the
	 * read lock held.
	 */
	synchronized boolean connect() {
		// connect is synchronized, so two tasks holding the read lock at the same time cannot both
		// make a connection.
		MediaFetch old = mMediaFetch;
		if (old != null && old.getState() == Thread.State.TERMINATED) {
			// its stream has ended (closed or failed): a new one is made
			old.closecamera();
			mMediaFetch = null;
		}
		if (mMediaFetch == null) {
			VideoInfo vi = new VideoInfo(mCameraInfo.getRealCamerain(), mCameraInfo.getCamerasn(),
					mCameraInfo.getCameraserverurl());
			// Empty credentials keep what the lookup gave; with equipadmin set and equippass
			// empty, only the user name changes.
			if (!TextUtils.isEmpty(mCameraInfo.getEquipadmin())) {
				vi.setUsername(mCameraInfo.getEquipadmin());
			}
			if (!TextUtils.isEmpty(mCameraInfo.getEquippass())) {
				vi.setPassword(mCameraInfo.getEquippass());
			}
			// surface may still be null here, as it is for a Wi-Fi list task; MonitorTask sets it
			// again before starting.
			MediaFetch mf = MediaFetchFactory.makeMeidaFetch(handler, surface, vi);
			if (mf == null) {
				return false;
			}
			// A result of 0 or less counts as failure: the half-made fetch is closed and
			// mMediaFetch stays null, so the next task tries again from the start.
			if (mf.opencamera() <= 0) {
				mf.close();
				return false;
			}
			mMediaFetch = mf;
		}
		return true;
	}

	/** Drops the connection (and its stream). */
	private void disconnect() {
		// The write lock waits until no task holds the read lock, so a running task finishes its
		// use of the connection first.
		lockConnection.writeLock().lock();
		try {
			MediaFetch mf = mMediaFetch;
			// The fields are reset before closing, so the next connect makes a fresh connection
			// even if closing throws.
			mMediaFetch = null;
			mMode = Mode.NONE;
			playing = false;
			if (mf != null) {
				mf.close();
				mf.closecamera();
			}
		} finally {
			lockConnection.writeLock().unlock();
		}
	}

	private void runTask(Class<? extends CameraTask> taskClass, Map<String, Object> params) {
		// Every task finds the wrapper in its params under this key; the map passed in is changed.
		params.put(CameraTask.MEDIAFETCHWRAP, this);
		taskManager.runTask(taskClass, context, listener, params, true);
	}

	/** auth 3 WPA2, 2 WPA, 1 WEP, 0 none; enc 1 AES, 0 TKIP. */
	public void setWifi(String ssid, String pwd, int authType, int encType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(SetWifiTask.SSID, ssid);
		params.put(SetWifiTask.PASSWORD, pwd);
		params.put(SetWifiTask.AUTHTYPE, authType);
		params.put(SetWifiTask.ENCTYPE, encType);
		runTask(SetWifiTask.class, params);
	}

	/** The networks the camera sees come as GetWifiListTask's INFO. */
	public void getWifiList() {
		runTask(GetWifiListTask.class, new HashMap<String, Object>());
	}

	/** Changes the camera's password; on success the CameraInfo's equippass becomes it. */
	public void setCameraPwd(String pwd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(SetCameraPwdTask.PASSWORD, pwd);
		runTask(SetCameraPwdTask.class, params);
	}

	/** Lists the card's recordings of the day shown, the day before or the day after. */
	public void moreVodFilesAsyn(VodSearchType type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(VodSearchTask.TYPE, type);
		runTask(VodSearchTask.class, params);
	}

	/**
	 * The day listed last: GROUPNAME (yyyyMMdd) and FILEMAPLIST (rows with TIME, SIZE and
	 * PlayRecordTask.FILEPATH); empty before the first search. Never null.
	 */
	public Map<String, Object> getCurMap() {
		return curMap;
	}

	Date getCurDay() {
		return curDay;
	}

	/** Called by VodSearchTask on the UI thread. */
	void setCurMap(Date day, Map<String, Object> map) {
		curDay = day;
		// Day and map are set together, so getCurDay and getCurMap describe the same search.
		curMap = map;
	}

	/**
	 * Starts live view on surface; the stream thread's messages (1 playing, 2 snapshot, 3 info,
	 * 4 error) also go to handler (may be null). Runs MonitorTask.
	 */
	public void startMonitor(SurfaceView surface, Handler handler) {
		// Both are stored before the task runs, since MonitorTask reads surface on its own thread.
		this.surface = surface;
		this.outHandler = handler;
		runTask(MonitorTask.class, new HashMap<String, Object>());
	}

	/** Ends live view (the connection goes with it). */
	public void stopMonitor() {
		disconnect();
	}

	/** Where the stream is drawn (a played card recording too). */
	public void setSurfaceView(SurfaceView surface) {
		// Stored first, so a connection made later also gets it; a current connection is updated
		// under the read lock.
		this.surface = surface;
		lockConnection.readLock().lock();
		try {
			if (mMediaFetch != null) {
				mMediaFetch.setSurfaceView(surface);
			}
		} finally {
			lockConnection.readLock().unlock();
		}
	}

	/** True while live view plays. */
	public boolean isMonitoring() {
		// MONITOR alone is not enough, because playing turns true only when the stream reports
		// message 1.
		return mMode == Mode.MONITOR && playing;
	}

	/** Writes a snapshot of the camera's picture to path (needs a connection). */
	public void snap(String path) {
		lockConnection.readLock().lock();
		try {
			if (mMediaFetch != null) {
				mMediaFetch.snap(path);
			}
		} finally {
			lockConnection.readLock().unlock();
		}
	}

	public void release() {
		// Tasks are cancelled first; disconnect then waits on the write lock for any task still
		// holding the read lock.
		taskManager.cancelAll();
		disconnect();
	}

	/** Connects and starts the stream thread in live view. */
	public static class MonitorTask extends CameraTask {

		public MonitorTask(Context context, TaskManager taskManager, TaskListener listener,
				Map<String, Object> params) {
			super(context, taskManager, listener, params);
		}

		@Override
		protected void doWork(Map<String, Object> params) throws InterruptedException {
			mMediaFetchWrap.lockConnection.readLock().lock();
			try {
				if (checkMediaFetch()) {
					// Read under the lock right after checkMediaFetch, so it is the connection
					// that connect just checked or made.
					MediaFetch mf = mMediaFetchWrap.mMediaFetch;
					mf.setSurfaceView(mMediaFetchWrap.surface);
					// The mode is set before start, so isMonitoring can turn true as soon as
					// message 1 arrives.
					mMediaFetchWrap.mMode = Mode.MONITOR;
					mf.start();
				}
			} finally {
				mMediaFetchWrap.lockConnection.readLock().unlock();
			}
		}
	}
}
