/*
 * Plain holder that the caller fills before uploadSmallFile. That method reads the whole file at
 * localPath into memory and sends parentFolderId and fileName as query parameters.
 */
package com.seldeno.homeca.common.tianyicloud;

/**
 * What uploadSmallFile sends: a local file, the name it gets in the drive and the folder it goes
 * to.
 */
public class UploadFile {
	/**
	 * Primitive, so an unset folder is sent as 0.
	 */
	private long parentFolderId;
	private String localPath;
	private String fileName;

	public UploadFile() {
	}

	public long getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(long parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
