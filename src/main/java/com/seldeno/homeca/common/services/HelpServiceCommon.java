/*
 * hasHelp and doHelp read the same agent string, so callers check hasHelp first to avoid opening
 * an empty URL.
 */
package com.seldeno.homeca.common.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Help is the agent's help page (string helpurl&lt;agentId&gt;), opened in the browser; an agent
 * without one has no help entry.
 */
public class HelpServiceCommon implements IHelpService {
	/**
	 * Must be set through setAgent before either method runs, since both use it.
	 */
	protected Agent mAgent;

	@Override
	public void setAgent(Agent agent) {
		this.mAgent = agent;
	}

	@Override
	public boolean hasHelp(Context ctx) {
		return !TextUtils.isEmpty(mAgent.getAgentInfo(ctx, "helpurl"));
	}

	@Override
	public void doHelp(Activity activity) {
		String url = mAgent.getAgentInfo(activity, "helpurl");
		// ACTION_VIEW on the parsed URL lets the system pick the app that opens it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
