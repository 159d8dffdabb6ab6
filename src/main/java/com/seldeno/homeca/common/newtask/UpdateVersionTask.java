/*
 * Checks for a newer app version and, with the user's consent, downloads and installs it. The
 * background thread holds lock for the whole run and twice parks on condition after publishing
 * PROCESS_QUESTION, once before downloading and once before installing. The other side answers
 * each question by calling signal(). It can take the lock only while the task is waiting, since
 * await releases it.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.Version;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.DatabaseHelper;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.Util;
import com.seldeno.homeca.gd.HomecaApplication;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UpdateVersionTask extends GenericTask {
	private static final String TAG = "UpdateVersionTask";
	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();

	public UpdateVersionTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> delegateParams) {
		super(context, taskManager, taskListener, delegateParams);
	}

	/**
	 * Wakes the background task from its current wait. Condition.signal has no effect when no
	 * thread is waiting, so it must follow the PROCESS_QUESTION progress update, not precede it.
	 */
	public void signal() {
		lock.lock();
		try {
			condition.signal(); // 唤醒等待用户确认的后台任务
		} finally {
			lock.unlock();
		}
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		if(Util.isConnect(context)) {
			lock.lock();
			try { // 请求版本号信息
				Command command = new Command();
				Version version = command.getVersionInfo();
				if (version == null) { // 请求版本号信息失败
					taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
				} else { // 请求版本号信息成功
					// A non-numeric version number throws NumberFormatException, which the generic
					// catch turns into UNKNOWERROR. An equal or lower number ends the task without
					// writing RESULT.
					int versionCode = Integer.parseInt(version.getVersionNo());
					HomecaApplication.instance.setDownloadUrl(version.getUrl()+version.getFileName());
					if (versionCode > DatabaseHelper.versionCode) { // 发现新的版本

						taskResult.putSerializable("INFO", version); // 保留版本号信息
						taskResult.putSerializable("PERCENT", CurTask.GetVersion);
						taskResult.putSerializable("RESULT",TaskResult.PROCESS_QUESTION);
						
						publishProgress(taskResult); // 发现新版本
						condition.await(); // 请求用户程序升级
						
						
						taskResult.putSerializable("PERCENT", CurTask.DownLoad);
						taskResult.putSerializable("RESULT", TaskResult.PROCESS);
						publishProgress(taskResult); // 用户确认更新
						// 下载程序
						boolean inDownloadDir = isInDownloadDir(version.getFileName());
						if(inDownloadDir && FileUtils.isFileExist(FileUtils.FILEPATH + version.getFileName())){ // 在下载目录发现APK
							FileUtils.deleteFile(FileUtils.FILEPATH + version.getFileName());
						}
						boolean downloaded=inDownloadDir && FileUtils.downFile(FileUtils.FILEPATH,version.getUrl()+version.getFileName(), version.getFileName());
						if (downloaded) { // 下载完毕
							taskResult.putSerializable("RESULT", TaskResult.PROCESS_QUESTION);
							publishProgress(taskResult); // 完成下载
							condition.await(); // 请求用户程序升级
							taskResult.putSerializable("PERCENT", CurTask.Update);
							taskResult.putSerializable("RESULT", TaskResult.PROCESS);
							publishProgress(taskResult); // 用户确认安装APK
							String localFileName = version.getFileName();
							File file = new File(FileUtils.FILEPATH + localFileName);
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							String type = "application/vnd.android.package-archive";
							intent.setDataAndType(Uri.fromFile(file), type);
							context.startActivity(intent);
							// System.exit ends the process right after the installer is started,
							// so this value is never returned to a listener.
							taskResult.putSerializable("RESULT", TaskResult.CANCELLED);
							System.exit(0);
						} else { // 文件下载失败
							taskResult.putSerializable("RESULT", TaskResult.DOWNLOAD_ERROR);
						}
					}
				}
			} catch (InterruptedException e) { // 用户终止更新任务
				e.printStackTrace();
				taskResult.putSerializable("RESULT", TaskResult.INTERRUPTED);
			} catch (Exception e) {
				e.printStackTrace();
				taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			} finally {
				lock.unlock();
			}	
		} else {
			taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}			
		return taskResult;
	}

	/**
	 * Compares canonical paths so that "..", symbolic links and redundant separators are resolved
	 * first. For example, with a base of /d, the name ../x.apk resolves to /x.apk, which does not
	 * start with "/d/" and is rejected. A null name is rejected too.
	 */
	private static boolean isInDownloadDir(String fileName) throws IOException {
		if (fileName == null) {
			return false;
		}
		String base = new File(FileUtils.FILEPATH).getCanonicalPath();
		String target = new File(FileUtils.FILEPATH + fileName).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	public enum CurTask {
		GetVersion, DownLoad, Update
	}

}
