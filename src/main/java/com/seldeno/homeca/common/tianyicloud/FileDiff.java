/*
 * Holds one change entry that simple-xml reads from the drive's XML replies. id must be present or
 * the read fails; opType and rev are boxed, so an absent element stays null instead of turning
 * into 0.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One change of a file since a revision: the file, what was done to it and the new revision.
 */
@Root(name = "fileDiff")
public class FileDiff {
	@Element(name = "id")
	private Long id;
	@Element(name = "opType", required = false)
	private Integer opType;
	@Element(name = "rev", required = false)
	private Long rev;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getOpType() {
		return opType;
	}

	public void setOpType(Integer opType) {
		this.opType = opType;
	}

	public Long getRev() {
		return rev;
	}

	public void setRev(Long rev) {
		this.rev = rev;
	}

	@Override
	public String toString() {
		return "FileDiff [id=" + id + ", opType=" + opType + ", rev=" + rev + "]";
	}
}
