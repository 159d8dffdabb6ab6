/*
 * Holds the settings for one form input: layout and item resource ids, current value, validation
 * pattern and range, hint, labels, and keyboard type and action.
 */
package com.seldeno.homeca.common.bean;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.seldeno.homeca.common.util.StringRange;

public class InputItem<T> {
	public int layout;
	public String sitem;
	public int item;
	public boolean enabled;

	public T value;
	public String regex; // For validation
	public StringRange range;
	public int hint;
	public String[] labels;
	public int equalTo;
	public int inputType;
	public int imeOptions;

	public int hasChoose;
	public String chooseText;

	/**
	 * Defaults: enabled, empty pattern, plain text keyboard, and the Next action.
	 */
	public InputItem() {
		this.enabled = true;
		this.regex = "";
		this.inputType = InputType.TYPE_CLASS_TEXT;
		this.imeOptions = EditorInfo.IME_ACTION_NEXT;
		this.hasChoose = 0;
		this.chooseText = "";
	}

	/**
	 * Calls this() first, so the defaults are set before the resource ids and value.
	 */
	public InputItem(int layoutRes, int itemRes, T value) {
		this();
		this.layout = layoutRes;
		this.item = itemRes;
		this.value = value;
	}

	/**
	 * value must be non-null; the text comes from its toString().
	 */
	public String getDisplayValue() {
		return value.toString();
	}
}
