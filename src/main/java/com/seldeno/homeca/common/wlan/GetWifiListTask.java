/*
 * Lists the Wi-Fi networks a camera can see. With the connection's read lock held, it asks the
 * camera for its network list, polls for the answer text, and parses that text into rows for the
 * listener.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;

import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.selvenex.ipcam.MediaFetch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the camera for the Wi-Fi networks it sees. RESULT OK with INFO an ArrayList of HashMaps
 * ("ssid", "level" as an integer string in dBm, "capabilities"); ERRGETWIFILIST when the camera
 * refuses, ERRGETWIFILISTOUTOFTIME when no list comes within 10 s.
 */
public class GetWifiListTask extends CameraTask {

	public GetWifiListTask(Context context, TaskManager taskManager, TaskListener listener,
			Map<String, Object> params) {
		super(context, taskManager, listener, params);
	}

	@Override
	protected void doWork(Map<String, Object> params) throws InterruptedException {
		mMediaFetchWrap.lockConnection.readLock().lock();
		try {
			if (!checkMediaFetch()) {
				return;
			}
			MediaFetch mf = mMediaFetchWrap.mMediaFetch;
			// A return of 0 means the camera did not accept the request.
			if (mf.getWifiList() == 0) {
				taskResult.putSerializable("RESULT", TaskResult.ERRGETWIFILIST);
				return;
			}
			String data = mf.getWifiInfoDatas();
			// Up to 20 more tries 500 ms apart, 10 s in all. sleep throws InterruptedException
			// when the thread is interrupted, and finally still releases the lock.
			for (int i = 0; data == null && i < 20; i++) {
				Thread.sleep(500);
				data = mf.getWifiInfoDatas();
			}
			if (data == null) {
				taskResult.putSerializable("RESULT", TaskResult.ERRGETWIFILISTOUTOFTIME);
				return;
			}
			// one network a line: ssid, level, capabilities split by tabs
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (String line : data.split("\n")) {
				String[] f = line.split("\t");
				// Lines with fewer than three fields, such as an empty trailing line, are skipped;
				// any fields after the third are ignored.
				if (f.length < 3) {
					continue;
				}
				HashMap<String, Object> ap = new HashMap<String, Object>();
				ap.put("ssid", f[0]);
				ap.put("level", f[1]);
				ap.put("capabilities", f[2]);
				list.add(ap);
			}
			// An answer with no usable line still gives INFO as an empty list.
			taskResult.putSerializable("INFO", list);
		} finally {
			mMediaFetchWrap.lockConnection.readLock().unlock();
		}
	}
}
