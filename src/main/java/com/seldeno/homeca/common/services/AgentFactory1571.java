/*
 * Factory variant that supplies the 1571 web service and the 1571 message service, each bound to
 * the factory's agent; other services stay common.
 */
package com.seldeno.homeca.common.services;

public class AgentFactory1571 extends AgentFactoryCommon {

	@Override
	public IAgentWebService getAgentWebService() {
		IAgentWebService ret = new AgentWebService1571();
		ret.setmAgent(this.mAgent);
		return ret;
	}
	
	@Override
	public IMessageService getMessageService() {
		IMessageService ret = new MessageService1571();
		ret.setAgent(this.mAgent);
		return ret;
	}

}
