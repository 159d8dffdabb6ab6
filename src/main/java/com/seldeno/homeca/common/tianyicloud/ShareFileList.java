/*
 * Maps a shareFileList element whose file children sit inline; the list stays null when there are
 * none, and toString prints the whole list.
 */
package com.seldeno.homeca.common.tianyicloud;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "shareFileList")
public class ShareFileList {
	@ElementList(name = "file", inline = true, required = false)
	private List<EdriveFile> fileList;

	public List<EdriveFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<EdriveFile> fileList) {
		this.fileList = fileList;
	}

	@Override
	public String toString() {
		return "ShareFileList [fileList=" + fileList + "]";
	}

}
