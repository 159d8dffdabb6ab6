/*
 * One hook that receives a Bitmap and returns the Bitmap to use from then on.
 */
package com.valratix.quickform.helper;

import android.graphics.Bitmap;

/**
 * Post-processes a decoded bitmap before it is shown.
 */
public interface IBitmapDealer {
    Bitmap deal(Bitmap src);
}
