/*
 * Tab bar element holding parallel arrays of tab titles and icon ids, with the selected tab index
 * kept as its value. It renders through QTabSegmentViewItem and writes the value back to the data
 * object under its key.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valratix.quickform.helper.ObjectHelper;
import com.valratix.quickform.ui.QTabSegmentViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * Tab分段元素类,包含Tab的头部标题,图片
 * 
 */
public class QTabSegmentElement extends QRootElement {

	private String[] titles;

	private int[] icons;

	/**
	 * 构造函数,设置标题，图片，选择项
	 * 
	 * @param titles
	 * @param icons
	 * @param selected
	 */
	public QTabSegmentElement(String[] titles, int[] icons, int selected) {
		this.titles = titles;
		this.icons = icons;
		// The selected index is stored in the inherited value field, which fetchValueInToObject
		// writes out.
		this.value = selected;
	}

	public String[] getTitles() {
		return titles;
	}

	public int[] getIcons() {
		return icons;
	}

	/**
	 * 返回元素项View
	 */
	@Override
	protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
		return new QTabSegmentViewItem(context, null);
	}

	/**
	 * 放置数据源
	 */
	@Override
	public void fetchValueInToObject(Object o) {
		if (!TextUtils.isEmpty(getKey())) {
			// Nothing is written when the key is empty; otherwise the current value is set at that
			// path on o.
			ObjectHelper.setPathValue(o, getKey(), getValue());
		}
	}

}
