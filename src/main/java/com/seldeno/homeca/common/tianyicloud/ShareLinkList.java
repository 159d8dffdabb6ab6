/*
 * Maps a shareLinkList element whose shareLink entries sit inline; since they are optional, the
 * list may be null.
 */
package com.seldeno.homeca.common.tianyicloud;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "shareLinkList")
public class ShareLinkList {
	@ElementList(entry = "shareLink", required = false, inline = true)
	private List<ShareLink> shareLinkList;

	public List<ShareLink> getShareLinkList() {
		return shareLinkList;
	}

	public void setShareLinkList(List<ShareLink> shareLinkList) {
		this.shareLinkList = shareLinkList;
	}

	@Override
	public String toString() {
		// Prints only the number of entries, and counts a null list as 0.
		return "ShareLinkList size=" + (shareLinkList == null ? 0 : shareLinkList.size());
	}

	
}
