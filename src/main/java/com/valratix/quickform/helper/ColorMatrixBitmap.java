/*
 * Redraws a bitmap through a color matrix filter into a new ARGB_8888 bitmap of the same size; by
 * default the matrix has zero saturation, which gives grayscale. The filter is built from the
 * current matrix on each call, so a matrix set through the setters applies from the next deal on.
 */
package com.valratix.quickform.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ColorMatrixBitmap implements IBitmapDealer {
	ColorMatrix mColorMatrix;
	Matrix matrix;

	public ColorMatrixBitmap() {
		mColorMatrix = new ColorMatrix();
		mColorMatrix.setSaturation(0);
	}

	public ColorMatrixBitmap(ColorMatrix val) {
		mColorMatrix = val;
	}

	public ColorMatrix getmColorMatrix() {
		return mColorMatrix;
	}

	public void setmColorMatrix(ColorMatrix mColorMatrix) {
		this.mColorMatrix = mColorMatrix;
	}
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public Bitmap deal(Bitmap src) {

		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				mColorMatrix);
		paint.setColorFilter(colorFilter);
		// Without a transform the source sits unscaled at the origin; pixels that a transform
		// moves off the result's bounds are cut off.
		if (matrix != null)
			canvas.drawBitmap(src, matrix, paint);
		else
			canvas.drawBitmap(src, 0, 0, paint);

		return result;
	}

}
