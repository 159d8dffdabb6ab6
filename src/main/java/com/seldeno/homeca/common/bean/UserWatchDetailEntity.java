/*
 * Stores one row of per-user viewing statistics in a table mapped by ORMLite, with the custom DAO
 * class named in the table annotation. Each row carries a username, an indexed date, running
 * totals (link counts, watch time and two flow counters) and two sets of 24 numbered hourly slots,
 * linkCnt0 to linkCnt23 and watchTime0 to watchTime23. Every counter starts at 0 rather than null,
 * so a new row can be added to without null checks. Besides the plain accessors, reflective get
 * and set reach any field by its name. The overloads that take an hour build that name by
 * appending the hour to a prefix, so a caller can address an hourly slot with a number.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * ORMLite uses the named DAO class when a DAO for this entity is requested; with no tableName
 * given, the table name comes from the class name.
 */
@DatabaseTable(daoClass = UserWatchDetailEntityDaoImpl.class)
public class UserWatchDetailEntity extends SerializableE {

	/**
	 * These names match the field names exactly, so they can serve as column names in queries,
	 * since ORMLite uses the field name as the default column name. The hourly fields have no such
	 * constants and are reached by prefix plus hour instead.
	 */
	public static final String USERNAME = "userName";
	public static final String LINKCNT = "linkCnt";
	public static final String LINKCNTSUCCEED = "linkCntSucceed";
	public static final String DATE = "date";
	
	public static final String WATCHTIME = "watchTime";
	public static final String WIFIFLOW = "wifiFlow";
	public static final String TGFLOW = "tgFlow";
	
	/**
	 * Primary key that the database fills in on insert; it stays null on a new object until the
	 * row is created.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private String userName;

	/**
	 * Running totals that the hour methods never reach, because those always append a number to
	 * the prefix; nothing here keeps these totals in step with the hourly slots.
	 */
	@DatabaseField
	private Integer linkCnt = 0;

	@DatabaseField
	private Integer linkCntSucceed = 0;

	/**
	 * Indexed to speed lookups on date; the index is not declared unique, so the same user and
	 * date can appear in more than one row.
	 */
	@DatabaseField(index = true)
	private java.util.Date date;

	@DatabaseField
	private Integer watchTime = 0;

	/**
	 * Flow counters with no hourly breakdown; like the other counters they start at 0.
	 */
	@DatabaseField
	private Integer wifiFlow = 0;

	@DatabaseField
	private Integer tgFlow = 0;
	
	/**
	 * First of 24 hourly link-count slots, numbered 0 to 23. The hour methods append that number
	 * to the prefix linkCnt, so renaming any of these fields breaks the lookup.
	 */
	@DatabaseField
	private Integer linkCnt0 = 0;

	@DatabaseField
	private Integer linkCnt1 = 0;

	@DatabaseField
	private Integer linkCnt2 = 0;

	@DatabaseField
	private Integer linkCnt3 = 0;

	@DatabaseField
	private Integer linkCnt4 = 0;

	@DatabaseField
	private Integer linkCnt5 = 0;

	@DatabaseField
	private Integer linkCnt6 = 0;

	@DatabaseField
	private Integer linkCnt7 = 0;

	@DatabaseField
	private Integer linkCnt8 = 0;

	@DatabaseField
	private Integer linkCnt9 = 0;

	@DatabaseField
	private Integer linkCnt10 = 0;

	@DatabaseField
	private Integer linkCnt11 = 0;

	@DatabaseField
	private Integer linkCnt12 = 0;

	@DatabaseField
	private Integer linkCnt13 = 0;

	@DatabaseField
	private Integer linkCnt14 = 0;

	@DatabaseField
	private Integer linkCnt15 = 0;

	@DatabaseField
	private Integer linkCnt16 = 0;

	@DatabaseField
	private Integer linkCnt17 = 0;

	@DatabaseField
	private Integer linkCnt18 = 0;

	@DatabaseField
	private Integer linkCnt19 = 0;

	@DatabaseField
	private Integer linkCnt20 = 0;

	@DatabaseField
	private Integer linkCnt21 = 0;

	@DatabaseField
	private Integer linkCnt22 = 0;

	@DatabaseField
	private Integer linkCnt23 = 0;

	/**
	 * Hourly watch-time slots, reached the same way with the prefix watchTime. The unsuffixed
	 * watchTime is a separate total that the hour methods never touch.
	 */
	@DatabaseField
	private Integer watchTime0 = 0;

