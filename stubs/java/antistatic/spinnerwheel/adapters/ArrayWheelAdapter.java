// Stand-in for android-spinnerwheel: adapter over an array, showing each element's toString().
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * One item per array element; null elements show as empty text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}
