// Stand-in for android-spinnerwheel: adapter whose items are texts from getItemText.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Subclasses give the count and the text of each item.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    protected Context context;
    private int textSize;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** Text size of the items in pixels; 0 leaves the wheel's own size. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    protected abstract CharSequence getItemText(int index);

    /**
     * Returns the item's text itself; android-spinnerwheel's getItem(index, convertView, parent)
     * instead returns a view that shows this text.
     */
    @Override
    public CharSequence getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return getItemText(index);
    }
}
