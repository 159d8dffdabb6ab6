/*
 * Describes one cloud-drive file read from a fileInfo element. The last operation time is kept
 * both as the raw text lastOpTimeStr and as a Date built from it on demand. The Date is not bound
 * to XML, so after parsing only the text is set. getLastOpTime parses the text on its first call
 * with the pattern yyyy-MM-dd HH:mm:ss and also overwrites rev with the parsed epoch milliseconds;
 * getLastOpTimeStr goes the other way and fills in the text from a Date. So reading through these
 * getters changes state.
 */
package com.seldeno.homeca.common.tianyicloud;

import com.seldeno.homeca.common.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "fileInfo")
public class FileInfo {
	/* 云盘文件ID */
	@Element(name = "id")
	private Long id;
	@Element(name = "rev", required = false)
	private Long rev;
	/* 文件名称 */
	@Element(name = "name", required = false)
	private String name;
	/* 文件大小 */
	@Element(name = "size", required = false)
	private Long size;
	/* 文件md5 */
	@Element(name = "md5", required = false)
	private String md5;
	/* 创建时间 */
	@Element(name = "createDate", required = false)
	private String createDate;
	/* 最后操作时间 */
	@Element(name = "lastOpTime", required = false)
	private String lastOpTimeStr;
	
	/**
	 * Has no annotation, so it is never read from or written to XML; only setLastOpTime or parsing
	 * of lastOpTimeStr sets it.
	 */
	private Date lastOpTime;
	/* 文件路径 */
	@Element(name = "path", required = false)
	private String filePath;
	/* 父云盘文件ID */
	@Element(name = "parentFolderId", required = false)
	private Long parentId;	
	/* 文件类型 */
	@Element(name = "mediaType", required = false)
	private Integer mediaType;	
	/* 文件关键信息数组 */
	@ElementList(entry = "mediaAttr", inline = true, required = false)
	private List<MediaAttr> mediaAttrList;
	@Element(name = "icon", required = false)
	private Icon icon;

	public Long getParentId() {
		return parentId;
	}
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * Once a Date is held, it is returned as is, even if setLastOpTimeStr later stores different
	 * text.
	 */
	public Date getLastOpTime() {
		if(this.lastOpTime == null && this.lastOpTimeStr != null) {
			this.lastOpTime = DateUtil.getDateFromFormatString(this.lastOpTimeStr, "yyyy-MM-dd HH:mm:ss");
			// rev becomes the parsed time in milliseconds since the epoch, so a rev read from XML
			// is replaced on the first call that parses.
			this.rev = this.lastOpTime.getTime();
		}

		return this.lastOpTime;
	}
	public void setLastOpTime(Date lastOpTime) {
		this.lastOpTime = lastOpTime;
	}
	public Integer getMediaType() {
		return mediaType;
	}
	public void setMediaType(Integer mediaType) {
		this.mediaType = mediaType;
	}
	public List<MediaAttr> getMediaAttrList() {
		return mediaAttrList;
	}
	public void setMediaAttrList(List<MediaAttr> mediaAttrList) {
		this.mediaAttrList = mediaAttrList;
	}
	public Icon getIcon() {
		return icon;
	}
	public void setIcon(Icon icon) {
		this.icon = icon;
	}
	public Long getRev() {
		return rev;
	}
	public void setRev(Long rev) {
		this.rev = rev;
	}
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
	public String getLastOpTimeStr() {
		// The text is filled in only when it is missing and a Date exists; after that it is
		// cached, and a later setLastOpTime does not refresh it.
		if(this.lastOpTimeStr == null && this.lastOpTime != null) {
			this.lastOpTimeStr = DateUtil.date2String(this.lastOpTime);
		}
		
		return this.lastOpTimeStr;
	}
	public void setLastOpTimeStr(String lastOpTimeStr) {
		// New text is parsed only when no Date is held yet. Otherwise the earlier Date and rev
		// stay while the text changes, so the two can disagree.
		if(this.lastOpTime == null && lastOpTimeStr != null) {
			this.lastOpTime = DateUtil.getDateFromFormatString(lastOpTimeStr, "yyyy-MM-dd HH:mm:ss");
			this.rev = this.lastOpTime.getTime();
		}

		this.lastOpTimeStr = lastOpTimeStr;
	}
	
	@Override
	public String toString() {
		// Because this calls getLastOpTime, printing the object can set lastOpTime and overwrite
		// rev. Concatenation runs left to right, so the rev shown at the end already reflects that
		// change.
		return "FileInfo [createDate=" + getCreateDate() + ", filePath=" + filePath
				+ ", icon=" + icon + ", id=" + id + ", lastOpTime=" + getLastOpTime() + ", lastOpTimeStr=" + lastOpTimeStr
				+ ", md5=" + md5 + ", mediaAttrList=" + mediaAttrList
				+ ", mediaType=" + mediaType + ", name=" + name
				+ ", parentId=" + parentId + ", rev=" + getRev() + ", size=" + size + "]";
	}
	
}
