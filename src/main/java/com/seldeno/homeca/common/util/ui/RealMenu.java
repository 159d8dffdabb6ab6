/*
 * Holds one toolbar entry: an icon resource, a title given either as a resource id or as a string,
 * a description id, a checkable flag, and the action to run when the entry is pressed.
 */
package com.seldeno.homeca.common.util.ui;

public class RealMenu  {
	public interface MenuAction {
		void menuPressed(RealMenu menu);
	}
	private int icon;
	private int title ;
	private String stitle ;
	private int description;
	/**
	 * True by default, so a press makes the entry the toolbar's checked one; when false, a press
	 * only runs the action.
	 */
	private boolean check = true;
	private MenuAction menuAction;
	public RealMenu() {
	}
	public RealMenu(int icon, int title, int description,
			MenuAction menuAction) {
		super();
		this.icon = icon;
		this.title = title;
		this.description = description;
		this.menuAction = menuAction;
	}
	/**
	 * Sets only the string title; the int title stays 0, which RealToolBar reads as a signal to
	 * use the string.
	 */
	public RealMenu(int icon, String title, int description,
			MenuAction menuAction) {
		super();
		this.icon = icon;
		setStitle(title);
		this.description = description;
		this.menuAction = menuAction;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public int getTitle() {
		return title;
	}
	public void setTitle(int title) {
		this.title = title;
	}
	public int getDescription() {
		return description;
	}
	public void setDescription(int description) {
		this.description = description;
	}
	public MenuAction getMenuAction() {
		return menuAction;
	}
	public void setMenuAction(MenuAction menuAction) {
		this.menuAction = menuAction;
	}
	/**
	 * Does nothing when no action is set. The entry passes itself, so one action can serve several
	 * entries.
	 */
	public void menuPressed() {
		if (menuAction != null)
			menuAction.menuPressed( this);
	}
 
	public String getStitle() {
		return stitle;
	}
	public void setStitle(String stitle) {
		this.stitle = stitle;
	}
	 
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	 
}
