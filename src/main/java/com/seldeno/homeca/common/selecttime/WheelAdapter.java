/*
 * Supplies a wheel's items as strings by index, with count and maximum length.
 */
package com.seldeno.homeca.common.selecttime;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
