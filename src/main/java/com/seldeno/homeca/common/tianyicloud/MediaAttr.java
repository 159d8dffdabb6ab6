/*
 * Holds one name/value pair read by simple-xml, and keeps the value as text whatever it measures.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One key fact of a media file, such as its width or its duration, as a name and a value.
 */
@Root(name = "mediaAttr")
public class MediaAttr {
	@Element(name = "name")
	private String name;
	/**
	 * Optional, so an attribute sent without a value reads with value null.
	 */
	@Element(name = "value", required = false)
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "MediaAttr [name=" + name + ", value=" + value + "]";
	}
}
