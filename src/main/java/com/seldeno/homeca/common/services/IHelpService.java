/*
 * Implementations read the agent's help settings, so setAgent comes before hasHelp or doHelp.
 */
package com.seldeno.homeca.common.services;

import android.app.Activity;
import android.content.Context;

/**
 * The help entry of the settings screen, per agent.
 */
public interface IHelpService {

	void setAgent(Agent agent);

	/** Whether this agent has help to show (the entry is hidden otherwise). */
	boolean hasHelp(Context ctx);

	/**
	 * Shows the help from the given activity.
	 */
	void doHelp(Activity activity);
}
