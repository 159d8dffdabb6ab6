/*
 * Serializable profile of one customer tied to an agent and a user: customer id and name,
 * favorite, remark, special and focused flags, picture file name, gender, age and rank, each with
 * a getter and setter.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class FanInfo implements Serializable {
	private static final long serialVersionUID = 7668471531984491379L;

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

	public String getCustId() {
		return CustId;
	}

	public void setCustId(String custId) {
		CustId = custId;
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

	/**
	 * The Boolean and Integer wrappers return null until set, so unboxing IsSpecial, IsFocused,
	 * Gender or Rank into a primitive throws a NullPointerException.
	 */
	public Boolean getIsSpecial() {
		return IsSpecial;
	}

	public void setIsSpecial(Boolean isSpecial) {
		IsSpecial = isSpecial;
	}

	public Boolean getIsFocused() {
		return IsFocused;
	}

	public void setIsFocused(Boolean isFocused) {
		IsFocused = isFocused;
	}

	public String getPicFileName() {
		return PicFileName;
	}

	public void setPicFileName(String picFileName) {
		PicFileName = picFileName;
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

	/**
	 * Declared after the accessors, which Java allows because where a field sits in the class body
	 * does not affect method access to it.
	 */
	private String AgentId;
	private String UserCelId;
	private String CustId;
	private String CustName;
	private String Favorite;
	private String Remark;
	private Boolean IsSpecial;
	private Boolean IsFocused;
	private String PicFileName;
	private Integer Gender;
	private String Age;
	private Integer Rank;

}
