/*
 * Label element that stores a URL and an open type. When tapped, it starts QWebActivity with
 * itself attached to the intent, and it always shows a disclosure arrow.
 */
package com.valratix.quickform.element;

import android.app.Activity;
import android.content.Intent;

import com.valratix.quickform.activity.QWebActivity;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.WebOpenType;
import com.valratix.quickform.ui.QViewItem;

/**
 * 弹出网页元素类,需要添加类QWebActivity
 * 
 */
public class QWebElement extends QLabelElement {

	private String url;

	private WebOpenType webOpentype;

	/**
	 * 构造函数 设置标题(title),网址(url),打开方式(WebOpenType)
	 * 
	 * @param title
	 *            标题
	 * @param url
	 *            网址
	 * @param webOpentype
	 *            打开方式
	 */
	public QWebElement(String title, String url, WebOpenType webOpentype) {
		this.setTitle(title);
		this.url = url;
		this.webOpentype = webOpentype;
	}

	/**
	 * 获取网址
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置网址
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取打开方式
	 * 
	 * @return
	 */
	public WebOpenType getWebOpentype() {
		return webOpentype;
	}

	/**
	 * 设置打开方式
	 * 
	 * @param webOpentype
	 */
	public void setWebOpentype(WebOpenType webOpentype) {
		this.webOpentype = webOpentype;
	}

	/**
	 * 点击Item项时触发,弹出网页
	 */
	@Override
	public void performAction(QViewItem viewItem) {
		Intent intent = new Intent(viewItem.getContext(), QWebActivity.class);
		// The whole element goes in under the key "element". The context is then cast to Activity,
		// so the view item must belong to an Activity or the cast throws ClassCastException.
		intent.putExtra("element", this);
		((Activity) viewItem.getContext()).startActivity(intent);
	}

	/**
	 * 重写getRealAccessoryType方法,设置箭头状态
	 */
	@Override
	public QAccessoryType getRealAccessoryType() {
		// Fixed, whatever accessory type was set on the element.
		return QAccessoryType.AccessoryDisclosureIndicator;
	}

}
