/*
 * Shows a text entry row whose inline text field is hidden and whose value is edited on a separate
 * screen. Tapping starts QMultilineActivity with this element under "element", and
 * onActivityResult copies back the value of the returned element when its key matches.
 */
package com.valratix.quickform.element;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valratix.quickform.activity.QMultilineActivity;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QMultilineElement extends QEntryElement {
	public QMultilineElement(String name, String value) {
		super(name, value);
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
	}
	
	@Override
	public boolean canTaskFocus() {
		// Returning false keeps this row out of the root's focus searches, since the text is never
		// typed inline.
		return false;
	}

	public void performAction(QViewItem toItem) {
		// Without a key the returned copy could not be matched in onActivityResult, so no screen
		// is opened.
		if (!TextUtils.isEmpty(getKey())) {
			Intent intent = new Intent(toItem.getContext(), QMultilineActivity.class);
			intent.putExtra("element", this);
			
			((Activity)toItem.getContext()).startActivityForResult(intent, QuickFormHelper.QF_REQUEST_MULTILINE);
		}
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// QF_REQUEST_MULTILINE must match the request code used in performAction; any other result goes to the
		// superclass.
		if (requestCode == QuickFormHelper.QF_REQUEST_MULTILINE && resultCode == Activity.RESULT_OK) {
			final QMultilineElement newMulti = (QMultilineElement) data.getSerializableExtra("element");
			// The key comparison picks out this element among others that may see the same request
			// code; a mismatch falls through to the superclass.
			if (newMulti.getKey().equals(getKey())) {
				setValue(newMulti.getValue());
				return true;
			}
		}
		return super.onActivityResult(requestCode, resultCode, data);
	}
}
