/*
 * Holds the query that searchFiles turns into query parameters. Every field starts at zero, false
 * or null except pageNum, so an untouched condition asks for page 1 of the whole drive, any media
 * type and every match.
 */
package com.seldeno.homeca.common.tianyicloud;

/**
 * The query of searchFiles. fileType 1 finds files, 2 folders. fileName matches any name that
 * contains it. folderId 0 searches the whole drive, otherwise everything under that folder.
 * mediaType 1 is images, 3 recordings, 0 any. iconOption 1 asks for thumbnail links. Pages count
 * from 1; a pageSize of 0 gives every match.
 */
public class SearchFileCondition {
	private int fileType;
	/**
	 * Null means searchFiles leaves the fileName parameter out of the query rather than sending an
	 * empty name.
	 */
	private String fileName;
	private long folderId;
	private int mediaType;
	private int iconOption;
	/**
	 * Like fileName, null keeps orderBy out of the query; descending is sent either way, as "true"
	 * or "false".
	 */
	private String orderBy;
	private boolean descending;
	/**
	 * Starts at 1 because pages count from 1; nothing here advances it, so reading the next page
	 * means setting it again.
	 */
	private int pageNum = 1;
	private int pageSize;

	public SearchFileCondition() {
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFolderId() {
		return folderId;
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getIconOption() {
		return iconOption;
	}

	public void setIconOption(int iconOption) {
		this.iconOption = iconOption;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
