/*
 * Factory variant that overrides only the web service, using AgentWebService1200 for this agent.
 */
package com.seldeno.homeca.common.services;

public class AgentFactory1898 extends AgentFactoryCommon {

	@Override
	public IAgentWebService getAgentWebService() {
		IAgentWebService ret = new AgentWebService1200();
		ret.setmAgent(this.mAgent);
		return ret;
	}
}
