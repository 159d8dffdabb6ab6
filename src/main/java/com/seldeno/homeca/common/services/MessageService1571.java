/*
 * Reads the agent's SMS number and opens the system SMS editor with the quit text built from the
 * order number; the user still has to send it.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seldeno.homeca.gd.R;

/**
 * Agent 1571 ends a subscription by SMS: this opens the SMS editor addressed to the agent's
 * number (string quitsmsnumber1571) with the order's quit text, for the user to send.
 */
public class MessageService1571 extends MessageServiceCommon {

	@Override
	public boolean hasService() {
		// Always true, so the quit row shows for this agent.
		return true;
	}

	@Override
	public boolean quitSubscription(Context ctx, String crmOrderNo) {
		String number = mAgent.getAgentInfo(ctx, "quitsmsnumber");
		// An smsto URI opens an SMS editor rather than sending, so nothing leaves the phone
		// without the user.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", ctx.getString(R.string.quitsubscriptionsms, crmOrderNo));
		// Needed because ctx may not be an Activity, and starting an activity from another context
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
		// True means the editor was opened, not that the message was sent.
		return true;
	}
}
