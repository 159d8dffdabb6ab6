/*
 * Returning true consumes every action, so the editor's own handling of it, such as moving focus
 * onward, does not run.
 */
package com.seldeno.homeca.common.util;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action listener for the last field of a form: any IME action hides the soft keyboard.
 */
public class HideSoftInputByEditAction implements TextView.OnEditorActionListener {

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		KeyBoardHelper.hideKeyBoard(v);
		return true;
	}
}
