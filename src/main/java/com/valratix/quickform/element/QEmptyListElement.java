/*
 * Shows a centered text row: the text becomes the label title, and after each appearance pass the
 * label's gravity is set to center.
 */
package com.valratix.quickform.element;

import android.view.Gravity;

import com.valratix.quickform.ui.QLabelViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QEmptyListElement extends QLabelElement {
    public QEmptyListElement(String emptyText) {
        super();
        setTitle(emptyText);
    }


    @Override
    protected void afterApplyAppearance(QViewItem viewItem) {
        super.afterApplyAppearance(viewItem);
        // The cast relies on the inherited createEmptyItem building a QLabelViewItem.
        QLabelViewItem labelViewItem = (QLabelViewItem) viewItem;
        labelViewItem.getLabel().setGravity(Gravity.CENTER);
    }
}
