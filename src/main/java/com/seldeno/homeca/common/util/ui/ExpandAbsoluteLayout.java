/*
 * Sizes itself to the largest box of the configured height-to-width ratio that fits its measure
 * spec, and hosts exactly one child that the user can pinch-zoom and fling-pan. Touch events reach
 * an inner wrapper listener, which sends multi-finger events to a scale detector and single-finger
 * events to a fling detector before any listener set by callers. Both gesture handlers update
 * shared zoom state (the factor, the child's size and its top-left origin) and request a layout.
 * onMeasure then writes the origin into the child's layout params and measures the child at the
 * zoomed size, so panning and zooming take effect only through measure.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.seldeno.homeca.gd.R;

public class ExpandAbsoluteLayout extends AbsoluteLayout {
    public static final String TAG = "ExpandFrameLayout";

    /**
     * Height divided by width: onMeasure computes height as width times this value, so the default
     * 0.75 gives a 4:3 landscape box.
     */
    private float aspectRatio;

    private OnTouchListenerWrap mOnTouchListenerWrap;
    /**
     * Content size (measured size minus padding) that the zoom state was last reset for; a change
     * in width resets origin and child size in onMeasure, and gesture clamping keeps the child
     * covering this area.
     */
    private int mOldWidth;
    private int mOldHeight;

    /**
     * Zoomed child size, kept by onScale equal to the content size times mAspect and applied as
     * exact measure specs.
     */
    private int mChildWidth;
    private int mChildHeight;
    /**
     * Top-left offset of the child within the content area; clamping keeps it between content size
     * minus child size and zero, e.g. [-400, 0] for an 800-wide area and a 1200-wide child.
     */
    private float mOriginX;
    private float mOriginY;
    /**
     * Current zoom factor, which onScale holds between 1 and mMaxAspect.
     */
    private float mAspect = 1.0f;
    private float mMaxAspect = 3.0f;

    public ExpandAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ratio is read from the FixedAspectRatioSurfaceView styleable and defaults to 0.75
        // when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioSurfaceView);
        aspectRatio = a.getFloat(R.styleable.FixedAspectRatioSurfaceView_aspectRatio, 0.75f);
        a.recycle();
    }

    @Override
    public void addView(View child) {
        // onMeasure reads only child 0, so each addView overload rejects a second child.
        if (getChildCount() > 0) {
            throw new IllegalStateException("ExpandAbsoluteLayout can host only one direct child");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("ExpandAbsoluteLayout can host only one direct child");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("ExpandAbsoluteLayout can host only one direct child");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("ExpandAbsoluteLayout can host only one direct child");
        }
        super.addView(child, index, params);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * requestLayout is what makes onMeasure refit the box to the new ratio.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        invalidate();
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The wrapper is installed lazily on the first intercepted event, so zoom and pan work
        // even when no caller ever sets a touch listener; the default interception result is still
        // returned, so children keep receiving events.
        if (mOnTouchListenerWrap == null) {
            mOnTouchListenerWrap = new OnTouchListenerWrap();
            this.setOnTouchListener(mOnTouchListenerWrap);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // A wrapper is registered as is; any other listener is stored inside the single wrapper
        // and the wrapper is registered instead, so caller listeners run only after the gesture
        // detectors decline an event.
        if (l instanceof OnTouchListenerWrap) {
            super.setOnTouchListener(l);
        } else {
            if (mOnTouchListenerWrap == null)
                mOnTouchListenerWrap = new OnTouchListenerWrap();
            super.setOnTouchListener(mOnTouchListenerWrap.setmOnTouchListener(l));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        float maxArea = 0;
        // These spec sizes are kept only when the fitted area is zero, e.g. a zero height spec
        // with width 800 collapses the box to 0x0 and the layout measures 800x0.
        int mVideoWidth = widthSpecSize;
        int mVideoHeight = heightSpecSize;
        // fit the largest box with the given aspect ratio into the available space
        float videoWidth = widthSpecSize;
        // Example: width 800 with ratio 0.75 gives height 600; if only 500 is available, height
        // becomes 500 and width 500 / 0.75, truncated to 666 below.
        float videoHeight = videoWidth * aspectRatio;
        if (videoHeight > heightSpecSize) {
            videoHeight = heightSpecSize;
            videoWidth = videoHeight / aspectRatio;
        }
        float area = videoWidth * videoHeight;
        if (area > maxArea) {
            mVideoWidth = (int) videoWidth;
            mVideoHeight = (int) videoHeight;
        }
        setMeasuredDimension(mVideoWidth, mVideoHeight);
        // Content size excludes padding, because AbsoluteLayout offsets children by the padding.
        int oldWidth = getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int oldHeight = getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();

        // Only a width change resets the zoom state: the origin goes back to zero and the child
        // fills the content area.
        if (mOldWidth != oldWidth) {
            mOriginX = 0;
            mOriginY = 0;
            mChildWidth = oldWidth;
            mChildHeight = oldHeight;
            mOldWidth = oldWidth;
            mOldHeight = oldHeight;
        }

        // The single child is positioned through its layout params, so a pan or zoom moves it only
        // after this re-measure and the following layout; the cast requires AbsoluteLayout params.
        View child = getChildAt(0);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) child.getLayoutParams();
        lp.x = (int) mOriginX;
        lp.y = (int) mOriginY;
        child.setLayoutParams(lp);
        // Exact specs force the child to the zoomed size even when it is larger than this layout.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mChildWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(mChildHeight, MeasureSpec.EXACTLY);
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        int w = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int h = getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        if (w > 0 && h > 0) {

            int[] mLocation = new int[2];
            getLocationInWindow(mLocation);
            int l = mLocation[0], t = mLocation[1];
            // Adds the padded content rectangle, shifted into window coordinates, to the region by
            // union.
            region.op(l + this.getPaddingLeft(), t + this.getPaddingTop(), this.getPaddingLeft() + l + w, this.getPaddingTop() + t + h, Region.Op.UNION);
        }
        return true;
    }

    private class OnTouchListenerWrap implements View.OnTouchListener {
        private GestureDetector mGestureDetector;
        private ScaleGestureDetector mScaleGestureDetector;
        private OnTouchListener mOnTouchListener;

        public OnTouchListenerWrap() {
            mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());

            mScaleGestureDetector = new ScaleGestureDetector(getContext(),
                    new MyScaleGestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret;
            // Any event with two or more pointers goes only to the scale detector; single-pointer
            // events try the fling detector first and fall back to the caller's listener, or
            // return false when none is set.
            if (event.getPointerCount() > 1) {
                ret = mScaleGestureDetector.onTouchEvent(event);
            } else {
                if (mGestureDetector.onTouchEvent(event)) {
                    ret = true;
                } else {
                    ret = mOnTouchListener != null ? mOnTouchListener.onTouch(v, event) : false;
                }

            }

            return ret;
        }

        /**
         * Returns the wrapper itself so it can be passed straight to View.setOnTouchListener.
         */
        public OnTouchListener setmOnTouchListener(OnTouchListener mOnTouchListener) {
            this.mOnTouchListener = mOnTouchListener;
            return this;
        }
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean ret;
            // Panning applies only while zoomed in; at factor 1 the fling is left to the default
            // handler, which returns false.
            if (mAspect > 1.0f) {
                // The shift is the distance from the down event to the end of the fling, not a
                // velocity-based distance; e.g. a drag from x 300 to 100 moves the origin 200
                // pixels left.
                mOriginX = mOriginX + (e2.getX() - e1.getX());
                mOriginY = mOriginY + (e2.getY() - e1.getY());
                // keep the zoomed child covering the visible area
                if (mOriginX > 0) {
                    mOriginX = 0;
                } else if (mOriginX + mChildWidth < mOldWidth) {
                    mOriginX = mOldWidth - mChildWidth;
                }
                if (mOriginY > 0) {
                    mOriginY = 0;
                } else if (mOriginY + mChildHeight < mOldHeight) {
                    mOriginY = mOldHeight - mChildHeight;
                }
                requestLayout();
                ret = true;
            } else {
                ret = super.onFling(e1, e2, velocityX, velocityY);
            }

            return ret;
        }
    }

    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.d(TAG, String.valueOf(detector.getScaleFactor()));

            // The detector reports the change since its previous callback, so that change
            // multiplies the current factor; the product is then clamped to [1, mMaxAspect].
            float curAspect = detector.getScaleFactor() * mAspect;
            if (curAspect > mMaxAspect) {
                curAspect = mMaxAspect;
            } else if (curAspect < 1) {
                curAspect = 1;
            }
            // Relative growth of this step; e.g. going from factor 1 to 1.5 gives 0.5.
            float diff = curAspect / mAspect - 1.0f;

            mAspect = curAspect;
            float mFixedX = detector.getFocusX();
            float mFixedY = detector.getFocusY();
            // scale around the gesture focus point
            mOriginX = (mOriginX - (mFixedX - mOriginX) * diff);
            mChildWidth = (int) (mOldWidth * mAspect);

            mOriginY = (mOriginY - (mFixedY - mOriginY) * diff);
            mChildHeight = (int) (mOldHeight * mAspect);
            // At factor 1 the child equals the content size, so zero is the only origin that keeps
            // it covering the area.
            if (mAspect == 1.0f) {
                mOriginX = 0;
                mOriginY = 0;
            }
            // keep the zoomed child covering the visible area, as a fling does
            if (mOriginX > 0) {
                mOriginX = 0;
            } else if (mOriginX + mChildWidth < mOldWidth) {
                mOriginX = mOldWidth - mChildWidth;
            }
            if (mOriginY > 0) {
                mOriginY = 0;
            } else if (mOriginY + mChildHeight < mOldHeight) {
                mOriginY = mOldHeight - mChildHeight;
            }
            // The new size and origin reach the child only through onMeasure, hence the layout
            // request.
            invalidate();
            requestLayout();
            return true;
        }
    }


}
