/*
 * Pages through recorded video files in a camera's cloud folder day by day, building RemoteVideo
 * entries that point into the local cloud directory. searchRecordFiles authenticates and finds the
 * folder once, then either fetches a page for a day or moves to a day already held in vodMapList,
 * according to the direction asked for. curDate, minDate and maxDate track the day shown and the
 * range searched so far. SearchRecordTask and GetRemoteFileDownLoadUrlTask call into a manager
 * passed under "crm" on a background thread.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudRecordManager {

	private CameraInfo mCameraInfo;
	private Context context;
	private TaskListener mListener;
	
	/**
	 * The day on show and the outer days searched so far; they start equal, so the first Next or
	 * Pre step always queries.
	 */
	Date curDate  = new Date();
	Date minDate  = new Date(curDate.getTime());
	Date maxDate  = new Date(curDate.getTime());
	
	private TianyiCloudService tcs;
	/**
	 * Once true, later searches skip the token request.
	 */
	private boolean authored = false;
	/**
	 * Groups per yyyyMMdd day, each with GROUPNAME, FETCHEDALL and FILEMAPLIST, kept across calls
	 * so stepping back to a fetched day needs no query.
	 */
	private Map<String, Map<String,Object>> vodMapList;
	private Map<String,Object> curMap = new HashMap<String,Object>();
	private List<RemoteVideo> vodList = new ArrayList<RemoteVideo>();
	
	private int pageSize = 30;
	/**
	 * Stays 0 until a folder search by the camera's name returns at least one folder.
	 */
	private long folderid = 0;
	
	public CloudRecordManager(Context context, CameraInfo cameraInfo,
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
	 * Moves or refreshes the shown day and returns OK or the failing service code. After the call,
	 * curDate and curMap agree on the day shown.
	 */
	TaskResult searchRecordFiles(GenericTask task, VodSearchType type) {
		TaskResult ret = TaskResult.OK;
		if (!authored){
			// A failed token request returns its code at once, leaving authored false so the next
			// call retries.
			ServiceResult sr=tcs.getTokenByAcc(mCameraInfo.getCloudAcc()+"@189.cn");
			if (sr.getResultCode() != TaskResult.OK) {
				return sr.getResultCode();
			}else{
				authored = true;
			}
		}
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
		// Snapshots used to undo the move when the step ends without a group.
		Date lastDate = this.curDate;
		Map<String,Object> lastMap = curMap==null?new HashMap<String, Object>():curMap;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
		boolean needSearch = false;
		int sub = 0;
		int curPage = 1;
		// Only the Next and Pre cases reassign endDate; for SearchCur the walk never runs, because
		// needSearch is set.
		Date endDate = minDate;
		GregorianCalendar gc = new GregorianCalendar();
		
		gc.setTime(this.curDate);
		
		switch (type) {
		case SearchCur:// 相同记录，刷新
			needSearch = true;
			break;
		case SearchNext:// 未来记录，增加
			sub=1;
			endDate = maxDate;
			// Sitting on maxDate means no cached day lies ahead, so the range grows by one day and
			// that day is queried.
			if (this.curDate.equals(maxDate)){
				gc.add(GregorianCalendar.DAY_OF_YEAR, sub);
				this.curDate = gc.getTime();
				maxDate = this.curDate;
				needSearch = true;
			}
			break;
		case SearchPre:// 过去记录，增加
			sub = -1;
			endDate = minDate;
			// The mirror case: on minDate, the range grows one day back and that day is queried.
			if (this.curDate.equals(minDate)){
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
			// Resumes after the held entries. For example, 60 entries give page 3, and 10 entries
			// give ceil(0.33)+1 = 2.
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
			
			// Same query shape as for photos, but with media type 3, still filtered by the day
			// string as the file name.
			SearchFileCondition sc = new SearchFileCondition();
			sc.setFolderId(folderid);
			sc.setMediaType(3);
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
				// A new group is stored even when the page has no files, so the day counts as
				// visited.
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
					for (int i = 0; i < efl.size(); i++) {
						String localFile;
						EdriveFile ef = efl.get(i);
						// The local path is CLOUDPATH/<camera>_<cloud file name>, keeping the
						// cloud name whole, extension included.
						localFile = FileUtils.CLOUDPATH+"/"+mCameraInfo.getCamerain()+ "_"+ef.getName();
						RemoteVideo rv = new RemoteVideo();
						rv.setLocalPath(localFile);
						fileMapList.add(rv);
						rv.setTime(ef.getName());
						rv.setSnap(ef.getIcon().getSmallUrl());
						rv.setSize(ef.getSize());
						rv.setId(ef.getId());
					}
					
				}
			}
		} else {
			// Walks day by day toward endDate until vodMapList holds a group for the day reached.
			gc.add(GregorianCalendar.DAY_OF_YEAR, sub);
			this.curDate = gc.getTime();
			curMap = vodMapList.get(format.format(this.curDate));
			while (curMap == null && !this.curDate.equals(endDate)){
				gc.add(GregorianCalendar.DAY_OF_YEAR, sub);
				this.curDate = gc.getTime();
				curMap = vodMapList.get(format.format(this.curDate));
			}
		}
		// Without a group, the date and group from before the step come back.
		this.curDate = (curMap==null) ? lastDate : this.curDate;
		curMap = (curMap==null) ? lastMap : curMap;
		return ret;
	}


	/**
	 * Runs searchRecordFiles off the main thread when connected and stores its TaskResult under
	 * "RESULT".
	 */
	public static class SearchRecordTask extends GenericTask {

		private static final String TAG = "SearchRecordTask";
		private CloudRecordManager crm;
		private VodSearchType type;

		public SearchRecordTask(Context context, TaskManager taskManager,
				TaskListener listener, Map<String, Object> params) {
			super(context, taskManager, listener, params);
		}

		@Override
		protected Bundle _doInBackground(Map<String, Object> params) {
			if (Util.isConnect(context)) {
				crm = (CloudRecordManager) params.get("crm");
				type = (VodSearchType) params.get("type");
				TaskResult result = crm.searchRecordFiles(this, type);
				taskResult.putSerializable("RESULT", result);
			} else {
				taskResult.putSerializable("RESULT",
						TaskResult.NET_NOT_CONNECT);
			}
			return taskResult;
		}
	}
	
	public static class GetRemoteFileDownLoadUrlTask extends GenericTask{
		private static final String TAG = "GetRemoteFileDownLoadUrlTask";
		
		private CloudRecordManager crm;
		private RemoteVideo rv;
		
		public GetRemoteFileDownLoadUrlTask(Context context, TaskManager taskManager,
				TaskListener listener, Map<String, Object> params) {
			super(context, taskManager, listener, params);
		}
	

		@Override
		protected Bundle _doInBackground(Map<String, Object> params) {
			if (Util.isConnect(context)) {
				crm = (CloudRecordManager) params.get("crm");
				rv = (RemoteVideo) params.get("rv");
				// A successful lookup stores the URL as rv's path and returns rv under "INFO";
				// "RESULT" carries the service code in every connected case.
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
