/*
 * Sets a view's background from a drawable resource, choosing the setter by platform level.
 */
package com.valratix.quickform.helper;

import android.os.Build;
import android.view.View;

/**
 * Calls that differ between old and new Android versions.
 */
public class DownwardCompatibility {

    /**
     * A resource id of 0 clears the background.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, int drawableResId) {
        if (drawableResId == 0) {
            // Clearing uses the old setter on every level, since it accepts null.
            view.setBackgroundDrawable(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // View.setBackground exists only from API 16 (JELLY_BEAN); older levels take the else
            // branch.
            view.setBackground(view.getResources().getDrawable(drawableResId));
        } else {
            view.setBackgroundDrawable(view.getResources().getDrawable(drawableResId));
        }
    }
}
