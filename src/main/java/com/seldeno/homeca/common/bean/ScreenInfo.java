/*
 * Reads the activity's display metrics once at construction and reports the height from them.
 */
package com.seldeno.homeca.common.bean;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Display metrics of the screen an activity is shown on.
 */
public class ScreenInfo {

	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		// Read only here, so a later rotation or resize is not reflected in getHeight.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/** Screen height in pixels. */
	public int getHeight() {
		return metrics.heightPixels;
	}
}
