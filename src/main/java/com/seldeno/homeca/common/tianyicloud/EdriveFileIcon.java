/*
 * Holds the small, medium and large icon URLs that Simple XML reads from an icon element; each one
 * is optional, so an absent element leaves its field null, and toString and dump render the three
 * values on one line or on several.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;

public class EdriveFileIcon {
	@Element(name = "smallUrl", required = false)
	private String smallUrl;
	@Element(name = "mediumUrl", required = false)
	private String mediumUrl;
	/**
	 * The XML name here is all lowercase, unlike the two names above, and the binding uses exactly
	 * this spelling.
	 */
	@Element(name = "largeurl", required = false)
	private String largeUrl;
	
	public String getSmallUrl() {
		return smallUrl;
	}
	
	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}
	
	public String getMediumUrl() {
		return mediumUrl;
	}
	
	public void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}
	
	public String getLargeUrl() {
		return largeUrl;
	}
	
	public void setLargeUrl(String largeUrl) {
		this.largeUrl = largeUrl;
	}

	@Override
	public String toString() {
		return "EdriveFileIcon [smallUrl=" + smallUrl + ", mediumUrl="
				+ mediumUrl + ", largeUrl=" + largeUrl + "]";
	}

	/**
	 * Prints the header at indent, each URL on its own line four spaces deeper, and the closing
	 * bracket back at indent; with indent "  " the URL lines start at six spaces. A null indent
	 * counts as empty, and a null URL prints as "null".
	 */
	public String dump(String indent){
		if (indent == null) {
			indent = "";
		}
		
		StringBuilder sb = new StringBuilder();
		// The platform line separator is used, so line endings in the output depend on the system.
		String lineSpace = System.getProperty("line.separator");
		String subIndent = indent + "    ";
		sb.append(indent).append("EdriveFileIcon [");
		sb.append(lineSpace).append(subIndent).append("smallUrl=").append(smallUrl);
		sb.append(lineSpace).append(subIndent).append("mediumUrl=").append(mediumUrl);
		sb.append(lineSpace).append(subIndent).append("largeUrl=").append(largeUrl);
		sb.append(lineSpace).append(indent).append("]");
		
		return sb.toString();
	}
}
