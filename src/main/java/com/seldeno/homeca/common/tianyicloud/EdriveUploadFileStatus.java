/*
 * Maps an uploadFile response holding the upload id, the size and the URL to send the file content
 * to. All three elements are required, so Simple XML fails to parse the response if any of them is
 * missing; toString gives a one-line text form.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "uploadFile")
public class EdriveUploadFileStatus {
	@Element(name = "uploadFileId")
	private long uploadFileId;
	@Element(name = "size")
	private long size;
	@Element(name = "fileUploadUrl")
	private String fileUploadUrl;
	
	public long getUploadFileId() {
		return uploadFileId;
	}
	public void setUploadFileId(long uploadFileId) {
		this.uploadFileId = uploadFileId;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getFileUploadUrl() {
		return fileUploadUrl;
	}
	public void setFileUploadUrl(String fileUploadUrl) {
		this.fileUploadUrl = fileUploadUrl;
	}
	@Override
	public String toString() {
		return "EdriveUploadFileStatus [uploadFileId=" + uploadFileId
				+ ", size=" + size + ", fileUploadUrl=" + fileUploadUrl + "]";
	}
	
}
