/*
 * Draws and handles one row of the choice list that QRadioElement opens. Through a weak reference
 * to that element, the row takes its title and image from the element's lists at its own index and
 * shows a checkmark when the element's value equals that index. On tap it stores its index in the
 * element, returns the element under "element" with RESULT_OK and closes the screen. If the
 * reference has been cleared, the superclass behaviour runs instead.
 */
package com.valratix.quickform.element;

import android.app.Activity;
import android.content.Intent;

import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;

public class QRadioItemElement extends QSelectItemElement {
	/**
	 * This must be set, by QRadioElement.refreshElements, before the row is drawn or tapped,
	 * because both methods call get() on it directly.
	 */
	private transient WeakReference<QRadioElement> radioElementWeakReference;
	public QRadioItemElement(int aIndex) {
		super(aIndex);
	}

	@Override
	protected void beforeApplyAppearance(QViewItem toItem) {
		QRadioElement radioElement = radioElementWeakReference.get();
		if (radioElement != null) {
			setTitle(radioElement.getItems().get(getIndex()));

				if (radioElement.getImageItems()!=null && radioElement.getImageItems().size()>0) {
					this.setImageName(radioElement.getImageItems().get(getIndex()));
				}

			int selectedIndex = (Integer)radioElement.getValue();
			// Example: with value 2, only the row with index 2 gets a checkmark and every other
			// row gets none.
			if (selectedIndex == getIndex()) {
				setAccessoryType(QAccessoryType.AccessoryCheckmark);
			}
			else {
				setAccessoryType(QAccessoryType.AccessoryNone);
			}
		}
		else {
			super.beforeApplyAppearance(toItem);
		}
	}

	@Override
	public void performAction(QViewItem toItem) {
		QRadioElement radioElement = radioElementWeakReference.get();
		if (radioElement != null) {
			radioElement.setValue(getIndex());
			Intent intent = new Intent();
			intent.putExtra("element", radioElement);
			Activity activity = (Activity)toItem.getContext();
			// QRadioElement.performAction started this screen for a result, and its
			// onActivityResult reads this intent.
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
		else {
			super.performAction(toItem);
		}
	}

	public WeakReference<QRadioElement> getRadioElementWeakReference() {
		return radioElementWeakReference;
	}

	public void setRadioElementWeakReference(
			WeakReference<QRadioElement> radioElementWeakReference) {
		this.radioElementWeakReference = radioElementWeakReference;
	}

}
