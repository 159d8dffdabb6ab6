/*
 * Callback for a wheel whose value moves from oldValue to newValue.
 */
package com.seldeno.homeca.common.selecttime;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
