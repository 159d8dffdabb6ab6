/*
 * Describes one menu entry with a title, two subtitles, an icon and a typed payload, and passes
 * presses to an optional callback.
 */
package com.seldeno.homeca.common.bean;

public class CommonMenu<T> {
	public String title;
	public String subTitle1;
	public String subTitle2;
	public String icon;
	public T content;

	public CommonMenu() {
	}

	public CommonMenu(String title, String subTitle1, String subTitle2,
			String icon, T content, CommonMenuAction<T> action) {
		super();
		this.title = title;
		this.subTitle1 = subTitle1;
		this.subTitle2 = subTitle2;
		this.icon = icon;
		this.content = content;
		this.action = action;
	}

	public interface CommonMenuAction<T> {
		public void menuPressed(CommonMenu<T> menu);
	}

	public CommonMenuAction<T> action;
	/**
	 * Forwards to action with this entry as the argument; when no action is set, a press does
	 * nothing.
	 */
	public void menuPressed() {
		if (action != null)
			action.menuPressed(this);
	}
}
