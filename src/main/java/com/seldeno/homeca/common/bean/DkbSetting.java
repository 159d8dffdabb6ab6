/*
 * Serializable settings record: a push on/off flag, an agent id, a user id and a long push time
 * range.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class DkbSetting implements Serializable{

	private static final long serialVersionUID = 7814524752080585557L;
	
	public boolean EnablePush;
	public String AgentId;
	public String UserCelId;
	public long PushTimeRange;
	
}
