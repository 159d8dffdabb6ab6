/*
 * Maps a fileDiffList element with inline fileDiff children. If there are none, the list stays
 * null, so check for null before iterating; the getter and setter keep the field name fildDiffList
 * as it is.
 */
package com.seldeno.homeca.common.tianyicloud;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "fileDiffList")
public class FileDiffList {
	@ElementList(name = "fileDiff", inline = true, required = false)
	private List<FileDiff> fildDiffList;

	public List<FileDiff> getFildDiffList() {
		return fildDiffList;
	}

	public void setFildDiffList(List<FileDiff> fildDiffList) {
		this.fildDiffList = fildDiffList;
	}

	@Override
	public String toString() {
		return "FileDiffList [fildDiffList=" + fildDiffList + "]";
	}
	

}
