/*
 * Decodes a numeric resource id from the image string into a bitmap and shows it in the view; for
 * an image element that has a bitmap dealer, the dealer's output is shown instead.
 */
package com.valratix.quickform.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QImageElement;

public class CommonImageLoader implements IImageLoader {

	@Override
	public void loadImage(QElement e, ImageView imageView, String image) {
		// Strings failing this pattern leave the view unchanged.
		if (RegexHelper
				.matches(image, "\\-?[1-9]\\d+(\\.\\d+)?")) {
			int imageResId = Integer.parseInt(image);
			Bitmap bitmap = BitmapFactory.decodeResource(
					imageView.getResources(), imageResId);
			if (e instanceof QImageElement) {
				QImageElement element = (QImageElement) e;
				if (element.getBitmapDealer() != null)
					bitmap = element.getBitmapDealer().deal(bitmap);
			}
			imageView.setImageBitmap(bitmap);
		}
	}

}
