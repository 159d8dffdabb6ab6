/*
 * Maps an XML beSharedFileList element to a list of BeSharedFile entries through Simple XML
 * annotations.
 */
package com.seldeno.homeca.common.tianyicloud;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "beSharedFileList")
public class BeSharedFileList {
	
	/**
	 * With inline set, each entry is a direct beSharedFile child of the root, with no wrapping
	 * list element around them.
	 */
	@ElementList(inline = true, name = "beSharedFile")
	private List<BeSharedFile> beSharedileList;

	public List<BeSharedFile> getBeSharedileList() {
		return beSharedileList;
	}

	public void setBeSharedileList(List<BeSharedFile> beSharedileList) {
		this.beSharedileList = beSharedileList;
	}

	@Override
	public String toString() {
		return "BeSharedFileList [beSharedileList=" + beSharedileList + "]";
	}
}
