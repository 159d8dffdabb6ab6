/*
 * Clips a bitmap to a rounded rectangle of its own size by painting an anti-aliased rounded
 * rectangle on a blank ARGB_8888 bitmap, then drawing the source with SRC_IN so only pixels inside
 * that shape remain.
 */
package com.valratix.quickform.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundedBitmap implements IBitmapDealer {
	float roundPx = 0;
	float roundPy = 0;

	public RoundedBitmap() {
	}

	public RoundedBitmap(float rx, float ry) {
		roundPx = rx;
		roundPy = ry;
	}

	@Override
	public Bitmap deal(Bitmap src) {
		Bitmap bgBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bgBitmap);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		RectF rectF = new RectF(rect);
		float rx = roundPx;
		float ry = roundPy;
		// A zero radius means half the side: a 200×100 source gets rx 100 and ry 50, which makes
		// an ellipse.
		if (rx == 0)
			rx = src.getWidth() / 2;
		if (ry == 0)
			ry = src.getHeight() / 2;
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectF, rx, ry, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);

		return bgBitmap;
	}

}
