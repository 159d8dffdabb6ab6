/*
 * Carries a helper's result code, message and optional data in one immutable object; the shorter
 * constructors pass null for what they omit.
 */
package com.seldeno.homeca.common.module;

import com.seldeno.homeca.common.newtask.TaskResult;

/**
 * The outcome of a helper operation: a result code, a message and the data found (null unless
 * given).
 */
public class OperationResult<T> {
	/**
	 * Set only in the constructor, with no setters, so a result never changes once built.
	 */
	private TaskResult code;
	private String msg;
	private T data;

	public OperationResult(TaskResult code) {
		this(code, null, null);
	}

	public OperationResult(TaskResult code, String msg) {
		this(code, msg, null);
	}

	public OperationResult(TaskResult code, String msg, T data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public TaskResult getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
