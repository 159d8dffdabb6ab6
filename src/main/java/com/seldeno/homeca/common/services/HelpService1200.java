/*
 * Replaces the browser help of HelpServiceCommon with a dialog whose message is the agent's
 * helptext string.
 */
package com.seldeno.homeca.common.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.seldeno.homeca.gd.R;

/**
 * Agent 1200 shows its help as a text in a dialog.
 */
public class HelpService1200 extends HelpServiceCommon {

	@Override
	public boolean hasHelp(Context ctx) {
		// Always true, so the entry shows even when the agent's help text is empty.
		return true;
	}

	@Override
	public void doHelp(Activity activity) {
		// The OK button has no listener; it only closes the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.helptitle)
				.setMessage(mAgent.getAgentInfo(activity, "helptext"))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
