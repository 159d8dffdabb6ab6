package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The thumbnail links of a fileInfo, all optional.
 */
@Root(name = "icon")
public class Icon {
	@Element(name = "smallUrl", required = false)
	private String smallUrl;
	@Element(name = "mediumUrl", required = false)
	private String mediumUrl;
	@Element(name = "largeUrl", required = false)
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
		return "Icon [smallUrl=" + smallUrl + ", mediumUrl=" + mediumUrl + ", largeUrl=" + largeUrl + "]";
	}
}
