/*
 * Two conversions from dp to pixels through the context's display metrics: one exact, one rounded.
 */
package com.valratix.quickform.helper;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp sizes into pixels for the current screen density.
 */
public class DensityUtil {

    public static float applyDimensionDp(Context context, float dp) {
        // Returns the unrounded float, e.g. 8 dp at density 1.5 gives 12.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Rounded to the nearest pixel: 100 dp at density 2.0 gives 200 px.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values; 1.3 px becomes 1 and 1.6 px becomes
        // 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
