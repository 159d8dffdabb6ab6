/*
 * The factory is given its agent through setAgent, and each getter returns the service for one
 * concern of that agent.
 */
package com.seldeno.homeca.common.services;

/**
 * Makes the service objects of one agent (operator). Agent.getAgentFactory() picks the class
 * AgentFactory&lt;agentId&gt; when there is one, else AgentFactoryCommon.
 */
public interface IAgentFactory {

	/**
	 * Gives the factory the agent whose services it makes.
	 */
	void setAgent(Agent agent);

	IBindDevice getBindDevice();

	IAgentWebService getAgentWebService();

	IHelpService getHelpService();

	IPasswordService getPasswordService();

	IChangeDevice getChangeDevice();

	IMessageService getMessageService();
}
