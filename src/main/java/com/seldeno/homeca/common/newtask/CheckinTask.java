/*
 * Takes a check-in photo from the camera being monitored, uploads it to cloud storage and reports
 * the check-in with its download URL and the last known location. Each step runs only if the one
 * before succeeded: snapshot, token, folder, upload, download URL, then the check-in call. Each
 * failing step copies its result code into RESULT and stops the chain. A full success sets no
 * RESULT in this method.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CheckInInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.CheckinService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.tianyicloud.EdriveFile;
import com.seldeno.homeca.common.tianyicloud.EdriveFolder;
import com.seldeno.homeca.common.tianyicloud.FileDownloadUrl;
import com.seldeno.homeca.common.tianyicloud.TianyiCloudService;
import com.seldeno.homeca.common.tianyicloud.UploadFile;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.seldeno.homeca.gd.HomecaApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CheckinTask extends GenericTask {

	public CheckinTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}
	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		MediaFetchWrap mediaFetchWrap = HomecaApplication.instance.getHM();
		// When nothing is being monitored, the task returns taskResult without setting RESULT.
		if(mediaFetchWrap.isMonitoring()) {  
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			// Colons in the camera ID become dots, so "x:y" gives "x.y_" followed by a 14-digit
			// local timestamp and ".jpg".
			String fileName = mediaFetchWrap.getmCameraInfo().getCamerain().replace(":", ".") + "_" + sdf.format(now) + ".jpg";
			String desFile = FileUtils.CHECKINPATH + "/" + fileName;
			mediaFetchWrap.snap(desFile);
			
			// wait for the picture to be complete.
			try {
				// A fixed 25000 ms (25 s) wait blocks this background thread; an interrupt is only
				// printed, and the file check still runs.
				Thread.sleep(25000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// If the snapshot file never appeared, RESULT is OP_FAILED and no upload is tried.
			if(FileUtils.isFileExist(desFile)) {
				BDLocation location = HomecaApplication.instance.location;
				CameraInfo cameraInfo = mediaFetchWrap.getmCameraInfo();
				// upload file
				TianyiCloudService tcs = new TianyiCloudService();
				// The token is requested for the camera's cloud account with a fixed domain suffix
				// added.
				ServiceResult sr = tcs.getTokenByAcc(cameraInfo.getCloudAcc() + "@189.cn");
				if(sr.getResultCode() != TaskResult.OK) {
					taskResult.putSerializable("RESULT", sr.getResultCode());
				} else {
					// The folder name uses underscores in place of colons, while the file name
					// uses dots.
					sr = tcs.createFolder(null, cameraInfo.getCamerain().replaceAll(":", "_"), "Checkin");
					if(sr.getResultCode() != TaskResult.OK) {
						taskResult.putSerializable("RESULT", sr.getResultCode());
					} else {
						EdriveFolder fi = (EdriveFolder) sr.getReturnData();
						UploadFile uf = new UploadFile();
						uf.setParentFolderId(fi.getId());
						uf.setLocalPath(desFile);
						uf.setFileName(fileName);
						sr = tcs.uploadSmallFile(uf, "PUT");
						if(sr.getResultCode() != TaskResult.OK) {
							taskResult.putSerializable("RESULT", sr.getResultCode());
						} else {
							EdriveFile ff = (EdriveFile) sr.getReturnData();
							sr = tcs.getFileDownloadUrl(ff.getId(), false);
							if(sr.getResultCode() != TaskResult.OK) {
								taskResult.putSerializable("RESULT", sr.getResultCode());
							} else {
								FileDownloadUrl fd = (FileDownloadUrl) sr.getReturnData();
								// send to server.
								CheckInInfo ci = new CheckInInfo();
								ci.CameraIN = cameraInfo.getCamerain();
								// FileName carries the cloud download URL, not the local file
								// name.
								ci.FileName = fd.getDownloadUrl();
								User user = HomecaApplication.instance.getCurrentUser();
								ci.UserID = user.getUsername();
								// With no location fix, Latitude and Longitude keep their default
								// values.
								if(location != null) {
									ci.Latitude = location.getLatitude();
									ci.Longitude = location.getLongitude();
								}
								if(!CheckinService.checkIn(ci)) {
									taskResult.putSerializable("RESULT", TaskResult.OP_FAILED);
								}
							}
						}
					}
				}
			} else {
				taskResult.putSerializable("RESULT", TaskResult.OP_FAILED);
			}
		}
		return taskResult;
	}

}
