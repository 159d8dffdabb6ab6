/*
 * Factory variant supplying the 5000 web service and BindDevice5000, which filters CRM products by
 * remaining capacity; every other service stays common.
 */
package com.seldeno.homeca.common.services;

public class AgentFactory5000 extends AgentFactoryCommon {

	@Override
	public IAgentWebService getAgentWebService() {
		IAgentWebService ret = new AgentWebService5000();
		ret.setmAgent(this.mAgent);
		return ret;
	}

	@Override
	public IBindDevice getBindDevice() {
		IBindDevice ret = new BindDevice5000();
		ret.setAgent(this.mAgent);
		return ret;
	}
}
