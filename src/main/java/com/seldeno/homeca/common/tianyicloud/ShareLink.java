/*
 * Pairs a file id with its public link as simple-xml reads them. fileId is a required primitive,
 * while url is optional and stays null when the reply leaves it out.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A public link to one file.
 */
@Root(name = "shareLink")
public class ShareLink {
	@Element(name = "fileId")
	private long fileId;
	@Element(name = "url", required = false)
	private String url;

	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "ShareLink [fileId=" + fileId + ", url=" + url + "]";
	}
}
