/*
 * Opens the camera in onResume and releases it in onPause. The preview starts once both the camera
 * and the SurfaceView's surface exist, whichever comes last. Each preview frame goes through
 * decode, which reads only the luminance plane with ZXing's QRCodeReader, and the first text
 * decoded ends the activity.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seldeno.homeca.gd.R;

import java.io.IOException;

/**
 * QR code scanner: shows the back camera's preview and decodes each preview frame (NV21, whose
 * first width x height bytes are the luminance) with ZXing. The first code read goes back to the
 * caller as the extra "ddns" with RESULT_OK; Back leaves without a result.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";

	/** Open between onResume and onPause. */
	Camera camera;
	private SurfaceHolder holder;
	/**
	 * Tracks the surface's life, since the surface can be created before or after the camera opens
	 * in onResume.
	 */
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Opens the first back-facing camera. It returns null when the device has none and
			// throws when the camera cannot be opened, for example while another app holds it.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera", e);
		}
		if (camera == null) {
			Toast.makeText(this, R.string.home_scan_no_camera, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The screen stays portrait (manifest); back cameras sit landscape.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so no frame reaches onPreviewFrame for a
			// released camera; camera is then set to null so surfaceCreated will not use it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "preview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes; the camera itself is released in onPause.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive between finish and onPause; this check stops a second result
		// from being set.
		if (isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			Intent result = new Intent();
			result.putExtra("ddns", text);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	/** The text of the QR code in the frame, or null when none is read. */
	String decode(byte[] frame, int width, int height) {
		// The crop is the whole frame, from 0,0 at full width and height, and it is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height,
				0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Cleared after each try, whether or not a code was read, so no state from one frame
			// carries into the next.
			reader.reset();
		}
	}
}
