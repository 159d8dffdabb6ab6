/*
 * Works out the search day from the wrapper's current day and the requested direction, then pages
 * through the camera's recording list for that day under the connection's read lock, turning each
 * tab-separated line into a row map. doWork only keeps the result in fields; onPostExecute hands
 * it to the wrapper, so the wrapper's day changes only after a complete, successful search and on
 * the thread that runs onPostExecute.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.selvenex.ipcam.MediaFetch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the recordings on the camera's card for one day: the day the wrapper shows (SearchCur),
 * the day before (SearchPre) or after (SearchNext). On RESULT OK the wrapper's cur map becomes that
 * day (also when it has no recordings), set on the UI thread before the listener hears of it;
 * ERRGETVODLIST when the camera refuses the search, ERRGETVODLISTOUTOFTIME when no answer comes
 * within 10 s.
 */
public class VodSearchTask extends CameraTask {
	public static final String TYPE = "type";
	private static final short PAGE = 50;

	/**
	 * Set only at the end of a doWork that got through every page; both stay null after any early
	 * return.
	 */
	private Date day;
	private Map<String, Object> dayMap;

	public VodSearchTask(Context context, TaskManager taskManager, TaskListener listener,
			Map<String, Object> params) {
		super(context, taskManager, listener, params);
	}

	@Override
	protected void doWork(Map<String, Object> params) throws InterruptedException {
		VodSearchType type = (VodSearchType) params.get(TYPE);
		Calendar cal = Calendar.getInstance();
		cal.setTime(mMediaFetchWrap.getCurDay());
		// Calendar.add carries over month and year ends, so SearchPre on the first of a month
		// gives the last day of the month before; SearchCur leaves the day unchanged.
		if (type == VodSearchType.SearchPre) {
			cal.add(Calendar.DAY_OF_YEAR, -1);
		} else if (type == VodSearchType.SearchNext) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		Date searchDay = cal.getTime();
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(searchDay);
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

		mMediaFetchWrap.lockConnection.readLock().lock();
		try {
			if (!checkMediaFetch()) {
				return;
			}
			MediaFetch mf = mMediaFetchWrap.mMediaFetch;
			// The offset grows by 50 a page: 120 recordings are fetched at offsets 0, 50 and 100,
			// and the third page's 20 rows end the loop.
			for (short offset = 0; ; offset += PAGE) {
				// type 0: every kind of recording
				if (mf.VODSearch((short) 0, date + " 00:00:00", date + " 23:59:59", offset, PAGE) == 0) {
					taskResult.putSerializable("RESULT", TaskResult.ERRGETVODLIST);
					return;
				}
				String data = mf.getVODSearchData();
				// Up to 20 further polls half a second apart; still null after them ends the task
				// without touching the wrapper.
				for (int i = 0; data == null && i < 20; i++) {
					Thread.sleep(500);
					data = mf.getVODSearchData();
				}
				if (data == null) {
					taskResult.putSerializable("RESULT", TaskResult.ERRGETVODLISTOUTOFTIME);
					return;
				}
				int n = 0;
				for (String line : data.split("\n")) {
					// name, start, end, size, type split by tabs
					String[] f = line.split("\t");
					// Lines with fewer than four fields, such as blank ones, are skipped and do
					// not count toward the page size.
					if (f.length < 4) {
						continue;
					}
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put(MediaFetchWrap.TIME, clock(f[1]) + "-" + clock(f[2]));
					// The size field must be a decimal integer; Integer.valueOf throws
					// NumberFormatException otherwise.
					row.put(MediaFetchWrap.SIZE, Integer.valueOf(f[3]));
					row.put(PlayRecordTask.FILEPATH, f[0]);
					rows.add(row);
					n++;
				}
				// A short page means the list is exhausted; a page of exactly 50 rows causes one
				// more query, which may return no rows.
				if (n < PAGE) {
					break;
				}
			}
		} finally {
			mMediaFetchWrap.lockConnection.readLock().unlock();
		}
		dayMap = new HashMap<String, Object>();
		// GROUPNAME uses the compact yyyyMMdd form, while the camera query above uses yyyy-MM-dd.
		dayMap.put(MediaFetchWrap.GROUPNAME, new SimpleDateFormat("yyyyMMdd", Locale.US).format(searchDay));
		dayMap.put(MediaFetchWrap.FILEMAPLIST, rows);
		day = searchDay;
	}

	/** "yyyyMMddHHmmss" to "HH:mm:ss". */
	private static String clock(String stamp) {
		// Takes characters 8 to 13, so a stamp ending in 083015 gives 08:30:15; a stamp shorter
		// than 14 characters throws.
		return stamp.substring(8, 10) + ":" + stamp.substring(10, 12) + ":" + stamp.substring(12, 14);
	}

	@Override
	protected void onPostExecute(Bundle result) {
		// dayMap is non-null only when doWork ran to the end; setCurMap runs before super so the
		// listener already sees the new day.
		if (dayMap != null && result.getSerializable("RESULT") == TaskResult.OK) {
			mMediaFetchWrap.setCurMap(day, dayMap);
		}
		super.onPostExecute(result);
	}
}
