/*
 * Builds a row of tab views and routes all their clicks through one handler that tracks the
 * current index. init, or a subclass's own builder, first calls clearTabs. It then makes each view
 * with newTab and appends it with addTab, which captures the view's child position as its index
 * inside the click listener. onTabClick ignores clicks while the row is disabled and reports a
 * reselect for the current index. Otherwise it moves the selection through setCurrentIndex before
 * reporting onTabSelected. The captured indexes stay right because tabs are only appended, and
 * only after clearTabs removed every view.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratix.quickform.helper.DensityUtil;

/**
 * A horizontal row of underlined, link-style titles. Clicking a title other than the current one
 * makes it current and fires onTabSelected; clicking the current one fires onTabReselected. While
 * disabled, clicks do nothing. TabSegment reuses the tab, selection and click handling.
 */
public class HypeLinkSegment extends LinearLayout {

    /**
     * One listener gets both callbacks: onTabReselected when the current tab is clicked, and
     * onTabSelected after a click has moved the selection.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);

        void onTabSelected(int position);
    }

    /**
     * Null is allowed: clicks still change the selection, but nobody is told.
     */
    private OnTabReselectedListener onTabReselectedListener;
    // Index of the current tab, -1 for none.
    private int currentIndex = -1;

    public HypeLinkSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the titles. No title is current afterwards.
     */
    public void init(String[] titles, int textAppearanceResId, int gravity) {
        clearTabs();
        setGravity(gravity);
        // 8 dp converted to pixels for this screen's density, used on all four sides of every tab.
        int padding = DensityUtil.dip2px(getContext(), 8);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = newTab(titles[i], textAppearanceResId);
            // With no text appearance the tab takes the theme's link colour, so it reads as a
            // link; an appearance keeps its own colour.
            if (textAppearanceResId == 0 && tab.getLinkTextColors() != null) {
                tab.setTextColor(tab.getLinkTextColors());
            }
            // OR-ing the flag keeps every paint flag the TextView had already set.
            tab.setPaintFlags(tab.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tab.setPadding(padding, padding, padding, padding);
            addTab(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.onTabReselectedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Children follow the row, so each tab shows the enabled look; onTabClick still checks the
        // row's own state, not the child's.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    protected void clearTabs() {
        removeAllViews();
        // Reset together with the views, so a stale index can't match a new tab and turn its first
        // click into a reselect.
        currentIndex = -1;
    }

    protected TextView newTab(String title, int textAppearanceResId) {
        TextView tab = new TextView(getContext());
        // 0 means no appearance, which leaves the TextView defaults.
        if (textAppearanceResId != 0) {
            tab.setTextAppearance(getContext(), textAppearanceResId);
        }
        tab.setText(title);
        return tab;
    }

    /**
     * Appends a tab; its index is its position among the children.
     */
    protected void addTab(View tab, LayoutParams lp) {
        // Read before addView, so the first tab gets 0, the second 1, and so on; the final value
        // is captured by the listener.
        final int index = getChildCount();
        tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        // New tabs copy the row's current state, because setEnabled only reaches tabs that already
        // exist.
        tab.setEnabled(isEnabled());
        addView(tab, lp);
    }

    /**
     * Makes the tab at index current (and selected) without telling the listener.
     */
    protected void setCurrentIndex(int index) {
        // There is no range check: an index outside the children, such as -1, leaves every tab
        // unselected.
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    private void onTabClick(int index) {
        // Tab views stay clickable while the row is disabled, so the row's state is checked here.
        if (!isEnabled()) {
            return;
        }
        if (index == currentIndex) {
            if (onTabReselectedListener != null) {
                onTabReselectedListener.onTabReselected(index);
            }
        } else {
            // The selection changes before the listener runs, so the listener already sees the new
            // current tab.
            setCurrentIndex(index);
            if (onTabReselectedListener != null) {
                onTabReselectedListener.onTabSelected(index);
            }
        }
    }
}
