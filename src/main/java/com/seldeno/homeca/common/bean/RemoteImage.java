/*
 * Describes one remote image by id, path, time, snapshot and size, and records where its local
 * copy is and how far its download has got. Callers set size and update curSize as bytes arrive.
 * isPerfect compares the two values, and isDownloading asks the attached task whether it is still
 * running.
 */
package com.seldeno.homeca.common.bean;

import android.os.AsyncTask;

import com.seldeno.homeca.common.newtask.DownLoadTask;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Metadata for one remote image and its local download progress. The task is held weakly, so this
 * object does not keep a finished task alive, and is not serialized with it.
 */
public class RemoteImage implements Serializable {
	private static final long serialVersionUID = 1878765417757786189L;
	private long id;
	private String path;
	private String time;
	private String snap;
	private long size = 0;
	private String localPath;
	private long localSize = 0;

	/**
	 * Download progress that isPerfect compares against size; both start at zero, so a new object
	 * reads as complete until size is set.
	 */
	private long curSize = 0;

	private transient WeakReference<DownLoadTask> task;

	public RemoteImage() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getSnap() {
		return snap;
	}

	public void setSnap(String snap) {
		this.snap = snap;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getLocalSize() {
		return localSize;
	}

	public void setLocalSize(long localSize) {
		this.localSize = localSize;
	}

	public long getCurSize() {
		return curSize;
	}

	public void setCurSize(long curSize) {
		this.curSize = curSize;
	}

	/**
	 * True once curSize reaches or passes size: with size 5000, a curSize of 5000 gives true and
	 * 4999 gives false.
	 */
	public boolean isPerfect() {
		return curSize >= size;
	}

	/**
	 * False when no task is set, when the referent has been collected, or when the task is pending
	 * or finished; only a live RUNNING task gives true. After deserialization the transient task
	 * is null, so this returns false.
	 */
	public boolean isDownloading() {
		boolean downLoading = false;

		if (task != null) {
			DownLoadTask dt = task.get();
			if (dt != null && dt.getStatus() == AsyncTask.Status.RUNNING) {
				downLoading = true;
			}
		}
		return downLoading;
	}

	public WeakReference<DownLoadTask> getTask() {
		return task;
	}

	public void setTask(WeakReference<DownLoadTask> task) {
		this.task = task;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
