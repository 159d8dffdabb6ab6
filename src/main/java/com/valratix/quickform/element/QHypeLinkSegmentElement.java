/*
 * Segment element holding titles and a gravity, centered by default, whose rows are built as
 * QHypeLinkSegmentViewItem; when it has a key, fetchValueInToObject writes its value under that
 * key so the base validation can read it.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.valratix.quickform.helper.ObjectHelper;
import com.valratix.quickform.ui.QHypeLinkSegmentViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QHypeLinkSegmentElement extends QRootElement {
    private String[] titles;
    private int gravity = Gravity.CENTER;

    public QHypeLinkSegmentElement(String[] titles) {
        // The array is kept and returned as passed, without copying, so later changes by the
        // caller show through.
        this.titles = titles;
    }


    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String[] getTitles() {
        return titles;
    }


    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QHypeLinkSegmentViewItem(context, null);
    }

    @Override
    public void fetchValueInToObject(Object object) {
        if (!TextUtils.isEmpty(getKey())) {
            ObjectHelper.setPathValue(object, getKey(), getValue());
        }
    }
}
