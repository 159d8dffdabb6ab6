/*
 * Describes a switch row: it holds the Boolean value and optional off/on texts, and hands out a
 * QBooleanViewItem as the view the form fills in.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QBooleanViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * A row with an on/off switch; the value is a Boolean.
 */
public class QBooleanElement extends QLabelElement {

    /**
     * labels[0] is the off text and labels[1] the on text.
     */
    private String[] labels;

    public QBooleanElement(String title, boolean value) {
        super(title, null);
        // Boxed to Boolean, replacing whatever value the superclass constructor left.
        this.value = value;
    }

    public String[] getLabels() {
        return labels;
    }

    /**
     * Expected to hold two entries, off first, as described on the field.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QBooleanViewItem(context, null);
    }
}
