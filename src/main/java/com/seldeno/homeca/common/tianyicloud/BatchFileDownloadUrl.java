/*
 * Mapped by the Simple XML framework: the annotations name the elements read into each field and
 * written from it.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One entry of a downloadUrlList: a file id and its download link.
 */
@Root(name = "downloadUrl")
public class BatchFileDownloadUrl {
	/**
	 * Required, so an entry without fileId fails to read; as a primitive long it can never be
	 * null.
	 */
	@Element(name = "fileId")
	private long fileId;
	/**
	 * Optional, so an entry without a link leaves this null.
	 */
	@Element(name = "fileDownloadUrl", required = false)
	private String fileDownloadUrl;

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public String getFileDownloadUrl() {
		return fileDownloadUrl;
	}

	public void setFileDownloadUrl(String fileDownloadUrl) {
		this.fileDownloadUrl = fileDownloadUrl;
	}

	@Override
	public String toString() {
		return "BatchFileDownloadUrl [fileId=" + fileId + ", fileDownloadUrl=" + fileDownloadUrl + "]";
	}
}
