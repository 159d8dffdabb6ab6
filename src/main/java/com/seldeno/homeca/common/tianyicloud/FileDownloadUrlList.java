/*
 * Collects batch download URL entries from a downloadUrlList element, each written inline as a
 * downloadUrl child. The list starts out empty, so add and toString work on a new instance without
 * a setter call.
 */
package com.seldeno.homeca.common.tianyicloud;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "downloadUrlList")
public class FileDownloadUrlList {
	@ElementList(entry = "downloadUrl", required = false, inline = true)
	private ArrayList<BatchFileDownloadUrl> fileDownloadUrlList = new ArrayList<BatchFileDownloadUrl>();

	public ArrayList<BatchFileDownloadUrl> getFileDownloadUrlList() {
		return fileDownloadUrlList;
	}

	public void setFileDownloadUrlList(ArrayList<BatchFileDownloadUrl> fileDownloadUrlList) {
		this.fileDownloadUrlList = fileDownloadUrlList;
	}

	public void add(BatchFileDownloadUrl fileDownloadUrl) {
		this.fileDownloadUrlList.add(fileDownloadUrl);
	}

	@Override
	public String toString() {
		// Shows only how many entries there are, not the entries themselves.
		return "FileDownloadUrlList [fileDownloadUrlList.size=" + fileDownloadUrlList.size() + "]";
	}
	
}