	@DatabaseField
	private Integer watchTime1 = 0;

	@DatabaseField
	private Integer watchTime2 = 0;

	@DatabaseField
	private Integer watchTime3 = 0;

	@DatabaseField
	private Integer watchTime4 = 0;

	@DatabaseField
	private Integer watchTime5 = 0;

	@DatabaseField
	private Integer watchTime6 = 0;

	@DatabaseField
	private Integer watchTime7 = 0;

	@DatabaseField
	private Integer watchTime8 = 0;

	@DatabaseField
	private Integer watchTime9 = 0;

	@DatabaseField
	private Integer watchTime10 = 0;

	@DatabaseField
	private Integer watchTime11 = 0;

	@DatabaseField
	private Integer watchTime12 = 0;

	@DatabaseField
	private Integer watchTime13 = 0;

	@DatabaseField
	private Integer watchTime14 = 0;

	@DatabaseField
	private Integer watchTime15 = 0;

	@DatabaseField
	private Integer watchTime16 = 0;

	@DatabaseField
	private Integer watchTime17 = 0;

	@DatabaseField
	private Integer watchTime18 = 0;

	@DatabaseField
	private Integer watchTime19 = 0;

	@DatabaseField
	private Integer watchTime20 = 0;

	@DatabaseField
	private Integer watchTime21 = 0;

	@DatabaseField
	private Integer watchTime22 = 0;

	@DatabaseField
	private Integer watchTime23 = 0;

	/**
	 * No-argument constructor, which ORMLite needs in order to build objects from rows; the
	 * counters come from their initializers, and id, userName and date stay null.
	 */
	public UserWatchDetailEntity() {
		super();
	}

