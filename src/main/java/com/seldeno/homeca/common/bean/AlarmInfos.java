/*
 * Keeps a bounded cache of parsed alarm pages for one camerain and tracks the current page.
 * retrievePage, next, previous and refresh return a request map holding an AlarmInfoCondition plus
 * this object when the wanted page is not cached. Pages enter the cache only through insertPage,
 * which also updates PageCount. getCurPageInfo reads the cached page for curPage.
 */
package com.seldeno.homeca.common.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmInfos {
	private String camerain = null;
	private Integer PageCount = 0;
	private Integer cachePages = 10;
	private Integer perPage = 10;
	private Map<Integer, AlarmPage> pages = null;
	private Integer curPage = 0;

	public AlarmInfos(String camerain) {
		super();
		this.camerain = camerain;

		pages = new HashMap<Integer, AlarmPage>();
	}
	public static final int NOFRESHDATA = 0;
	public static final int CACHEDATA  = 1;
	public static final int WAITTINGDATA = 2;

	public Integer getPageCount() {
		return PageCount;
	}

	public void setPageCount(Integer pageCount) {
		PageCount = pageCount;
	}

	public Integer getCachePages() {
		return cachePages;
	}

	public void setCachePages(Integer cachePages) {
		// Non-positive values are ignored, so the cache can always hold at least one page; a null
		// argument throws NullPointerException on unboxing.
		if (cachePages > 0) {
			this.cachePages = cachePages;
		}
	}

	public AlarmPage getPage(Integer page) {
		return pages.get(page);
	}

	public Map<String, Object> clearAlarmInfoTask() {
		Map<String, Object> value = new HashMap<String, Object>();
		AlarmInfoCondition ai = new AlarmInfoCondition();
		ai.setActionByData(this.camerain);

		value.put("AlarmInfoCondition", ai);

		return value;
	}

	public Map<String, Object> refresh() {
		pages.clear();
		PageCount = 0;
		// Because the map was just cleared, this call always returns a request map for page 0.
		return retrievePage(0);
	}

	public Map<String, Object> retrievePage(Integer page) {
		// curPage moves even when no request is built, so getCurPageInfo points at the new page
		// right away. A null result means the page is already cached.
		curPage = page;
		Map<String, Object> value = null;

		if (this.getPage(page) == null) {
			value = new HashMap<String, Object>();
			AlarmInfoCondition ai = new AlarmInfoCondition(
					AlarmInfoCondition.INIT_SEARCH);
			ai.setActionByData(this.camerain);
			ai.setPageIndex(page);

			value.put("AlarmInfoCondition", ai);
			value.put("AlarmInfos", this);
		}

		return value;
	}

	public Integer getPerPage() {
		return perPage;
	}

	public void setPerPage(Integer perPage) {
		this.perPage = perPage;
	}

	public void insertPage(int page, String alarmPage) {
		try {
			JSONObject jAlarms = new JSONObject(alarmPage);
			// PageCount is read first; if the JSON lacks it, the JSONException leaves PageCount
			// and the cache unchanged. A missing Alarms array is caught inside setPage, so an
			// empty page is still stored.
			this.PageCount = jAlarms.getInt("PageCount");
			AlarmPage ap = new AlarmPage();
			ap.setPage(alarmPage);
			// Eviction runs before the put, so the map never grows past cachePages. Which page is
			// removed follows HashMap iteration order.
			if (this.pages.size() >= this.cachePages) {
				// cache full: drop one cached page
				Iterator<Map.Entry<Integer, AlarmPage>> it = this.pages.entrySet()
						.iterator();
				it.next();
				it.remove();
			}
			this.pages.put(page, ap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AlarmPage getCurPageInfo() {
		return this.getPage(curPage);
	}

	public Integer getCurPage() {
		return curPage;
	}

	public Map<String, Object> next() {
		Map<String, Object> result = null;

		// With PageCount 3 and curPage 1, curPage becomes 2. At curPage 2 nothing changes and null
		// is returned, and the same happens while PageCount is still 0.
		if (this.curPage < this.PageCount - 1) {
			curPage++;

			result = this.retrievePage(curPage);
		}

		return result;
	}

	public Map<String, Object> previous() {
		Map<String, Object> result = null;

		// At page 0 nothing changes and null is returned. Null also comes back when the previous
		// page is cached, so getCurPage tells the two cases apart.
		if (this.curPage > 0) {
			curPage--;

			result = this.retrievePage(curPage);
		}

		return result;
	}
}
