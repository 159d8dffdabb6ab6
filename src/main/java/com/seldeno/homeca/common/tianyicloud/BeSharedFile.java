/*
 * Simple XML maps the element names to the fields. Every field is a wrapper type or a String, so a
 * missing optional element stays null.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One file another account shared with this one. Only id is required.
 */
@Root(name = "beSharedFile")
public class BeSharedFile {
	/**
	 * Required, so a beSharedFile element without id fails to read.
	 */
	@Element(name = "id")
	private Long id;
	@Element(name = "name", required = false)
	private String name;
	/**
	 * A Long rather than a long, so a missing size stays null, and unboxing it then throws.
	 */
	@Element(name = "size", required = false)
	private Long size;
	/**
	 * Kept as the text the XML carries; it is not parsed into a date.
	 */
	@Element(name = "shareDate", required = false)
	private String shareDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getShareDate() {
		return shareDate;
	}

	public void setShareDate(String shareDate) {
		this.shareDate = shareDate;
	}

	@Override
	public String toString() {
		return "BeSharedFile [id=" + id + ", name=" + name + ", size=" + size + ", shareDate=" + shareDate + "]";
	}
}
