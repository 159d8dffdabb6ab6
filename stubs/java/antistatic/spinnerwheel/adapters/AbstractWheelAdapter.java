// Stand-in for android-spinnerwheel: base of the adapters that feed items to a wheel.
package antistatic.spinnerwheel.adapters;

/**
 * Supplies the number of items and the text shown for each index.
 */
public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    /**
     * The text drawn for the item at index, which lies in 0..getItemsCount()-1.
     */
    public abstract CharSequence getItem(int index);
}
