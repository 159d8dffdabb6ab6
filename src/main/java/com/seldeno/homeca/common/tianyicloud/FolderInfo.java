/*
 * Describes a cloud-drive folder from a folderInfo element. The creation time and the last
 * operation time are each held as XML text and as a Date built on demand; the Dates are not bound
 * to XML. Each getter converts in whichever direction is missing, parsing with yyyy-MM-dd
 * HH:mm:ss, and caches the result, so reading can change fields. rev follows the last operation
 * time: parsing that text sets rev to its epoch milliseconds, and getRev derives rev from a held
 * Date when rev is null.
 */
package com.seldeno.homeca.common.tianyicloud;

import com.seldeno.homeca.common.util.DateUtil;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 云盘文件夹对象
 *
 */
@Root(name = "folderInfo")
public class FolderInfo {
	/** 云盘文件ID */
	@Element(name = "id")
	private Long fileId;
	/** /test/001 */
	@Element(name = "path", required = false)
	private String filePath;
	@Element(name = "name", required = false)
	private String fileName;
	@Element(name = "rev", required = false)
	private Long rev;
	@Element(name = "lastOpTime", required = false)
	private String lastOpTimeStr;
	@Element(name = "createDate", required = false)
	private String createTimeStr;
	
	/**
	 * Neither Date has an annotation, so each one is set only through its setter or by parsing its
	 * text field.
	 */
	private Date createTime;
	private Date lastOpTime;
	
	public Long getFileId() {
		return fileId;
	}
	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Date getCreateTime() {
		if(this.createTime == null && this.createTimeStr != null) {
			this.createTime = DateUtil.getDateFromFormatString(this.createTimeStr, "yyyy-MM-dd HH:mm:ss");
		}
		
		return this.createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	/**
	 * Unlike getRev, this replaces any existing rev whenever it parses the text.
	 */
	public Date getLastOpTime() {
		if(this.lastOpTime == null && this.lastOpTimeStr != null) {
			this.lastOpTime = DateUtil.getDateFromFormatString(this.lastOpTimeStr, "yyyy-MM-dd HH:mm:ss");
			this.rev = this.lastOpTime.getTime();
		}
		return this.lastOpTime;
	}
	public void setLastOpTime(Date lastOpTime) {
		this.lastOpTime = lastOpTime;
	}
	
	/**
	 * Fills rev only when it is null, so a rev from XML or from setRev wins over the Date.
	 * Example: with rev null and a lastOpTime whose getTime() is 1000, this returns 1000 and keeps
	 * it.
	 */
	public Long getRev() {
		if(this.rev == null && this.lastOpTime != null) {
			this.rev = this.lastOpTime.getTime();
		}
		
		return this.rev;
	}
	public void setRev(Long rev) {
		this.rev = rev;
	}
	
	public String getLastOpTimeStr() {
		if(this.lastOpTimeStr == null && this.lastOpTime != null) {
			this.lastOpTimeStr = DateUtil.date2String(this.lastOpTime);
		}
		return lastOpTimeStr;
	}
	/**
	 * Parses only when no Date is held yet; later text leaves the earlier Date and rev in place.
	 */
	public void setLastOpTimeStr(String lastOpTimeStr) {
		if(this.lastOpTime == null && lastOpTimeStr != null) {
			this.lastOpTime = DateUtil.getDateFromFormatString(lastOpTimeStr, "yyyy-MM-dd HH:mm:ss");
			this.rev = this.lastOpTime.getTime();
		}

		this.lastOpTimeStr = lastOpTimeStr;
	}
	public String getCreateTimeStr() {
		if(this.createTimeStr == null && this.createTime != null) {
			this.createTimeStr = DateUtil.date2String(this.createTime);
		}
		return this.createTimeStr;
	}
	/**
	 * Same rule as for the last operation time, except that the creation time never touches rev.
	 */
	public void setCreateTimeStr(String createTimeStr) {
		if(this.createTime == null && createTimeStr != null) {
			this.createTime = DateUtil.getDateFromFormatString(createTimeStr, "yyyy-MM-dd HH:mm:ss");
		}
		
		this.createTimeStr = createTimeStr;
	}
	
	@Override
	public String toString() {
		// getCreateTime and getLastOpTime may parse their texts here. Since rev is read
		// afterwards, it shows any value that getLastOpTime just set.
		return "FolderInfo [createTime=" + getCreateTime() + ", createTimeStr=" +createTimeStr
				+ ", fileId=" + fileId + ", fileName=" + fileName
				+ ", filePath=" + filePath + ", lastOpTime=" + getLastOpTime() + ", lastOpTimeStr=" + lastOpTimeStr
				+ ", rev=" + rev + "]";
	}
	
}
