// Stand-in for android-spinnerwheel: a view that selects one item of an adapter.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the adapter, the current item index and the changing listeners. The current item stays
 * inside 0..count-1; in cyclic mode indexes beyond either end wrap around.
 */
public abstract class AbstractWheel extends View {
    protected AbstractWheelAdapter viewAdapter;
    protected int currentItem;
    protected boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the current index when it still fits the new adapter, otherwise moves it to the last
     * item (0 for an empty adapter). Listeners are not told about this adjustment.
     */
    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamps index to the adapter's range, or wraps it when cyclic, and tells the listeners when
     * the current item changes. Ignored while there are no items.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            // Clamped here, unlike the library, where a non-cyclic wheel ignores an index outside
            // its items and keeps the current one.
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * The index shown offset places away from the current item, or -1 when nothing is there.
     */
    protected int itemAt(int offset) {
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

    /**
     * Moves the selection by delta items; false when a non-cyclic wheel is already at that end.
     */
    protected boolean moveBy(int delta) {
        int target = currentItem + delta;
        if (!cyclic && (target < 0 || target >= getItemsCount())) {
            return false;
        }
        setCurrentItem(target);
        return true;
    }
}
