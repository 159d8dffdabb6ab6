/*
 * Holds the downloadUrl element of the drive's reply as simple-xml reads it. The element is
 * required, so a reply without it fails the read and the call ends as IO_ERROR.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The reply of getFileDownloadUrl: a link that fetches the file's bytes without a token.
 */
@Root(name = "fileDownloadUrl")
public class FileDownloadUrl {
	@Element(name = "downloadUrl")
	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String toString() {
		return "FileDownloadUrl [downloadUrl=" + downloadUrl + "]";
	}
}
