/*
 * Wraps a listFiles response: an optional lastRev, which stays 0 when absent, and a required
 * fileList holding the folders and files. dump prints lastRev two spaces in and passes that indent
 * to the list's own dump, which nests further at each level.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "listFiles")
public class ListFiles {
	@Element(name = "lastRev", required = false)
	private long lastRev;
	@Element(name = "fileList")
	private EdriveFileList fileList;
	
	public long getLastRev() {
		return lastRev;
	}

	public void setLastRev(long lastRev) {
		this.lastRev = lastRev;
	}

	public EdriveFileList getFileList() {
		return fileList;
	}

	public void setFileList(EdriveFileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public String toString() {
		return "ListFiles [fileList=" + fileList + ", lastRev=" + lastRev + "]";
	}

	/**
	 * fileList must be set before this is called; parsing guarantees it because the element is
	 * required, but an instance built by hand needs setFileList first.
	 */
	public String dump(String indent){
		if (indent == null) {
			indent = "";
		}
		
		StringBuilder sb = new StringBuilder();
		String lineSpace = System.getProperty("line.separator");
		String subIndent = indent + "  ";
		sb.append(indent).append("ListFiles [");
		sb.append(lineSpace).append(subIndent).append("lastRev=").append(lastRev);
		sb.append(lineSpace).append(fileList.dump(subIndent));
		sb.append(lineSpace).append(indent).append("]");
		
		return sb.toString();
	}

}
