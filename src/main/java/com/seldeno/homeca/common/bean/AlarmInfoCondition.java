/*
 * Describes a query for alarm records. It can be built empty, pre-filled for a paged search, or
 * loaded from JSON through the inherited loadJSON, and AlarmInfos builds one for each page it asks
 * for.
 */
package com.seldeno.homeca.common.bean;

public class AlarmInfoCondition extends SerializableE {
	/**
	 * ActionBy defaults to 1 and ActionByData to an empty string. Every other field stays null
	 * unless initSearch or a setter fills it.
	 */
	private Integer ActionBy = 1;
	private String ActionByData = "";
	private String StartTime = null, EndTime = null;
	private Integer PageIndex = null, PageSize = null, MessageType = null;
	public static final int INIT_SEARCH = 1;

	public AlarmInfoCondition() {
		super();
	}

	public AlarmInfoCondition(int initType) {
		super();

		// Only INIT_SEARCH is handled; any other initType leaves the same state as the no-argument
		// constructor.
		switch (initType) {
		case INIT_SEARCH:
			initSearch();
			break;
		}
	}

	public AlarmInfoCondition(String JSONData) {
		super();
		this.loadJSON(JSONData);
	}

	public Integer getActionBy() {
		return ActionBy;
	}

	public void setActionBy(Integer actionBy) {
		ActionBy = actionBy;
	}

	public String getActionByData() {
		return ActionByData;
	}

	public void setActionByData(String actionByData) {
		ActionByData = actionByData;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public Integer getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		PageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return PageSize;
	}

	public void setPageSize(Integer pageSize) {
		PageSize = pageSize;
	}

	public Integer getMessageType() {
		return MessageType;
	}

	public void setMessageType(Integer messageType) {
		MessageType = messageType;
	}

	/**
	 * Gives a first-page search of 10 items with MessageType 0, and sets both times to empty
	 * strings rather than null.
	 */
	private void initSearch() {
		StartTime = "";
		EndTime = "";
		PageIndex = 0;
		PageSize = 10;
		MessageType = 0;
	}

}
