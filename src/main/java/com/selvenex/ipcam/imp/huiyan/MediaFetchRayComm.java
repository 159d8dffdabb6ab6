/*
 * Wraps one com.avd SDK connection whose handle is shared by the stream thread and every
 * operation. Here only opencamera and closecamera, both synchronized, set handle, and subclasses
 * change only how connect() opens it. run opens the connection if needed and requests live play
 * unless a recording was started. It then polls frames until isRun is cleared or the thread is
 * interrupted, and closes the connection on the way out. snap() and VODStartPlayRecord reach the
 * running loop only through volatile flags it reads.
 */
package com.selvenex.ipcam.imp.huiyan;

import android.os.Handler;
import android.view.SurfaceView;

import com.avd.dev;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.MediaHandle;

/**
 * A camera reached by its DDNS name through the com.avd SDK. The other fetchers extend this one:
 * they talk to the same SDK the same way.
 * <p>
 * opencamera() opens the connection (once); the operations (Wi-Fi, password, card search...) use
 * it. The thread (run) plays the connection's stream: live, unless a card recording is being
 * played (VODStartPlayRecord starts the thread too). It posts what 1 at the first frame, draws
 * every frame through the MediaHandle, and after snap() posts the next frame as what 2 with the
 * Bitmap as obj. close() ends the thread, which then closes the connection.
 */
public class MediaFetchRayComm extends MediaFetch {
	/** The SDK's handle of the open connection; 0 while there is none. */
	protected volatile long handle;
	/**
	 * Set only by VODStartPlayRecord and read once when run begins; nothing here clears it.
	 */
	private volatile boolean recordPlay;
	/**
	 * One-shot request: snap() sets it from any thread and the stream loop clears it when it sends
	 * the bitmap.
	 */
	private volatile boolean snapNext;
	/**
	 * Written only by the stream thread; volatile so getSumSize on another thread sees the latest
	 * total. Past Integer.MAX_VALUE bytes the int total wraps to negative.
	 */
	private volatile int sumSize;

	public MediaFetchRayComm(Handler handler, SurfaceView surface, VideoInfo vi) {
		super(handler, surface, vi);
	}

	/** Opens a new connection: the SDK's handle, or 0 / a negative SDK error. */
	protected long connect() {
		return opencamerabyddns(vi.getDdnsServer(), vi.getDdnsname(), vi.getUsername(), vi.getPassword(), 0,
				vi.getChannelId());
	}

	/** 1 when the connection is open (opening it if needed), else 0 or the SDK's error. */
	@Override
	public synchronized int opencamera() {
		// A positive handle means the connection is already open, so repeated calls reuse it
		// instead of opening another.
		if (handle > 0) {
			return 1;
		}
		long h = connect();
		// The SDK's 0 or negative result is passed back as the return value and handle stays 0, so
		// the next call tries again.
		if (h <= 0) {
			return (int) h;
		}
		handle = h;
		return 1;
	}

	@Override
	public synchronized int closecamera() {
		// Already closed: the SDK is not called and 0 is returned.
		if (handle <= 0) {
			return 0;
		}
		int r = dev.Close(handle);
		// Cleared even when Close reports an error, so the next opencamera opens a fresh
		// connection.
		handle = 0;
		return r;
	}

	@Override
	public long opencamerabyddns(String DDNSServerName, String DDNSName, String CameraName, String CameraPass,
			int nStreamType, int nStreamChannel) {
		return dev.Open(DDNSServerName, DDNSName, CameraName, CameraPass, nStreamType, nStreamChannel);
	}

	@Override
	public long opencamerabyDistribute(String DDNSServerName, String DDNSName, String CameraName, String CameraPass,
			int nStreamType) {
		return dev.OpenDistribute(DDNSServerName, DDNSName, CameraName, CameraPass, nStreamType);
	}

	/** Starts the stream thread; a second call does nothing. */
	@Override
	public synchronized void start() {
		// Thread.start on a thread that has already started throws IllegalThreadStateException;
		// the NEW check turns a second call into a no-op.
		if (getState() == State.NEW) {
			super.start();
		}
	}

