/*
 * Shows a list of string choices when an element is long-pressed, and passes the chosen index to
 * an IQSimpleLongClickAction. onLongClickAction stores weak references to the element and its
 * view, then opens an alert through PickerHelper with this object as both the selection and the
 * cancel listener. onClick later forwards those references and the index. The references are
 * replaced on each long press, so the callback gets the element pressed most recently.
 */
package com.valratix.quickform.lib;

import android.content.DialogInterface;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.ui.QViewItem;

import java.lang.ref.WeakReference;

public class SimpleLongClickAction implements IQLongClickAction, PickerHelper.OnAlertSelectId, DialogInterface.OnCancelListener {
    String[] items;
    IQSimpleLongClickAction simpleLongClickAction;

    WeakReference<QElement> elementWeakReference;
    WeakReference<QViewItem> viewItemWeakReference;

    public SimpleLongClickAction(String[] items, IQSimpleLongClickAction simpleLongClickAction) {
        this.items = items;
        this.simpleLongClickAction = simpleLongClickAction;
    }

    @Override
    public void onLongClickAction(QElement element, QViewItem viewItem) {
        // With null or empty items, a long press opens nothing.
        if (items != null && items.length > 0) {
            elementWeakReference = new WeakReference<QElement>(element);
            viewItemWeakReference = new WeakReference<QViewItem>(viewItem);
            // Because the references are weak, an element or view collected before the user
            // chooses reaches the callback as null.
            PickerHelper.showAlert(viewItem.getContext(), "", items, 0, "", this, this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(int requestCode, int whichButton) {
        // Indexes at or past the end of items are ignored, as is the whole click when no callback
        // was given.
        if (whichButton < items.length && simpleLongClickAction != null) {
            simpleLongClickAction.onSimpleLongClickAction(elementWeakReference.get(), viewItemWeakReference.get(), whichButton);
        }
    }
}
