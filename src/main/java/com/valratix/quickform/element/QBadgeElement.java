package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QBadgeViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * Badge示例元素
 */
public class QBadgeElement extends QLabelElement {

    public QBadgeElement() {

    }

    public QBadgeElement(final String key) {
        super(key);
    }
    /**
     * Creates an Element with title and value set.
     * @param title
     * @param value
     */
    public QBadgeElement(final String title, final String value) {
        super(title, value);
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        // This class differs from QLabelElement only in its view item, and the parent argument is
        // not passed to it.
        return new QBadgeViewItem(context, null);
    }
}
