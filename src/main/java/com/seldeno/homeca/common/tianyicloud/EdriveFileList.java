/*
 * Maps a list element whose folder and file children sit inline, with no wrapping element, plus an
 * optional count. This class and EdriveFolder nest each other: a folder may carry a fileList,
 * which again holds folders, so dump walks the whole tree recursively. dump and toString only read
 * the lists and never change them.
 */
package com.seldeno.homeca.common.tianyicloud;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class EdriveFileList {	
	@ElementList(name = "folder", inline = true, required = false)
	private List<EdriveFolder> subFolderList;
	@ElementList(name = "file", inline = true, required = false)
	private List<EdriveFile> subFileList;
	/**
	 * A primitive, so it stays 0 when the element is absent; it is not checked against the list
	 * sizes, and dump leaves it out.
	 */
	@Element(name = "count", required = false)
	private long count;
	

	public List<EdriveFolder> getSubFolderList() {
		return subFolderList;
	}

	public void setSubFolderList(List<EdriveFolder> subFolderList) {
		this.subFolderList = subFolderList;
	}

	public List<EdriveFile> getSubFileList() {
		return subFileList;
	}

	public void setSubFileList(List<EdriveFile> subFileList) {
		this.subFileList = subFileList;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "EdriveFileList [count=" + count + ", subFileList="
				+ subFileList + ", subFolderList=" + subFolderList + "]";
	}
	
	/**
	 * Each list gets a header two spaces below indent, with its entries four spaces below. A list
	 * that was never set prints as "subFolderList=null" or "subFileList=null", and an empty list
	 * prints only its header and closing bracket. Example: with indent "    " the list header is
	 * at four spaces, the subFolderList line at six, and the child folders start at eight.
	 */
	public String dump(String indent){
		if (indent == null) {
			indent = "";
		}
		
		StringBuilder sb = new StringBuilder();
		String lineSpace = System.getProperty("line.separator");
		String subIndent = indent + "  ";
		String subIndent2 = subIndent + "  ";
		sb.append(indent).append("EdriveFileList [");
		
		if(subFolderList != null){
			sb.append(lineSpace).append(subIndent).append("subFolderList[");
			for(EdriveFolder folder : subFolderList){
				// Each folder dump spans several lines and may recurse into its own file list, so
				// the depth of the output follows the XML nesting.
				sb.append(lineSpace).append(folder.dump(subIndent2));
			}
			sb.append(lineSpace).append(subIndent).append("]");
		}else{
			sb.append(lineSpace).append(subIndent).append("subFolderList=null");
		}
		if(subFileList != null){
			sb.append(lineSpace).append(subIndent).append("subFileList[");
			for(EdriveFile file : subFileList){
				sb.append(lineSpace).append(file.dump(subIndent2));
			}
			sb.append(lineSpace).append(subIndent).append("]");
		}else{
			sb.append(lineSpace).append(subIndent).append("subFileList=null");
		}
		
		sb.append(lineSpace).append(indent).append("]");
		
		return sb.toString();
	}

	
}
