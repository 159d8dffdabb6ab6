/*
 * Opens a face-recognition push as a one-image gallery. init stores the camera serial, user name
 * and file id from the push. dealClick builds a CameraInfo and a single RemoteVideo that points at
 * a local JPEG path inside the photo directory, then starts the image pager at position 0.
 * dealReceive does nothing.
 */
package com.baidu.push;

import android.content.Context;
import android.content.Intent;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.ui.RemoteImagePagerActivity;
import com.seldeno.homeca.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceNotification implements NotificationClickReceiver {

	String userName;
	String cameraIn;
	String tyyFileId;
	Context context;

	@Override
	public void init(Context context, JSONObject customContent) {
		try {
			cameraIn = customContent.getString("CameraIn");
			userName = customContent.getString("UserName");
			tyyFileId = customContent.getString("TyyFileId");
			this.context = context;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dealClick() {
		Intent intent = new Intent(
				context,
				RemoteImagePagerActivity.class);

		// 注意本行的FLAG设置
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		CameraInfo cameraInfo = new CameraInfo();
		cameraInfo.setCamerain(cameraIn);
		cameraInfo.setCamerasn("人脸识别");
		cameraInfo.setCloudAcc(userName);

		List<RemoteVideo> remoteVideoList = new ArrayList<RemoteVideo>();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss", Locale.CHINA);
		// A 14-digit click-time stamp, so each click names a different file; for example, camera
		// C1 and file 42 give C1_<14 digits>_42.jpg under PHOTOPATH.
		String time = simpleDateFormat.format(new Date());
		String photoDir = FileUtils.PHOTOPATH + "/";
		String path = photoDir + cameraIn + "_" + time + "_"
				+ tyyFileId + ".jpg";
		// cameraIn and tyyFileId come from the push, so a value containing "../" could move the
		// path out of the photo directory; such a click opens nothing.
		if (!isInsideDirectory(new File(photoDir), new File(path))) {
			return;
		}
		RemoteVideo rv = new RemoteVideo();
        rv.setLocalPath(path);
		remoteVideoList.add(rv);
        rv.setTime("");
		// tyyFileId must parse as a long, otherwise NumberFormatException ends the click before
		// the activity starts.
		rv.setId(Long.parseLong(tyyFileId));

		intent.putExtra("CAMERAION", cameraInfo);
		intent.putExtra("MEDIAFILES", (Serializable) remoteVideoList);
		intent.putExtra("MEDIAFILEPOSTION", 0);
		context.startActivity(intent);
	}

	@Override
	public void dealReceive() {
	}

	/**
	 * Compares canonical paths, which resolve "..", "." and symlinks. The trailing separator keeps
	 * a sibling such as photosX from matching photos, and an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}
}
