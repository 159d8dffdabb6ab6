// Stand-in for android-spinnerwheel: adapter whose items are texts from getItemText.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Subclasses give the count and the text of each item.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public CharSequence getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return getItemText(index);
    }
}
