/*
 * A mutable holder that service methods fill step by step. For example, DkbService sets a default
 * code first and overwrites it once the reply is read.
 */
package com.seldeno.homeca.common.services;

import com.seldeno.homeca.common.newtask.TaskResult;

/**
 * The outcome of one service call: a result code, the server's message and the data read.
 */
public class ServiceResult {
	/**
	 * Null until it is set; DkbService always sets it.
	 */
	private TaskResult resultCode;
	private String msg;
	/**
	 * Typed Object, since its real type depends on the call, so readers cast it.
	 */
	private Object returnData;

	public ServiceResult() {
	}

	public TaskResult getResultCode() {
		return resultCode;
	}

	public void setResultCode(TaskResult resultCode) {
		this.resultCode = resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getReturnData() {
		return returnData;
	}

	public void setReturnData(Object returnData) {
		this.returnData = returnData;
	}
}
