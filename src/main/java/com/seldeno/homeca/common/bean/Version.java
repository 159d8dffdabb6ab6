/*
 * Holds the version check's answer as text fields with no logic; whoever reads it decides,
 * compares and downloads.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * Update information from the version check. The apk is downloaded from url + fileName; versionNo
 * is a number in text form, critcalupdate "1" marks an update the user may not skip, filesize is in
 * Mb.
 */
public class Version implements Serializable {
	private static final long serialVersionUID = -1404651371742683870L;

	/**
	 * Text, so compare only after parsing, since as strings "10" sorts before "9".
	 */
	private String versionNo;
	private String url;
	private String fileName;
	/**
	 * Only the exact text "1" marks a forced update; null or any other value leaves it optional.
	 */
	private String critcalupdate;
	private String versionDesc;
	/**
	 * Text, so a size such as "3.5" must be parsed before any arithmetic.
	 */
	private String filesize;

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCritcalupdate() {
		return critcalupdate;
	}

	public void setCritcalupdate(String critcalupdate) {
		this.critcalupdate = critcalupdate;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
}
