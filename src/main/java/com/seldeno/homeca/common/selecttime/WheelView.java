/*
 * Adapts the spinnerwheel library's vertical wheel to this package's WheelAdapter and
 * OnWheelChangedListener types, and lets one text size apply to whatever adapter the wheel shows.
 */
package com.seldeno.homeca.common.selecttime;

import android.content.Context;
import android.util.AttributeSet;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * The wheel of the date pickers: the spinnerwheel library's vertical wheel showing a WheelAdapter
 * and telling OnWheelChangedListeners of this package.
 */
public class WheelView extends WheelVerticalView {

    /** Text size in pixels of every adapter this wheel shows; 0 keeps the wheel's own. */
    private int textSize;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current item is kept when it still fits, otherwise it moves to the last item. */
    public void setAdapter(final WheelAdapter adapter) {
        // The wrapper reads the field textSize each time it is asked, rather than taking a copy
        // here, so a later setTextSize changes the value this adapter reports.
        setViewAdapter(new AbstractWheelTextAdapter(getContext()) {
            @Override
            protected CharSequence getItemText(int index) {
                return adapter.getItem(index);
            }

            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }

            @Override
            public int getTextSize() {
                return textSize;
            }
        });
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        // The float is truncated, so 24.9 becomes 24. requestLayout and invalidate make the wheel
        // measure and draw again with the new size.
        textSize = (int) size;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // Passes the library's callback on with this WheelView in place of the AbstractWheel, and
        // keeps oldValue and newValue as they are.
        addChangingListener(new antistatic.spinnerwheel.OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
