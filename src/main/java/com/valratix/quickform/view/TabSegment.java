/*
 * Turns the link row into a segmented control. Its init builds centred tabs that share the width
 * equally, each with an optional icon above the title and an optional background. When a corner
 * radius is set, dispatchDraw clips the children to a rounded rectangle inside the padding.
 * Selection and clicks come from the parent, and setCurrentItem exposes its silent selection.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.valratix.quickform.helper.DensityUtil;

/**
 * A segmented control: equal-width tabs with a title and an optional icon above it, the current
 * tab marked as selected (so a state-list text background can show it). The tabs are clipped to
 * the corner radius so they stay inside a rounded segment background.
 */
public class TabSegment extends HypeLinkSegment {

    /**
     * Radius in pixels; 0 or less turns clipping off.
     */
    private int cornerRadius;
    /**
     * Kept in fields and reset on each draw, so dispatchDraw allocates nothing.
     */
    private Path clipPath;
    private RectF clipRect;

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        clipRect = new RectF();
    }

    /**
     * Replaces the tabs. icons may be null, shorter than titles, or hold 0 for a tab without an
     * icon; a textBackgroundResId of 0 leaves the tabs without background.
     */
    public void init(String[] titles, int[] iconResIds, int textAppearanceResId, int textBackgroundResId) {
        clearTabs();
        int padding = DensityUtil.dip2px(getContext(), 6);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = newTab(titles[i], textAppearanceResId);
            tab.setGravity(Gravity.CENTER);
            // The bounds check lets the icon array be shorter than the titles; the extra tabs just
            // get no icon.
            if (iconResIds != null && i < iconResIds.length && iconResIds[i] != 0) {
                // Only the top slot is set, which places the icon above the title.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResIds[i], 0, 0);
            }
            if (textBackgroundResId != 0) {
                tab.setBackgroundResource(textBackgroundResId);
            }
            tab.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 splits the row equally: three tabs in a 300 px row get 100 px
            // each, whatever their text length.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addTab(tab, lp);
        }
    }

    public void setCurrentItem(int index) {
        // Does not call the listener, so code can set the starting tab without it counting as a
        // user choice.
        setCurrentIndex(index);
    }

    public void setCornerRadius(int px) {
        this.cornerRadius = px;
        // Redraws so the new clip applies at once.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Saved before clipping, so restoreToCount removes the clip once the children are drawn.
        int save = canvas.save();
        // Stays inside the padding: with 8 px padding on a 200x50 view the rectangle runs from 8,8
        // to 192,42.
        clipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
