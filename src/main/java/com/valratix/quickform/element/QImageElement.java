/*
 * Image element holding an image name and an optional IBitmapDealer; its rows are built as
 * QImageViewItem, and it counts as clickable only while it has its own action.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.helper.IBitmapDealer;
import com.valratix.quickform.ui.QImageViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QImageElement extends QRootElement {
    private String imageName;
    private IBitmapDealer bitmapDealer = null;

    public QImageElement(String imageName) {
        this.imageName = imageName;
    }

    public QImageElement(String imageName, IBitmapDealer bitmapDealer) {
        this.imageName = imageName;
        this.bitmapDealer = bitmapDealer;
    }

    public IBitmapDealer getBitmapDealer() {
        return bitmapDealer;
    }

    public void setBitmapDealer(IBitmapDealer bitmapDealer) {
        this.bitmapDealer = bitmapDealer;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QImageViewItem(context, null);
    }

    /**
     * Looks only at this element's own action; a root action is not counted here, even though
     * performAction would fall back to it.
     */
    @Override
    public boolean clickable() {
        return getAction() != null;
    }
}
