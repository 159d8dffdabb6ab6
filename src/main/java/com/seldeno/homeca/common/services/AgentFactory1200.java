/*
 * Agent factory that swaps in the 1200 help service and the 1200 web service, inheriting every
 * other service from AgentFactoryCommon.
 */
package com.seldeno.homeca.common.services;

public class AgentFactory1200 extends AgentFactoryCommon {

	@Override
	public IHelpService getHelpService() {
		IHelpService ret = new HelpService1200();
		ret.setAgent(this.mAgent);
		return ret;
	}

	@Override
	public IAgentWebService getAgentWebService() {
		IAgentWebService ret = new AgentWebService1200();
		ret.setmAgent(this.mAgent);
		return ret;
	}

}
