/*
 * Holds search results: folder and file elements sit inline under searchFileList, and each kind is
 * bound to its own list. A list stays null when the results contain no element of that kind, and
 * toString prints both lists through their elements' toString.
 */
package com.seldeno.homeca.common.tianyicloud;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "searchFileList")
public class SearchFileList {
	@ElementList(name = "folder", inline = true, required = false)
	private List<EdriveFolder> folderList;
	@ElementList(name = "file", inline = true, required = false)
	private List<EdriveFile> fileList;

	public List<EdriveFolder> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<EdriveFolder> folderList) {
		this.folderList = folderList;
	}

	public List<EdriveFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<EdriveFile> fileList) {
		this.fileList = fileList;
	}

	@Override
	public String toString() {
		return "SearchFileList [folderList=" + folderList + ", fileList="
				+ fileList + "]";
	}
	
	
}
