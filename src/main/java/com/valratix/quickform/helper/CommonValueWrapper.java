/*
 * Turns values into text with String.valueOf, null becoming an empty string, and takes text back
 * unchanged as the value.
 */
package com.valratix.quickform.helper;

public class CommonValueWrapper implements IQValueWrapper {

	@Override
	public String describe(Object object) {
		return object == null ? "" : String.valueOf(object);
	}

	@Override
	public Object evaluate(String str) {
		return str;
	}

}
