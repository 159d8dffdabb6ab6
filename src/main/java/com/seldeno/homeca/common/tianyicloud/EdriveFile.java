/*
 * Maps one file element of a cloud listing reply through Simple XML. The id is required, the other
 * fields are optional, and icon is a nested element. dump renders the same fields as an indented
 * multi-line block and hands the icon to its own dump at a deeper indent.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "file")
public class EdriveFile {
	/**
	 * Without required=false, a file element lacking an id fails to deserialize.
	 */
	@Element(name = "id")
	private Long id;

	@Element(name = "name", required = false)
	private String name;

	@Element(name = "size", required = false)
	private Long size;

	@Element(name = "md5", required = false)
	private String md5;

	@Element(name = "createDate", required = false)
	private String createDate;

	@Element(name = "icon", required = false)
	private EdriveFileIcon icon;

	@Element(name = "rev", required = false)
	private Long rev;	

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

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public EdriveFileIcon getIcon() {
		return icon;
	}

	public void setIcon(EdriveFileIcon icon) {
		this.icon = icon;
	}
	
	public Long getRev() {
		return rev;
	}

	public void setRev(Long rev) {
		this.rev = rev;
	}
	@Override
	public String toString() {
		return "EdriveFile [id=" + id + ", name=" + name + ", size=" + size
				+ ", md5=" + md5 + ", createDate=" + createDate + ", icon="
				+ icon + ", rev=" + rev + "]";
	}

	/**
	 * A null indent counts as none, and each field gets its own line two spaces deeper than the
	 * bracket lines. For example, indent "  " puts fields at four spaces and the closing bracket
	 * at two.
	 */
	public String dump(String indent) {
		if (indent == null) {
			indent = "";
		}
		StringBuilder sb = new StringBuilder();
		// Uses the host platform's line separator, so the block splits into lines on that system.
		String lineSpace = System.getProperty("line.separator");
		String subIndent = indent + "  ";

		sb.append(indent).append("EdriveFile [");
		sb.append(lineSpace).append(subIndent).append("id=").append(id);
		sb.append(lineSpace).append(subIndent).append("name=").append(name);
		sb.append(lineSpace).append(subIndent).append("size=").append(size);
		sb.append(lineSpace).append(subIndent).append("md5=").append(md5);

		// The icon renders itself at subIndent; without one, a literal icon=null line keeps the
		// field visible.
		if (icon != null) {
			sb.append(lineSpace).append(icon.dump(subIndent));
		} else {
			sb.append(lineSpace).append(subIndent).append("icon=null");
		}
		sb.append(lineSpace).append(subIndent).append("createDate=")
				.append(createDate);
		sb.append(lineSpace).append(subIndent).append("rev=")
		.append(rev);
		sb.append(lineSpace).append(indent).append("]");

		return sb.toString();
	}

}
