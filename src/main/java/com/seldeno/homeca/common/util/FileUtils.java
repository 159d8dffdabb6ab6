/*
 * Keeps the app's folder paths in static fields, filled by the static initialiser and again by
 * createDirs, and offers small file helpers around them: an existence check, deletion of plain
 * files, an HTTP download and the per-camera media listing grouped by day. Paths are plain
 * strings, so callers add a slash or not depending on the field they join with. The listing reads
 * the names the media screens write and turns their time stamp into the day key.
 */
package com.seldeno.homeca.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's folders on external storage and file helpers. LOGOPATH and FILEPATH end with "/"
 * (used as LOGOPATH + name); the other folders don't (used as PHOTOPATH + "/" + name).
 * Local media are named "&lt;camerain&gt;_&lt;yyyyMMddHHmmss&gt;[_&lt;id&gt;].jpg/.mp4"; a
 * recording's thumbnail is the .jpg of the same name beside its .mp4.
 */
public class FileUtils {

	public static String LOGOPATH;
	public static String FILEPATH;
	public static String PHOTOPATH;
	public static String VIDEOPATH;
	public static String CLOUDPATH;
	public static String CHECKINPATH;
	public static String DCIMPATH;

	static {
		// The fields are usable as soon as the class loads, even before createDirs runs.
		setPaths();
	}

	/**
	 * The folders live in "homeca" under the external storage directory.
	 */
	private static void setPaths() {
		String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/homeca";
		LOGOPATH = base + "/logo/";
		FILEPATH = base + "/download/";
		PHOTOPATH = base + "/photo";
		VIDEOPATH = base + "/video";
		CLOUDPATH = base + "/cloud";
		CHECKINPATH = base + "/checkin";
		DCIMPATH = base + "/DCIM";
	}

	/**
	 * Called once at application start: takes the folder paths anew from the external storage
	 * directory (it may differ from one process start to the next, e.g. under Robolectric) and
	 * creates every folder.
	 */
	public static void createDirs() {
		setPaths();
		String[] dirs = { LOGOPATH, FILEPATH, PHOTOPATH, VIDEOPATH, CLOUDPATH, CHECKINPATH, DCIMPATH };
		for (String dir : dirs) {
			// The result of mkdirs is not checked: it is also false for a folder that already
			// exists.
			new File(dir).mkdirs();
		}
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Folders are never removed; the result is false for a directory or a missing path.
		return file.isFile() && file.delete();
	}

	/**
	 * Downloads url into dir/fileName. True when the server answered 200 and the whole body was
	 * written; otherwise no file is left behind.
	 */
	public static boolean downFile(String dir, String url, String fileName) {
		File file = new File(dir, fileName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// A non-200 answer returns before the file is opened, so nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partial file left by a failed read or write.
			file.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Files of dir that belong to the camera (name starts with "&lt;camerain&gt;_"), grouped by
	 * day "yyyy-MM-dd" from the time stamp after the camera part (the file's date when the name
	 * has none). Groups and the full paths inside each are in ascending order. A .jpg beside an
	 * .mp4 of the same name is the recording's thumbnail and is left out.
	 */
	public static Map<String, List<String>> getPhotoFilesSortDate(String dir, String camerain) {
		Map<String, List<String>> result = new TreeMap<String, List<String>>();
		File[] files = new File(dir).listFiles();
		if (files == null)
			return result;
		// Sorting by path puts names, and so their time stamps, in ascending order inside each
		// day.
		Arrays.sort(files);
		String prefix = camerain + "_";
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (File file : files) {
			String name = file.getName();
			if (!file.isFile() || !name.startsWith(prefix))
				continue;
			// For example X.jpg is skipped whenever X.mp4 sits in the same folder.
			if (name.endsWith(".jpg")
					&& new File(dir, name.substring(0, name.length() - 4) + ".mp4").exists())
				continue;
			String stamp = name.substring(prefix.length());
			String key;
			// The first eight characters must all be digits; they are split 4-2-2 into year, month
			// and day without checking the values, so any eight digits make a key.
			if (stamp.length() >= 8 && stamp.substring(0, 8).matches("\\d{8}")) {
				key = stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8);
			} else {
				// Names without a digit stamp fall back to the file's modification day in the
				// default time zone.
				key = dayFormat.format(new Date(file.lastModified()));
			}
			List<String> list = result.get(key);
			if (list == null) {
				list = new ArrayList<String>();
				result.put(key, list);
			}
			list.add(file.getPath());
		}
		return result;
	}
}
