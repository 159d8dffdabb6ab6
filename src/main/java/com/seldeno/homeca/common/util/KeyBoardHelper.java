/*
 * Hides the soft keyboard through the input method service, using the view only for its context
 * and window token.
 */
package com.seldeno.homeca.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard control.
 */
public class KeyBoardHelper {

	/**
	 * Hides the soft keyboard shown for the window of the view.
	 */
	public static void hideKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without the service the keyboard is left as it is.
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
