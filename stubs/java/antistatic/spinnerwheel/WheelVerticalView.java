// Stand-in for android-spinnerwheel: vertical wheel drawing the current item and its neighbours.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Shows VISIBLE_SIDE items above and below the current one, which is drawn bold between two
 * lines. Dragging scrolls one item per item height, and a tap above or below the middle row
 * moves the selection by one.
 */
public class WheelVerticalView extends AbstractWheel {
    /**
     * Fixed at two per side here, unlike the library, where setVisibleItems sets how many items
     * show.
     */
    private static final int VISIBLE_SIDE = 2;
    private static final int MEASURED_ITEMS = 100;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float defaultTextSize;
    private final int touchSlop;
    private float downY, lastY, dragOffset;
    private boolean dragging;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        defaultTextSize = textPaint.getTextSize();
        linePaint.setColor(Color.GRAY);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** The text adapter's text size, when it sets one. */
    private void applyTextSize() {
        int size = viewAdapter instanceof AbstractWheelTextAdapter
                ? ((AbstractWheelTextAdapter) viewAdapter).getTextSize() : 0;
        textPaint.setTextSize(size > 0 ? size : defaultTextSize);
    }

    /**
     * At least the text size, as some font back ends report empty metrics.
     */
    private int itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float line = Math.max(fm.descent - fm.ascent, textPaint.getTextSize());
        return Math.max(1, (int) Math.ceil(line * 1.6f));
    }

    /**
     * Widest text among the first items and the last one, so huge adapters stay cheap.
     */
    private int contentWidth() {
        int count = getItemsCount();
        float width = 0;
        for (int i = 0; i < count && i < MEASURED_ITEMS; i++) {
            width = Math.max(width, textWidth(i));
        }
        if (count > MEASURED_ITEMS) {
            width = Math.max(width, textWidth(count - 1));
        }
        return (int) Math.ceil(width) + itemHeight();
    }

    private float textWidth(int index) {
        CharSequence text = viewAdapter.getItem(index);
        return text == null ? 0 : textPaint.measureText(text, 0, text.length());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyTextSize();
        int width = contentWidth() + getPaddingLeft() + getPaddingRight();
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
        AbstractWheelAdapter adapter = viewAdapter;
        if (adapter == null) {
            return;
        }
        applyTextSize();
        int itemHeight = itemHeight();
        float centerY = centerY();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        // Adapter text is drawn directly here, while the library's wheel lays out the Views its
        // adapter builds for each item.
        for (int offset = -VISIBLE_SIDE - 1; offset <= VISIBLE_SIDE + 1; offset++) {
            int index = itemAt(offset);
            if (index < 0) {
                continue;
            }
            CharSequence text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            boolean current = offset == 0;
            textPaint.setColor(current ? Color.BLACK : Color.GRAY);
            textPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float y = centerY + offset * itemHeight + dragOffset + baselineShift;
            canvas.drawText(text, 0, text.length(), x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        applyTextSize();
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
            // Releasing stops the wheel at once here, with no fling or settling animation. In the
            // library, the scroller keeps a flung wheel moving and then eases it onto an item.
            case MotionEvent.ACTION_UP:
                if (!dragging) {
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
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
