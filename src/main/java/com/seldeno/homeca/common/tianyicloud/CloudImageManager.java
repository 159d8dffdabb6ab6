/*
 * Browses photo files in a camera's cloud folder one day at a time and turns each listing into
 * RemoteVideo entries with a local photo path. searchImageFiles first gets a token and the
 * camera's folder id, each kept after its first success. It then either queries the service for a
 * day or steps to an already cached day, depending on the direction and on whether curDate sits at
 * the searched bound. Results build up per day in vodMapList, and curMap is the day being shown.
 * The two nested tasks run the search and the download-URL lookup in the background, taking this
 * manager from their params under "crm".
 */
package com.seldeno.homeca.common.tianyicloud;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudImageManager {

	private CameraInfo mCameraInfo;
	private Context context;
	private TaskListener mListener;

	/**
	 * curDate is the day on show; minDate and maxDate are the earliest and latest days searched so
	 * far. All three start at the same instant, so equals holds between them on the first step.
	 */
	Date curDate  = new Date();
	Date minDate  = new Date(curDate.getTime());
	Date maxDate  = new Date(curDate.getTime());

	private TianyiCloudService tcs;
	/**
	 * Set once a token request succeeds, so later searches skip authentication.
	 */
	private boolean authored = false;
	/**
	 * Day groups keyed by yyyyMMdd. Each group holds GROUPNAME, FETCHEDALL and a FILEMAPLIST of
	 * RemoteVideo entries. The map is created lazily on the first search that gets past the folder
	 * lookup.
	 */
	private Map<String, Map<String,Object>> vodMapList;
	private Map<String,Object> curMap = new HashMap<String,Object>();
	private List<RemoteVideo> vodList = new ArrayList<RemoteVideo>();

	private int pageSize = 30;
	/**
	 * 0 means the camera's folder is not known yet, so the next search looks it up again.
	 */
	private long folderid = 0;

	public CloudImageManager(Context context, CameraInfo cameraInfo,
			TaskListener callback) {
		this.context = context;
		this.mCameraInfo = cameraInfo;
		this.mListener = callback;
		tcs = new TianyiCloudService();
	}

	public Map<String, Object> getCurMap() {
		return curMap;
	}

	public List<RemoteVideo> getVodList() {
		return vodList;
	}

	/**
	 * Runs one browsing step and returns OK or the service's failing code. On return, curDate and
	 * curMap name the day to show.
	 */
	TaskResult searchImageFiles(GenericTask task, VodSearchType type) {
		TaskResult ret = TaskResult.OK;
		if (!authored) {
			// The account gets "@189.cn" appended for the token request; a failing code is
			// returned as is, and the next call retries.
			ServiceResult sr = tcs.getTokenByAcc(mCameraInfo.getCloudAcc()
					+ "@189.cn");
			if (sr.getResultCode() != TaskResult.OK) {
				return sr.getResultCode();
			} else {
				authored = true;
			}
		}
		// The folder is found by a fileType 2 search on the camera's name; no folder gives FAILED,
		// otherwise the first match's id is kept.
		if (folderid == 0){
			SearchFileCondition sc = new SearchFileCondition();
			sc.setFileType(2);
			sc.setFileName(mCameraInfo.getCamerain());
			ServiceResult sr = tcs.searchFiles(sc);
			if (sr.getResultCode() != TaskResult.OK) {
				return sr.getResultCode();
			} else {
				SearchFileList sfl = (SearchFileList) sr
						.getReturnData();
				if (sfl == null
						|| sfl.getFolderList() == null
						|| sfl.getFolderList().size() < 1) {
					return TaskResult.FAILED;
				} else {
					EdriveFolder ef = sfl
							.getFolderList().get(0);
					folderid = ef.getId();
				}
			}
		}
		
		if (vodMapList == null) {
			vodMapList = new HashMap<String, Map<String,Object>>();
		}
		
		// Saved so the step can fall back to the previous day and group when it lands on no group.
		Date lastDate = this.curDate;
		Map<String,Object> lastMap = curMap==null?new HashMap<String, Object>():curMap;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
		boolean needSearch = false;
		int sub = 0;
		int curPage = 1;
		// endDate is the searched bound that the walk in the else branch stops at.
		Date endDate = minDate;
		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(this.curDate);

		switch (type) {
		case SearchCur:// 相同记录，刷新
			needSearch = true;
			break;
		case SearchNext:// 未来记录，增加
			sub = 1;
			endDate = maxDate;
			// A new day is opened and queried only when curDate already equals maxDate: day D
			// moves curDate and maxDate to D+1. Otherwise the walk below moves through cached days
			// toward maxDate.
			if (this.curDate.equals(maxDate)) {
				gc.add(GregorianCalendar.DAY_OF_YEAR, sub);
				this.curDate = gc.getTime();
				maxDate = this.curDate;
				needSearch = true;
			}
			break;
		case SearchPre:// 过去记录，增加
			sub = -1;
			endDate = minDate;
			if (this.curDate.equals(minDate)) {
				gc.add(GregorianCalendar.DAY_OF_YEAR, sub);
				this.curDate = gc.getTime();
				minDate = this.curDate;
				needSearch = true;
			}
			break;
		}
		if (needSearch) {
			String sCurDate = format.format(this.curDate);
			curMap = vodMapList.get(sCurDate);
			// A cached day asks for the page after those already held. For example, 30 entries
			// give mod 0 and page 2, and 45 entries give ceil(1.5)+1 = 3.
			if (curMap != null) {
				List<RemoteVideo> fileList = (List<RemoteVideo>) curMap.get("FILEMAPLIST");
				int len = fileList.size();
				int mod = len%pageSize;
				if (mod==0){
					curPage = len/pageSize+1;
				}else{
					curPage = (int)(Math.ceil(len*1.0/pageSize))+1;
				}
			}
			
			// Queries the camera folder for media type 1 files named by the day string, with
			// icons, newest createDate first, one page of pageSize.
			SearchFileCondition sc = new SearchFileCondition();
			sc.setFolderId(folderid);
			sc.setMediaType(1);
			sc.setIconOption(1);
			sc.setOrderBy("createDate");
			sc.setDescending(true);
			sc.setPageNum(curPage);
			sc.setPageSize(pageSize);
			sc.setFileType(1);
			sc.setFileName(sCurDate);
			ServiceResult sr = tcs.searchFiles(sc);
			if (sr.getResultCode() != TaskResult.OK) {
				ret = sr.getResultCode();
				// The day was not searched: the bound moved for it goes back with the date.
				maxDate = (sub > 0) ? lastDate : maxDate;
				minDate = (sub < 0) ? lastDate : minDate;
			} else {
				SearchFileList sfl = (SearchFileList)sr.getReturnData();
				List<EdriveFile> efl = sfl.getFileList();
				List<RemoteVideo> fileMapList;
				// On the first fetch of a day, a group is registered even if the page is empty, so
				// a later walk can stop on that day.
				if (curMap == null){
					curMap = new HashMap<String, Object>();
					curMap.put("GROUPNAME", sCurDate);
					curMap.put("FETCHEDALL", false);
					fileMapList = new ArrayList<RemoteVideo>();
					curMap.put("FILEMAPLIST", fileMapList);
					vodMapList.put(sCurDate, curMap);
				}else{
					fileMapList = (List<RemoteVideo>) curMap.get("FILEMAPLIST");
				}
				
				if (efl != null && efl.size() > 0) {
					SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
					String now = stampFormat.format(new Date());
					for (int i = 0; i < efl.size(); i++) {
						String localFile;
						EdriveFile ef = efl.get(i);
						// The stem is the text before the first dot. When it parses as a
						// yyyyMMddHHmmss stamp, it fills both slots of the local name: stem S
						// gives PHOTOPATH/<camera>_S_S.jpg.
						String[] parts = ef.getName().split("\\.");
						try {
							stampFormat.parse(parts[0]);
							localFile = FileUtils.PHOTOPATH+"/"+mCameraInfo.getCamerain()+ "_"+parts[0]+"_"+ parts[0]+".jpg";
						} catch (ParseException e) {
							// name is not a timestamp, use the current time
							localFile = FileUtils.PHOTOPATH+"/"+mCameraInfo.getCamerain()+ "_"+ now+"_"+ parts[0]+".jpg";
						}
						RemoteVideo rv = new RemoteVideo();
						rv.setLocalPath(localFile);
						// The entry is added before its fields are filled; the list holds the same
						// object, so the setters below still reach it.
						fileMapList.add(rv);
						rv.setTime(ef.getName());
						rv.setSnap(ef.getIcon().getSmallUrl());
						rv.setSize(ef.getSize());
						rv.setId(ef.getId());
					}
					
				}
			}
		} else {
			// Steps one day at a time in the direction of sub until a cached group turns up or
			// curDate reaches endDate.
			gc.add(GregorianCalendar.DAY_OF_YEAR,sub);
			this.curDate = gc.getTime();
			curMap = vodMapList.get(format.format(this.curDate));
			while (curMap == null && !this.curDate.equals(endDate)) {
				gc.add(GregorianCalendar.DAY_OF_YEAR,sub);
				this.curDate = gc.getTime();
				curMap = vodMapList.get(format.format(this.curDate));
			}
		}
		// With no group found, for example after a failed query for a new day or a walk that
		// reached the bound with nothing cached, the previous day and group stay on show.
		this.curDate = (curMap==null) ? lastDate : this.curDate;
		curMap = (curMap==null) ? lastMap : curMap;
		return ret;
	}

	/**
	 * Background step that reads "crm" and "type" from params and stores the returned TaskResult
	 * under "RESULT"; offline, it stores NET_NOT_CONNECT without touching the manager.
	 */
	public static class SearchImageTask extends GenericTask {

		private static final String TAG = "SearchRecordTask";
		private CloudImageManager crm;
		private VodSearchType type;

		public SearchImageTask(Context context, TaskManager taskManager,
				TaskListener listener, Map<String, Object> params) {
			super(context, taskManager, listener, params);
		}

		@Override
		protected Bundle _doInBackground(Map<String, Object> params) {
			if (Util.isConnect(context)) {
				crm = (CloudImageManager) params.get("crm");
				type = (VodSearchType) params.get("type");
				TaskResult result = crm.searchImageFiles(this, type);
				taskResult.putSerializable("RESULT", result);
			} else {
				taskResult.putSerializable("RESULT",
						TaskResult.NET_NOT_CONNECT);
			}
			return taskResult;
		}
	}
	
	/**
	 * Background lookup of a download URL for the RemoteVideo given under "rv", using the
	 * manager's service instance.
	 */
	public static class GetImageFileDownLoadUrlTask extends GenericTask{
		private static final String TAG = "GetRemoteFileDownLoadUrlTask";
		
		private CloudImageManager crm;
		private RemoteVideo rv;
		
		public GetImageFileDownLoadUrlTask(Context context, TaskManager taskManager,
				TaskListener listener, Map<String, Object> params) {
			super(context, taskManager, listener, params);
		}
	

		@Override
		protected Bundle _doInBackground(Map<String, Object> params) {
			if (Util.isConnect(context)) {
				crm = (CloudImageManager) params.get("crm");
				rv = (RemoteVideo) params.get("rv");
				// On OK the URL becomes rv's path and rv goes under "INFO"; the service's code
				// goes under "RESULT" either way.
				ServiceResult sr=crm.tcs.getFileDownloadUrl(rv.getId(), false);
				if (sr.getResultCode() == TaskResult.OK){
					FileDownloadUrl fd = (FileDownloadUrl) sr.getReturnData();
					rv.setPath(fd.getDownloadUrl());
					taskResult.putSerializable("INFO", rv);
				}
				taskResult.putSerializable("RESULT", sr.getResultCode());
			} else {
				taskResult.putSerializable("RESULT",
						TaskResult.NET_NOT_CONNECT);
			}
			return taskResult;
		}
		
	}
}