	@Override
	public void run() {
		// The connection may already be open from an earlier operation, in which case it is
		// reused. On failure the thread ends before the loop, with no handle to close.
		if (opencamera() <= 0) {
			sendConnectError();
			return;
		}
		// When a card recording was started first, live play is not requested, so the connection
		// keeps delivering the recording.
		if (!recordPlay) {
			StartRealPlay(vi.getChannelId());
		}
		boolean started = false;
		int[] size = new int[2];
		// close() clears isRun, and the loop exits after the current GetFrame returns.
		while (isRun && !isInterrupted()) {
			// GetFrame waits out the frame interval; null while there is no stream.
			byte[] frame = dev.GetFrame(handle, size);
			if (frame == null) {
				continue;
			}
			// The start notice goes out once, at the first non-null frame, so a connection that
			// never delivers a frame never reports a start.
			if (!started) {
				started = true;
				sendStartPlay();
			}
			sumSize += frame.length;
			if (snapNext) {
				snapNext = false;
				// size was filled by GetFrame with the frame's width and height, which toBitmap
				// needs to read the RGB565 bytes.
				handler.sendMessage(handler.obtainMessage(2, MediaHandle.toBitmap(frame, size[0], size[1])));
			}
			// Read once into a local so the null check and the call use the same object.
			MediaHandle mh = mediaHandle;
			if (mh != null) {
				mh.showFrame(frame, size[0], size[1]);
			}
		}
		// Play is stopped before closing; closecamera then sets handle to 0, so later operations
		// no longer use the closed handle.
		StopRealPlay();
		closecamera();
	}

	@Override
	public int StartRealPlay(int nChID) {
		// Every operation below uses handle as it stands and never opens a connection itself; with
		// no connection the SDK is given 0.
		return dev.StartRealPlay(handle, nChID);
	}

	@Override
	public int StopRealPlay() {
		return dev.StopRealPlay(handle);
	}

	/** Bytes of stream received so far. */
	@Override
	public int getSumSize() {
		return sumSize;
	}

	@Override
	public void snap() {
		// Only raises the flag; the Bitmap arrives later as what 2 with the next non-null frame,
		// and never if the stream thread is not running.
		snapNext = true;
	}

	@Override
	public void snap(String path) {
		// Unlike snap(), this writes the picture through the SDK straight to the given path.
		dev.Snapshot(handle, path);
	}

	@Override
	public int startRecord(String filePath) {
		return dev.StartRecord(handle, filePath);
	}

	@Override
	public int stopRecord() {
		return dev.StopRecord(handle);
	}

	@Override
	public void startTalk() {
		dev.StartTalk(handle);
	}

	@Override
	public void sendTalkData(byte[] data) {
		dev.TalkData(handle, data);
	}

	@Override
	public void endTalk() {
		dev.StopTalk(handle);
	}

	@Override
	public void ptzGo(int ptz) {
		dev.Ptz(handle, ptz);
	}

	@Override
	public void startAudio() {
		dev.StartAudio(handle);
	}

	@Override
	public void endAudio() {
		dev.StopAudio(handle);
	}

	@Override
	public int getCameraDirection() {
		return dev.GetDirection(handle);
	}

	@Override
	public void setCameraDirection(int dir) {
		dev.SetDirection(handle, dir);
	}

	@Override
	public void preGo(int prenum) {
		dev.PresetGo(handle, prenum);
	}

	@Override
	public void preSet(int prenum) {
		dev.PresetSet(handle, prenum);
	}

	/** auth (enctype) 0 none, 1 WEP, 2 WPA, 3 WPA2; cipher (key) 0 TKIP, 1 AES. */
	@Override
	public int setwifi(String wifissid, String wifipwd, int wifienable, int connectmode, int enctype, int key) {
		return dev.SetWifi(handle, wifissid, wifipwd, wifienable, connectmode, enctype, key);
	}

	@Override
	public int getWifiList() {
		return dev.ScanWifi(handle);
	}

	/** One network a line: ssid, level (dBm), capabilities, split by tabs; null until scanned. */
	@Override
	public String getWifiInfoDatas() {
		return dev.GetWifiList(handle);
	}

	@Override
	public int VODSearch(short VideoType, String StartTime, String EndTime, short Offset, short Limit) {
		return dev.VODSearch(handle, VideoType, StartTime, EndTime, Offset, Limit);
	}

	/** One recording a line: name, start, end (yyyyMMddHHmmss), size, type, split by tabs. */
	@Override
	public String getVODSearchData() {
		return dev.GetVODSearchData(handle);
	}

	/** Plays a card recording as the stream (starting the thread if it is not running). */
	@Override
	public int VODStartPlayRecord(String strRecordName) {
		int r = dev.VODStartPlayRecord(handle, strRecordName);
		// Any non-zero result marks record play. recordPlay is set before start() so a new thread
		// skips StartRealPlay. If the thread is already running, start() does nothing and the loop
		// keeps reading the same connection.
		if (r != 0) {
			recordPlay = true;
			start();
		}
		return r;
	}

	@Override
	public int VODGetRecordTotalTime() {
		return dev.VODGetRecordTotalTime(handle);
	}

	@Override
	public int VODGetCurrentTimestamp() {
		return dev.VODGetCurrentTimestamp(handle);
	}

	@Override
	public int ModifyPassword(String password) {
		return dev.ModifyPassword(handle, password);
	}

	/** 1 once the change is done, 0 while pending. */
	@Override
	public int GetModifyPasswordResult() {
		return dev.GetModifyPasswordResult(handle);
	}
}
