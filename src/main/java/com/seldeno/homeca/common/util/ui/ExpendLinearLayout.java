/*
 * Forwards each size change of the layout to one optional listener after the base handling, with
 * the new and old width and height.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells a listener when its size changes, e.g. when the soft keyboard resizes
 * the window (the login screen shrinks its logo then).
 */
public class ExpendLinearLayout extends LinearLayout {

    public interface OnResizeListener {
        /**
         * Sizes are in pixels; oldw and oldh are 0 on the first layout.
         */
        void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public ExpendLinearLayout(Context context) {
        super(context);
    }

    public ExpendLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener l) {
        // Holds one listener at a time; null stops the callbacks.
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
