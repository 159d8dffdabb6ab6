/*
 * Keeps a rounded red label hidden until show(), then inserts a FrameLayout in the target's place
 * the first time, holding the target and the badge. Later calls only refresh the badge's layout
 * params. setBadgePosition and badgeLayoutParams turn the stored position into gravity and
 * margins. The GradientDrawable is kept so the colour can change after the badge is built.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valratix.quickform.helper.DensityUtil;

/**
 * A small rounded label drawn over a target view. On the first show() the target is wrapped in a
 * FrameLayout that takes the target's place (index and layout params) in its parent, and the badge
 * is laid over it at one of the POSITION_* corners.
 */
public class BadgeView extends TextView {

    /**
     * Values for setBadgePosition; anything outside 1 to 5 falls back to top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * The view the badge sits over; it moves into the wrapping FrameLayout on the first show().
     */
    private final View target;
    /**
     * Kept as a field so setBadgeBackgroundColor can recolour the same drawable in place.
     */
    private final GradientDrawable badgeBackground;
    private int badgePosition;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        badgePosition = POSITION_TOP_RIGHT;

        badgeBackground = new GradientDrawable();
        badgeBackground.setCornerRadius(DensityUtil.applyDimensionDp(context, 8));
        badgeBackground.setColor(Color.RED);
        // The deprecated setter works on every API level, unlike setBackground.
        setBackgroundDrawable(badgeBackground);

        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        // 5 dp at the sides and 1 dp above and below; at density 2.0 that is 10 px and 2 px.
        int h = DensityUtil.dip2px(context, 5);
        int v = DensityUtil.dip2px(context, 1);
        setPadding(h, v, h, v);
        // Hidden until show() so a badge can be built and configured without appearing.
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        // Before the first show() there is no FrameLayout to lay out in; show() applies the stored
        // position then.
        if (getParent() != null) {
            setLayoutParams(badgeLayoutParams());
        }
    }

    public void setBadgeBackgroundColor(int argb) {
        badgeBackground.setColor(argb);
        // The drawable changed in place, so the view is invalidated to redraw with the new colour.
        invalidate();
    }

    /**
     * Shows the badge over the target. Does nothing while the target has no parent to wrap it in.
     */
    public void show() {
        // No parent yet means the target has not been wrapped.
        if (getParent() == null) {
            // A target without a ViewGroup parent cannot be wrapped; the badge stays hidden and a
            // later show() tries again.
            if (!(target.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup parent = (ViewGroup) target.getParent();
            // The index and params are read before removal so the container can take exactly the
            // target's slot.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            // A view can have only one parent, so the target must leave it before the container
            // can add it.
            parent.removeView(target);

            FrameLayout container = new FrameLayout(getContext());
            // The target fills the container, so the container's size follows the target's old
            // params.
            container.addView(target, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Added after the target, so it is drawn on top.
            container.addView(this, badgeLayoutParams());
            parent.addView(container, index, targetParams);
        } else {
            // Already wrapped: only the position is refreshed.
            setLayoutParams(badgeLayoutParams());
        }
        setVisibility(VISIBLE);
    }

    private FrameLayout.LayoutParams badgeLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 5 dp from each edge at a corner; at density 2.0 that is 10 px.
        int margin = DensityUtil.dip2px(getContext(), 5);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                // Centred badges get no margin so they sit exactly in the middle.
                margin = 0;
                break;
            // POSITION_TOP_RIGHT and any unknown value land here.
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }
}
