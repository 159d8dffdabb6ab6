/*
 * Callers check hasService before quitSubscription. MessageServiceCommon answers false to both.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

/**
 * Messages to the agent about a user's subscription, per agent.
 */
public interface IMessageService {

	/**
	 * Gives the object the agent whose settings it reads.
	 */
	void setAgent(Agent agent);

	/** Whether this agent takes subscription messages (the "quit subscription" row). */
	boolean hasService();

	/** Asks the agent to end the subscription of the order; false when nothing was sent. */
	boolean quitSubscription(Context ctx, String crmOrderNo);
}
