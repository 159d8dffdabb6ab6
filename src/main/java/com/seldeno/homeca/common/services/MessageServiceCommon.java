/*
 * The base of the per-agent message services; MessageService1571 overrides both methods.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

/**
 * Agents take no subscription messages by default.
 */
public class MessageServiceCommon implements IMessageService {
	/**
	 * Protected so subclasses can read agent settings through it.
	 */
	protected Agent mAgent;

	@Override
	public void setAgent(Agent agent) {
		this.mAgent = agent;
	}

	@Override
	public boolean hasService() {
		return false;
	}

	@Override
	public boolean quitSubscription(Context ctx, String crmOrderNo) {
		// Sends nothing, so it reports false.
		return false;
	}
}
