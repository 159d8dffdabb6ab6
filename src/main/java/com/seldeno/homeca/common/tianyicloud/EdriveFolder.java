/*
 * Maps one folder element. id, name, createDate and rev are required; fileCount and a nested
 * fileList are optional. Because fileList maps to EdriveFileList, which holds further folders, one
 * parsed folder can be the root of a whole subtree. createDate is kept as raw text and is not
 * parsed here.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "folder")
public class EdriveFolder {
	/**
	 * This element and the next three are required, so Simple XML rejects a folder element that
	 * lacks any of them.
	 */
	@Element(name = "id")
	private long id;
	@Element(name = "name")
	private String name;
	@Element(name = "createDate")
	private String createDate;
	@Element(name = "rev")
	private long rev;
	/**
	 * A primitive long, so an absent fileCount reads as 0, the same as a real zero.
	 */
	@Element(name = "fileCount", required = false)
	private long fileCount;
	@Element(name = "fileList", required = false)
	private EdriveFileList subFileList;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public long getRev() {
		return rev;
	}

	public void setRev(long rev) {
		this.rev = rev;
	}

	public long getFileCount() {
		return fileCount;
	}

	public void setFileCount(long fileCount) {
		this.fileCount = fileCount;
	}

	public EdriveFileList getSubFileList() {
		return subFileList;
	}

	public void setSubFileList(EdriveFileList subFileList) {
		this.subFileList = subFileList;
	}

	@Override
	public String toString() {
		return "EdriveFolder [id=" + id + ", name=" + name + ", createDate="
				+ createDate + ", rev=" + rev + ", fileCount=" + fileCount
				+ ", subFileList=" + subFileList + "]";
	}

	/**
	 * The scalar fields go four spaces below indent. The nested list gets subIndent, so its own
	 * header lines up with those fields and its children go further in. Example: with indent ""
	 * the fields sit at four spaces, the list's inner headers at six and child folders at eight. A
	 * null indent counts as empty.
	 */
	public String dump(String indent){
		if (indent == null) {
			indent = "";
		}
		
		StringBuilder sb = new StringBuilder();
		String lineSpace = System.getProperty("line.separator");
		String subIndent = indent + "    ";
		sb.append(indent).append("EdriveFolder [");
		sb.append(lineSpace).append(subIndent).append("id=").append(id);
		sb.append(lineSpace).append(subIndent).append("name=").append(name);
		sb.append(lineSpace).append(subIndent).append("createDate=").append(createDate);
		sb.append(lineSpace).append(subIndent).append("rev=").append(rev);
		sb.append(lineSpace).append(subIndent).append("fileCount=").append(fileCount);
		if(subFileList != null){
			sb.append(lineSpace).append(subFileList.dump(subIndent));
		}else{
			sb.append(lineSpace).append(subIndent).append("subFileList=null");
		}
		sb.append(lineSpace).append(indent).append("]");
		
		return sb.toString();
	}
	
}
