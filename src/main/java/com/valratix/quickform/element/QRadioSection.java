/*
 * Restricts a select section to one choice. setMultipleAllowed is overridden to ignore every call,
 * including the constructors' own. selected reports the first selected index or -1, and that index
 * is what gets written into a target object under the section's key.
 */
package com.valratix.quickform.element;

import android.text.TextUtils;

import com.valratix.quickform.helper.ObjectHelper;

import java.util.List;

public class QRadioSection extends QSelectSection {
	public QRadioSection(List<String> aItems, int aSelectedIndex, String aTitle) {
		super(aItems, aSelectedIndex, aTitle);
		this.setMultipleAllowed(false);
	}

	public QRadioSection(List<String> aItems, int aSelectedIndex) {
		super(aItems, aSelectedIndex);
		this.setMultipleAllowed(false);
	}

	@Override
	public void setMultipleAllowed(boolean multipleAllowed) {
	}

	public int selected() {
		if (getSelectedIndexes().size() > 0) {
			return getSelectedIndexes().get(0);
		}
		return -1;
	}

	public String selectedItem() {
		if(getSelectedIndexes().size() > 0) {
			return getItems().get(selected());
		}
		return null;
	}
	
	@Override
	public void fetchValueInToObject(Object aTarget) {
		if (!TextUtils.isEmpty(getKey())) {
			// With no selection, -1 is written.
			ObjectHelper.setPathValue(aTarget, getKey(), selected());
		}
	}
}
