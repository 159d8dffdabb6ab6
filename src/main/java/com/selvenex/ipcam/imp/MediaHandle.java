/*
 * Converts little-endian RGB565 frames into ARGB_8888 bitmaps and draws them on whichever
 * SurfaceView is current. setSurfaceView and showFrame share the instance lock, so a view swap
 * waits for a draw in progress and the next frame uses the new view.
 */
package com.selvenex.ipcam.imp;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.selvenex.ipcam.mediaplayer.MediaPlayerUtils;

/**
 * Draws the decoded frames of a stream on a SurfaceView, scaled with its aspect kept. The view
 * may be swapped (or set to null) while frames arrive.
 */
public class MediaHandle {
	/**
	 * Null until a view is given; showFrame re-checks it under the lock for every frame.
	 */
	private SurfaceView surface;

	public MediaHandle(SurfaceView surface) {
		this.surface = surface;
	}

	public synchronized void setSurfaceView(SurfaceView surface) {
		this.surface = surface;
	}

	/**
	 * An ARGB_8888 bitmap of an RGB565 (little-endian) frame, built from pixels rather than
	 * MediaPlayerUtils.rgb565ToBitmap's buffer copy, which Robolectric's legacy bitmaps refuse
	 * below 4 bytes a pixel.
	 */
	public static Bitmap toBitmap(byte[] rgb565, int width, int height) {
		// rgb565 must hold at least 2 * width * height bytes, low byte first for each pixel.
		int[] argb = new int[width * height];
		for (int i = 0; i < argb.length; i++) {
			int p = (rgb565[2 * i] & 0xFF) | (rgb565[2 * i + 1] & 0xFF) << 8;
			// Each channel is shifted to the top of its 8-bit slot: pure red 0xF800 gives 31 <<
			// 19, a red byte of 0xF8; green keeps 6 bits, so 63 gives 0xFC; alpha is always
			// opaque.
			argb[i] = 0xFF000000 | (p >> 11 & 0x1F) << 19 | (p >> 5 & 0x3F) << 10 | (p & 0x1F) << 3;
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Draws one RGB565 frame of the given size. Nothing is drawn while there is no view or it
	 * has no size yet.
	 */
	public synchronized void showFrame(byte[] rgb565, int width, int height) {
		// A view that is not laid out yet reports a size of 0, so frames are dropped rather than
		// scaled to nothing.
		if (surface == null || surface.getWidth() <= 0 || surface.getHeight() <= 0) {
			return;
		}
		// showBitMap recycles the bitmap it is given.
		MediaPlayerUtils.showBitMap(toBitmap(rgb565, width, height), surface.getWidth(), surface.getHeight(),
				surface.getHolder(), MediaPlayerUtils.RATIO_KEEP_ASPECT);
	}
}
