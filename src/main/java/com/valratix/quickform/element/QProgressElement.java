/*
 * Describes a progress-bar row: it holds the current progress and a maximum, and hands out a
 * QProgressViewItem as its view.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QProgressViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * A row with a determinate progress bar; the value is the Integer progress.
 */
public class QProgressElement extends QLoadingElement {

    /**
     * Defaults to 100, so a value of 40 reads as 40 percent unless a maximum is given.
     */
    private int maximumValue = 100;

    public QProgressElement() {
        super();
        // Starts at 0 so the value is never null for the no-argument form.
        this.value = 0;
    }

    public QProgressElement(String title, int value, int maximumValue) {
        super(title);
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
        return new QProgressViewItem(context, null);
    }
}