	/**
	 * Starts a new row for one user and date with every counter at 0 and id unset, ready to be
	 * created in the table.
	 */
	public UserWatchDetailEntity(String userName, Date date) {
		this.userName = userName;
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getLinkCnt() {
		return linkCnt;
	}

	public void setLinkCnt(Integer linkCnt) {
		this.linkCnt = linkCnt;
	}

	public Integer getLinkCnt0() {
		return linkCnt0;
	}

	public void setLinkCnt0(Integer linkCnt0) {
		this.linkCnt0 = linkCnt0;
	}

	public Integer getLinkCnt1() {
		return linkCnt1;
	}

	public void setLinkCnt1(Integer linkCnt1) {
		this.linkCnt1 = linkCnt1;
	}

	public Integer getLinkCnt10() {
		return linkCnt10;
	}

	public void setLinkCnt10(Integer linkCnt10) {
		this.linkCnt10 = linkCnt10;
	}

	public Integer getLinkCnt11() {
		return linkCnt11;
	}

	public void setLinkCnt11(Integer linkCnt11) {
		this.linkCnt11 = linkCnt11;
	}

	public Integer getLinkCnt12() {
		return linkCnt12;
	}

	public void setLinkCnt12(Integer linkCnt12) {
		this.linkCnt12 = linkCnt12;
	}

	public Integer getLinkCnt13() {
		return linkCnt13;
	}

	public void setLinkCnt13(Integer linkCnt13) {
		this.linkCnt13 = linkCnt13;
	}

	public Integer getLinkCnt14() {
		return linkCnt14;
	}

	public void setLinkCnt14(Integer linkCnt14) {
		this.linkCnt14 = linkCnt14;
	}

	public Integer getLinkCnt15() {
		return linkCnt15;
	}

	public void setLinkCnt15(Integer linkCnt15) {
		this.linkCnt15 = linkCnt15;
	}

	public Integer getLinkCnt16() {
		return linkCnt16;
	}

	public void setLinkCnt16(Integer linkCnt16) {
		this.linkCnt16 = linkCnt16;
	}

	public Integer getLinkCnt17() {
		return linkCnt17;
	}

	public void setLinkCnt17(Integer linkCnt17) {
		this.linkCnt17 = linkCnt17;
	}

	public Integer getLinkCnt18() {
		return linkCnt18;
	}

	public void setLinkCnt18(Integer linkCnt18) {
		this.linkCnt18 = linkCnt18;
	}

	public Integer getLinkCnt19() {
		return linkCnt19;
	}

	public void setLinkCnt19(Integer linkCnt19) {
		this.linkCnt19 = linkCnt19;
	}

	public Integer getLinkCnt2() {
		return linkCnt2;
	}

	public void setLinkCnt2(Integer linkCnt2) {
		this.linkCnt2 = linkCnt2;
	}

	public Integer getLinkCnt20() {
		return linkCnt20;
	}

	public void setLinkCnt20(Integer linkCnt20) {
		this.linkCnt20 = linkCnt20;
	}

	public Integer getLinkCnt21() {
		return linkCnt21;
	}

	public void setLinkCnt21(Integer linkCnt21) {
		this.linkCnt21 = linkCnt21;
	}

	public Integer getLinkCnt22() {
		return linkCnt22;
	}

	public void setLinkCnt22(Integer linkCnt22) {
		this.linkCnt22 = linkCnt22;
	}

	public Integer getLinkCnt23() {
		return linkCnt23;
	}

	public void setLinkCnt23(Integer linkCnt23) {
		this.linkCnt23 = linkCnt23;
	}

	public Integer getLinkCnt3() {
		return linkCnt3;
	}

	public void setLinkCnt3(Integer linkCnt3) {
		this.linkCnt3 = linkCnt3;
	}

	public Integer getLinkCnt4() {
		return linkCnt4;
	}

	public void setLinkCnt4(Integer linkCnt4) {
		this.linkCnt4 = linkCnt4;
	}

	public Integer getLinkCnt5() {
		return linkCnt5;
	}

	public void setLinkCnt5(Integer linkCnt5) {
		this.linkCnt5 = linkCnt5;
	}

	public Integer getLinkCnt6() {
		return linkCnt6;
	}

	public void setLinkCnt6(Integer linkCnt6) {
		this.linkCnt6 = linkCnt6;
	}

	public Integer getLinkCnt7() {
		return linkCnt7;
	}

	public void setLinkCnt7(Integer linkCnt7) {
		this.linkCnt7 = linkCnt7;
	}

	public Integer getLinkCnt8() {
		return linkCnt8;
	}

	public void setLinkCnt8(Integer linkCnt8) {
		this.linkCnt8 = linkCnt8;
	}

	public Integer getLinkCnt9() {
		return linkCnt9;
	}

	public void setLinkCnt9(Integer linkCnt9) {
		this.linkCnt9 = linkCnt9;
	}

	public Integer getLinkCntSucceed() {
		return linkCntSucceed;
	}

	public void setLinkCntSucceed(Integer linkCntSucceed) {
		this.linkCntSucceed = linkCntSucceed;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getWatchTime() {
		return watchTime;
	}

	public void setWatchTime(Integer watchTime) {
		this.watchTime = watchTime;
	}

	public Integer getWatchTime0() {
		return watchTime0;
	}

	public void setWatchTime0(Integer watchTime0) {
		this.watchTime0 = watchTime0;
	}

	public Integer getWatchTime1() {
		return watchTime1;
	}

	public void setWatchTime1(Integer watchTime1) {
		this.watchTime1 = watchTime1;
	}

	public Integer getWatchTime10() {
		return watchTime10;
	}

	public void setWatchTime10(Integer watchTime10) {
		this.watchTime10 = watchTime10;
	}

	public Integer getWatchTime11() {
		return watchTime11;
	}

	public void setWatchTime11(Integer watchTime11) {
		this.watchTime11 = watchTime11;
	}

	public Integer getWatchTime12() {
		return watchTime12;
	}

	public void setWatchTime12(Integer watchTime12) {
		this.watchTime12 = watchTime12;
	}

	public Integer getWatchTime13() {
		return watchTime13;
	}

	public void setWatchTime13(Integer watchTime13) {
		this.watchTime13 = watchTime13;
	}

	public Integer getWatchTime14() {
		return watchTime14;
	}

	public void setWatchTime14(Integer watchTime14) {
		this.watchTime14 = watchTime14;
	}

	public Integer getWatchTime15() {
		return watchTime15;
	}

	public void setWatchTime15(Integer watchTime15) {
		this.watchTime15 = watchTime15;
	}

	public Integer getWatchTime16() {
		return watchTime16;
	}

	public void setWatchTime16(Integer watchTime16) {
		this.watchTime16 = watchTime16;
	}

	public Integer getWatchTime17() {
		return watchTime17;
	}

	public void setWatchTime17(Integer watchTime17) {
		this.watchTime17 = watchTime17;
	}

	public Integer getWatchTime18() {
		return watchTime18;
	}

	public void setWatchTime18(Integer watchTime18) {
		this.watchTime18 = watchTime18;
	}

	public Integer getWatchTime19() {
		return watchTime19;
	}

	public void setWatchTime19(Integer watchTime19) {
		this.watchTime19 = watchTime19;
	}

	public Integer getWatchTime2() {
		return watchTime2;
	}

	public void setWatchTime2(Integer watchTime2) {
		this.watchTime2 = watchTime2;
	}

	public Integer getWatchTime20() {
		return watchTime20;
	}

	public void setWatchTime20(Integer watchTime20) {
		this.watchTime20 = watchTime20;
	}

	public Integer getWatchTime21() {
		return watchTime21;
	}

	public void setWatchTime21(Integer watchTime21) {
		this.watchTime21 = watchTime21;
	}

	public Integer getWatchTime22() {
		return watchTime22;
	}

	public void setWatchTime22(Integer watchTime22) {
		this.watchTime22 = watchTime22;
	}

	public Integer getWatchTime23() {
		return watchTime23;
	}

	public void setWatchTime23(Integer watchTime23) {
		this.watchTime23 = watchTime23;
	}

	public Integer getWatchTime3() {
		return watchTime3;
	}

	public void setWatchTime3(Integer watchTime3) {
		this.watchTime3 = watchTime3;
	}

	public Integer getWatchTime4() {
		return watchTime4;
	}

	public void setWatchTime4(Integer watchTime4) {
		this.watchTime4 = watchTime4;
	}

	public Integer getWatchTime5() {
		return watchTime5;
	}

	public void setWatchTime5(Integer watchTime5) {
		this.watchTime5 = watchTime5;
	}

	public Integer getWatchTime6() {
		return watchTime6;
	}

	public void setWatchTime6(Integer watchTime6) {
		this.watchTime6 = watchTime6;
	}

	public Integer getWatchTime7() {
		return watchTime7;
	}

	public void setWatchTime7(Integer watchTime7) {
		this.watchTime7 = watchTime7;
	}

	public Integer getWatchTime8() {
		return watchTime8;
	}

	public void setWatchTime8(Integer watchTime8) {
		this.watchTime8 = watchTime8;
	}

	public Integer getWatchTime9() {
		return watchTime9;
	}

	public void setWatchTime9(Integer watchTime9) {
		this.watchTime9 = watchTime9;
	}

	public Integer getWifiFlow() {
		return wifiFlow;
	}

	public void setWifiFlow(Integer wifiFlow) {
		this.wifiFlow = wifiFlow;
	}

	public Integer getTgFlow() {
		return tgFlow;
	}

	public void setTgFlow(Integer tgFlow) {
		this.tgFlow = tgFlow;
	}

	/**
	 * Assigns a field looked up by its exact declared name, lifting private access for this one
	 * call. Only fields declared directly on the runtime class are found. Errors are printed and
	 * swallowed: an unknown name or a value of the wrong type leaves the object unchanged, and the
	 * caller is not told.
	 */
	public void set(String name, Object value) {
		try {
			Field fd = this.getClass().getDeclaredField(name);
			fd.setAccessible(true);
			fd.set(this, value);
			fd.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a field by its exact declared name in the same way. It returns null both when the
	 * field holds null and when the lookup fails, so a null result does not prove the field
	 * exists.
	 */
	public Object get(String name) {
		Object ret = null;
		try {
			Field fd = this.getClass().getDeclaredField(name);
			fd.setAccessible(true);
			ret = fd.get(this);
			fd.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Reads an hourly slot by joining prefix and hour, so ("linkCnt", 7) reads linkCnt7. An hour
	 * outside 0 to 23, or a null hour (which appends the text "null"), names no field, and the
	 * result is then null. Unboxing that result without a check throws NullPointerException.
	 */
	public Integer get(String watchTimeOrLinkCnt, Integer hour) {
		return (Integer)get(watchTimeOrLinkCnt + hour);
	}

	/**
	 * Writes an hourly slot the same way, so ("watchTime", 3, 120) sets watchTime3 to 120. The
	 * call replaces the value, so a caller that accumulates must read, add and write back. A bad
	 * prefix or hour is printed and otherwise ignored.
	 */
	public void set(String watchTimeOrLinkCnt, Integer hour, Integer value) {
		set(watchTimeOrLinkCnt + hour, value);
	}

}
