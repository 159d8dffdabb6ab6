/*
 * One callback, given the element, the target ImageView and the image string, that fills the view.
 */
package com.valratix.quickform.helper;

import android.widget.ImageView;

import com.valratix.quickform.element.QElement;

/**
 * Loads the image named by an element into a row's ImageView.
 */
public interface IImageLoader {
    void loadImage(QElement e, ImageView imageView, String image);
}
