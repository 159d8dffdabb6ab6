// Stand-in for android-spinnerwheel: listener told when a wheel's current item changes.
package antistatic.spinnerwheel;

/**
 * Called with the item indexes before and after each change of the current item.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
