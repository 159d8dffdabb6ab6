/*
 * Describes a seek-bar row: it holds the Integer position and a maximum, and hands out a
 * QSeekBarViewItem as its view.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QSeekBarViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * A row with a seek bar; the value is the Integer position, set when a drag ends.
 */
public class QSeekBarElement extends QLabelElement {

    /**
     * Defaults to 100 when no maximum is given.
     */
    private int maximumValue = 100;

    public QSeekBarElement() {
        super();
        // Starts at 0 so the value is never null for the no-argument form.
        this.value = 0;
    }

    public QSeekBarElement(String title, int value, int maximumValue) {
        super(title, null);
        this.value = value;
        // Neither constructor checks that value lies between 0 and maximumValue.
        this.maximumValue = maximumValue;
    }

    public int getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(int maximumValue) {
        this.maximumValue = maximumValue;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QSeekBarViewItem(context, null);
    }
}
