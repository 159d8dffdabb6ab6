package com.seldeno.homeca.common.selecttime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that picks one item of a WheelAdapter. It shows the current item bold between two lines
 * and VISIBLE_SIDE items above and below it. Dragging scrolls one item per item height; a tap
 * above or below the middle row moves by one. Cyclic wheels wrap around at both ends.
 */
public class WheelView extends View {
    private static final int VISIBLE_SIDE = 2;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private float downY, lastY, dragOffset;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.GRAY);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** The current item is kept when it still fits, otherwise it moves to the last item. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamps the index to the adapter's range, or wraps it when cyclic, and tells the changing
     * listeners when the current item changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item index shown offset rows from the middle; -1 for none. */
    private int itemAt(int offset) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        int index = currentItem + offset;
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    /** False when a non-cyclic wheel is already at that end. */
    private boolean moveBy(int step) {
        int before = currentItem;
        setCurrentItem(currentItem + step);
        return currentItem != before;
    }

    private int itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float line = Math.max(fm.descent - fm.ascent, textPaint.getTextSize());
        return Math.max(1, (int) Math.ceil(line * 1.6f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int chars = 4;
        if (adapter != null && adapter.getMaximumLength() > 0) {
            chars = adapter.getMaximumLength();
        }
        int width = (int) Math.ceil(textPaint.measureText("0") * (chars + 2)) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * (2 * VISIBLE_SIDE + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int itemHeight = itemHeight();
        float centerY = centerY();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        for (int offset = -VISIBLE_SIDE - 1; offset <= VISIBLE_SIDE + 1; offset++) {
            int index = itemAt(offset);
            if (index < 0) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            boolean current = offset == 0;
            textPaint.setColor(current ? Color.BLACK : Color.GRAY);
            textPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(text, x, centerY + offset * itemHeight + dragOffset + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                dragOffset = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                if (dragging) {
                    dragOffset += event.getY() - lastY;
                    // Content moving down brings the item above into the middle.
                    while (dragOffset > itemHeight / 2f) {
                        if (!moveBy(-1)) {
                            dragOffset = itemHeight / 2f;
                            break;
                        }
                        dragOffset -= itemHeight;
                    }
                    while (dragOffset < -itemHeight / 2f) {
                        if (!moveBy(1)) {
                            dragOffset = -itemHeight / 2f;
                            break;
                        }
                        dragOffset += itemHeight;
                    }
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float y = event.getY();
                    if (y < centerY() - itemHeight / 2f) {
                        moveBy(-1);
                    } else if (y > centerY() + itemHeight / 2f) {
                        moveBy(1);
                    }
                    performClick();
                }
                dragging = false;
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
