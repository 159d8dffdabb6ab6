/*
 * Lets the user choose one string from each of several lists on a row of spinner wheels shown in a
 * dialog. The value is an int[] of chosen positions, one per list: setValueText turns it into
 * text, and performAction builds one wheel adapter per position from it. Confirming the dialog
 * stores the wheels' positions through onClick. Cancelling clears the value only when allowEmpty
 * is set, and checkItem rejects a null value when it is not.
 */
package com.valratix.quickform.element;

import android.content.DialogInterface;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;
import com.valratix.quickform.view.WheelPanView;

import java.util.List;

public class QPickerElement extends QEntryElement implements OnWheelChangedListener, View.OnClickListener, DialogInterface.OnCancelListener {
	/** The items. value stored in getValue(), an int[] array for item's index */
	List<List<String>> items;
	/**
	 * When true, cancelling clears the value and checkItem accepts null; when false, cancelling
	 * keeps the current positions.
	 */
	boolean allowEmpty = false;

	public QPickerElement() {
	}
	
	public QPickerElement(String name, List<List<String>> items, int[] initIndexes) {
		setTitle(name);
		this.items = items;
		// The array becomes the value itself; its length sets how many wheels appear, and each
		// entry must be a valid position in the list at the same index.
		value = initIndexes;
	}
	
	public boolean isAllowEmpty() {
		return allowEmpty;
	}

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}
	
	@Override
	public QAccessoryType getRealAccessoryType() {
		return QAccessoryType.AccessoryDisclosureIndicator;
	}

	@Override
	protected void afterApplyAppearance(QViewItem toItem) {
		super.afterApplyAppearance(toItem);
		QEntryViewItem item = (QEntryViewItem)toItem;
		
		item.getTextValue().setVisibility(View.GONE);
		item.getValue().setVisibility(View.VISIBLE);
		
		setValueText(item);
	}
	
	void setValueText(QEntryViewItem toItem) {
		if (value == null) {
			toItem.getValue().setText("");
		}
		else {
			StringBuilder builder = new StringBuilder();
			int[] indexValues = ((int[])value);
			// Example: items [[a,b],[x,y,z]] with value {1,2} shows "b\tz\t", each choice followed
			// by a tab.
			for (int ii = 0; ii < indexValues.length; ++ii) {
				builder.append(items.get(ii).get(indexValues[ii])).append("\t");
			}
			toItem.getValue().setText(builder.toString());
		}
	}

	public void performAction(QViewItem toItem) {
		WheelPanView wheel = new WheelPanView(toItem.getContext(), null);
		
		// Builds one adapter per entry in the current value, which must be no longer than items. A
		// null value (cleared by a cancel) opens every wheel on its first choice.
		int[] indexValues = value == null ? new int[items.size()] : ((int[])value);
		AbstractWheelAdapter[] adapters = new AbstractWheelAdapter[indexValues.length];
		for (int ii = 0; ii < indexValues.length; ++ii) {
			// Each list is copied into a String[] because that is what the wheel adapter is built
			// from.
			String[] valueArray = new String[items.get(ii).size()];
			items.get(ii).toArray(valueArray);
			adapters[ii] = new ArrayWheelAdapter<String>(toItem.getContext(), valueArray);
		}
		
		wheel.initItems(adapters, indexValues, false, this);
		PickerHelper.showAlert(toItem.getContext(), wheel, this, this);
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	}

	@Override
	public void onClick(View v) {
		WheelPanView wheel = (WheelPanView)v;
		// The clicked view is the wheel panel; its current positions become the new int[] value
		// and the row is redrawn to show them.
		setValue(wheel.getCurItems());
		refreshView();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (allowEmpty) {
			setValue(null);
			refreshView();
		}
	}
	
	@Override
	public QValidateType checkItem() {
		// A null value fails as Validate_Reg unless empty is allowed; otherwise the superclass
		// checks decide.
		if (!allowEmpty && value == null) {
			validateType = QValidateType.Validate_Reg;
			return validateType;
		}
		return super.checkItem();
	}
	
	@Override
	public boolean canTaskFocus() {
		return false;
	}
}
