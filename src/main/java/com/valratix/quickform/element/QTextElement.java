/*
 * Label element that differs from QLabelElement only in rendering through QTextViewItem; each
 * constructor passes its arguments straight to the matching QLabelElement constructor.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QTextViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 文本元素,使用QTextViewItem显示
 */
public class QTextElement extends QLabelElement {

	/**
	 * 空构造函数
	 */
	public QTextElement() {
	}

	/**
	 * 设置key值
	 * @param key
	 */
	public QTextElement(String key) {
		super(key);
	}

	/**
	 * 设置Title,value
	 * @param title
	 * @param value
	 */
	public QTextElement(String title, CharSequence value) {
		super(title, value);
	}

	/**
	 * 返回View元素项
	 */
	@Override
	protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
		// The view item receives the context and null; the parent argument is not passed on.
		return new QTextViewItem(context, null);
	}
}
