/*
 * Label element with an optional title whose rows are built as QLoadingViewItem instead of a plain
 * label row.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QLoadingViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QLoadingElement extends QLabelElement {
    public QLoadingElement() {
        super();
    }

    public QLoadingElement(String title) {
        super();
        setTitle(title);
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QLoadingViewItem(context, null);
    }
}
