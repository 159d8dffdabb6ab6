/*
 * Default factory in which each getter builds a new common service object and binds it to the
 * stored agent; subclasses override single getters. setAgent must run before any getter, or every
 * service gets a null agent. Agent.getAgentFactory calls it right after creating the factory.
 */
package com.seldeno.homeca.common.services;

public class AgentFactoryCommon implements IAgentFactory {
	/**
	 * Shared with subclasses, which bind their own service objects to it the same way.
	 */
	protected Agent mAgent;

	@Override
	public IBindDevice getBindDevice() {
		IBindDevice ret = new BindDeviceCommon();
		ret.setAgent(this.mAgent);
		return ret;
	}

	@Override
	public void setAgent(Agent agent) {
		this.mAgent = agent;
	}

	@Override
	public IAgentWebService getAgentWebService() {
		IAgentWebService ret = new AgentWebServiceCommon();
		ret.setmAgent(this.mAgent);
		return ret;
	}

	@Override
	public IHelpService getHelpService() {
		IHelpService ret = new HelpServiceCommon();
		ret.setAgent(this.mAgent);
		return ret;
	}

	@Override
	public IPasswordService getPasswordService() {
		IPasswordService ret = new PasswordServiceCommon();
		ret.setAgent(this.mAgent);
		return ret;
	}

	@Override
	public IChangeDevice getChangeDevice() {
		IChangeDevice ret = new ChangeDeviceCommon();
		ret.setAgent(this.mAgent);
		return ret;
	}
	
	@Override
	public IMessageService getMessageService() {
		IMessageService ret = new MessageServiceCommon();
		ret.setAgent(this.mAgent);
		return ret;
	}

}
