/*
 * Holds an agent id and its service URL, and picks the factory that builds the services for that
 * agent. The constructor maps a null id to CENTER and derives the URL from the id. getAgentFactory
 * then loads a same-package class named AgentFactory plus the id by reflection, falls back to
 * AgentFactoryCommon, and hands itself to the factory.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.gd.HomecaApplication_;

public class Agent {
	public static final String CENTER = "9999";
	private String mAgentId;
	private String mAgnetUrl;

	public Agent(String agentId) {
		// A null id becomes CENTER, so mAgentId is never null after construction.
		mAgentId = (agentId == null) ? CENTER : agentId;
		if (mAgentId.equals(CENTER)) {
			setmAgnetUrl("http://ban.camservice.example:8011/CamService.asmx");
		} else {
			// Reached only when agentId is neither null nor CENTER, so agentId cannot be null
			// here.
			if (agentId.equals("1898")) {
				setmAgnetUrl("http://service1898.camservice.example:8080/CamService.asmx");
			} else {
				// Other ids build the host from the id; for example, id 1200 gives service1200 on
				// port 8011.
				setmAgnetUrl("http://service" + agentId
						+ ".camservice.example:8011/CamService.asmx");
			}
		}
	}

	public IAgentFactory getAgentFactory() {
		IAgentFactory ret = null;
		String packageName = Agent.class.getPackage().getName();
		try {
			// For id 1571 this loads AgentFactory1571; an id with no matching class throws
			// ClassNotFoundException, which is logged.
			Class<?> clz = Class.forName(packageName + "."
					+ "AgentFactory" + mAgentId);
			ret = (IAgentFactory) clz.newInstance();
			ret.setAgent(this);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Any caught reflective failure leaves ret null, so the common factory is used instead.
		if (ret == null) {
			ret = new AgentFactoryCommon();
			ret.setAgent(this);
		}
		return ret;
	}

	public String getmAgentId() {
		return mAgentId;
	}

	public String getmAgnetUrl() {
		return mAgnetUrl;
	}

	public void setmAgnetUrl(String mAgnetUrl) {
		this.mAgnetUrl = mAgnetUrl;
	}

	public String getAgentInfo(Context ctx, String property) {
		String name = "";
		try {
			// The resource name is property followed by the id, so bindname with id 1200 becomes
			// bindname1200. A missing resource throws, the exception is logged, and an empty
			// string is returned.
			int resId = ctx.getResources().getIdentifier(property + getmAgentId(), "string",
					HomecaApplication_.getInstance().getPackageName());
			name = ctx.getResources().getString(resId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return name;
	}

}
