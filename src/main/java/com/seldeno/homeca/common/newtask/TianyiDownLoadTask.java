/*
 * Resumes a file download into the RemoteVideo's local path. It asks the server only for bytes
 * past the current file length, appends them, keeps rv's current size in step and publishes
 * progress. It then reports OK or DOWNLOAD_ERROR depending on rv.isPerfect().
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.util.WebServiceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class TianyiDownLoadTask extends DownLoadTask {
	private RemoteVideo rv;

	public TianyiDownLoadTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		rv = (RemoteVideo)delegateParams.get("rv");
		// ask only for the bytes not yet on disk, as the file is appended to
		File file = new File(rv.getLocalPath());
		rv.setCurSize(file.length());
		// For a file already 4096 bytes long, the header reads "bytes=4096-" and the counter
		// starts at 4096. An empty or missing file gives "bytes=0-", which asks for the whole
		// resource.
		HttpResponse response = WebServiceHelper.httpGetRes(rv.getPath(), Collections.singletonMap("Range", "bytes=" + file.length() + "-"), null);
		if(response != null){
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					FileOutputStream output = new FileOutputStream(file,true);
					InputStream input = entity.getContent();
					
					byte[] buffer = new byte[1024];
					int readLen = 0;
					// Set before the loop so every progress bundle carries PROCESS; the final
					// result replaces it after the loop.
					taskResult.putSerializable("RESULT", TaskResult.PROCESS);
					long curTime = System.currentTimeMillis();
					// 追加写入本地文件，每秒最多通知一次进度
					while ((readLen = input.read(buffer)) != -1) {
						// Cancelling stops reading mid-stream; the bytes already appended stay on
						// disk, so a later run asks only for the rest.
						if(isCancelled()){
							break;
						}
						output.write(buffer, 0, readLen);
						rv.setCurSize(rv.getCurSize() + readLen);
						if (System.currentTimeMillis() - curTime > 1000) {
							curTime = System.currentTimeMillis();
							publishProgress(taskResult);
						}
					}
					
					output.flush();
					output.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		// only a file that reached its size is done; a failed, refused or stopped download is not
		taskResult.putSerializable("RESULT", rv.isPerfect() ? TaskResult.OK : TaskResult.DOWNLOAD_ERROR);
		return taskResult;
	}
}
