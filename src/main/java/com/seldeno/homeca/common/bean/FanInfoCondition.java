/*
 * Serializable set of fan-query values: the same agent, user, name, favorite, remark, focus,
 * gender, age and rank fields as FanInfo, without CustId, IsSpecial and PicFileName, plus a page
 * number and a page size.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class FanInfoCondition implements Serializable {

	private static final long serialVersionUID = 3345456666303622977L;
	private String AgentId;
	private String UserCelId;
	private String CustName;
	private String Favorite;
	private String Remark;
	/**
	 * The wrapper-typed fields can be null, so a reader can tell them apart from a set value;
	 * PageNo and PageSize are primitive ints and read 0 until set.
	 */
	private Boolean IsFocused;
	private Integer Gender;
	private String Age;
	private Integer Rank;
	/**
	 * No range is enforced, so zero or negative paging values pass through unchanged.
	 */
	private int PageNo;
	private int PageSize;

	public String getAgentId() {
		return AgentId;
	}

	public void setAgentId(String agentId) {
		AgentId = agentId;
	}

	public String getUserCelId() {
		return UserCelId;
	}

	public void setUserCelId(String userCelId) {
		UserCelId = userCelId;
	}

	public String getCustName() {
		return CustName;
	}

	public void setCustName(String name) {
		CustName = name;
	}

	public String getFavorite() {
		return Favorite;
	}

	public void setFavorite(String favorite) {
		Favorite = favorite;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public Boolean getIsFocused() {
		return IsFocused;
	}

	public void setIsFocused(Boolean isFocused) {
		IsFocused = isFocused;
	}

	public Integer getGender() {
		return Gender;
	}

	public void setGender(Integer gender) {
		Gender = gender;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public Integer getRank() {
		return Rank;
	}

	public void setRank(Integer rank) {
		Rank = rank;
	}

	public int getPageNo() {
		return PageNo;
	}

	public void setPageNo(int pageNo) {
		PageNo = pageNo;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

}
