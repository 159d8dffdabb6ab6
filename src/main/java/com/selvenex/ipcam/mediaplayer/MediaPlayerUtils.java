/*
 * Static helpers for a camera stream player: they build a streaming AudioTrack from a channel
 * count and a 0/1 sample-format code, turn raw RGB565 frames into bitmaps, and scale and draw
 * those bitmaps on a surface in one of three modes. showBitMap passes its bitmap to bitmapScale,
 * which recycles the input unless it returns that same bitmap. A bitmap handed to either method
 * should not be reused afterwards.
 */
package com.selvenex.ipcam.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

public class MediaPlayerUtils {

	public static final int RATIO_NORMAL     	=	0;
	public static final int RATIO_KEEP_ASPECT  =	1;	
	public static final int RATIO_OVERLOOK    	=	2;
	
	
	public static AudioTrack createPlayer(int samplerate, int channels,int format){
		
		AudioTrack audioPlayer = null;
		// Channel counts other than 1 or 2 keep this stereo default.
		int chls=AudioFormat.CHANNEL_OUT_STEREO;
		switch(channels){
		case 1:
			chls=AudioFormat.CHANNEL_OUT_MONO;
			break;
		case 2:
			chls=AudioFormat.CHANNEL_OUT_STEREO;
			break;
		}

		int fmt=0;
		switch(format){
		case 0:
			fmt=AudioFormat.ENCODING_PCM_8BIT;
			break;
		case 1:
			fmt=AudioFormat.ENCODING_PCM_16BIT;
			break;
		}
		// Unknown sample formats yield no player
		if (fmt != 0){
			// The buffer is the smallest the platform reports for this rate, layout and encoding.
			int minbuf = AudioTrack.getMinBufferSize(samplerate,chls,fmt);
			audioPlayer=new AudioTrack(
					AudioManager.STREAM_MUSIC,
					samplerate,
					chls,
					fmt,
					minbuf,
					AudioTrack.MODE_STREAM);
		}
		return audioPlayer;
	}
	
	public static void showBitMap(Bitmap bm,int screenWidth,int screenHeight, SurfaceHolder winHolder,int scaleMode){

		if(bm == null) 

			return;

		Bitmap newbm=bitmapScale(bm,screenWidth,screenHeight,scaleMode);

		if(newbm == null) 

			return;

		int width=newbm.getWidth();
		int height=newbm.getHeight();

		Canvas canvas = null;
		synchronized (winHolder) {
			canvas = winHolder.lockCanvas();
		}

		if(canvas != null){

			switch(scaleMode){
			case RATIO_NORMAL:
			case RATIO_KEEP_ASPECT:
				canvas.drawColor(Color.BLACK);
				// The bitmap is centred on black, e.g. 640x360 on an 800x480 screen is drawn at
				// (80,60).
				canvas.drawBitmap(newbm,(screenWidth-width)/2, (screenHeight-height)/2, null);
				break;
			case RATIO_OVERLOOK:
				canvas.drawBitmap(newbm,0, 0, null);
				break;
			default:
				break;
			}
			winHolder.unlockCanvasAndPost(canvas);
		}
		// In overlook mode with an exact size match, this is the caller's own bitmap, which is
		// recycled here.
		newbm.recycle();
	}

	public static Bitmap bitmapScale(Bitmap bmp,int screenWidth,int screenHeight,int scaleMode){

		Bitmap retBmp = null;
		int width=bmp.getWidth();
		int height=bmp.getHeight();
		float scaleWidth = 1; 
		float scaleHeight = 1;
		Matrix matrix = new Matrix(); 

		switch(scaleMode){
		case RATIO_NORMAL:
			// Normal mode never scales: it keeps only the top-left part that fits the screen.
			if(screenWidth < width) width = screenWidth;
			if(screenHeight < height)height = screenHeight;
			matrix.postScale(scaleWidth, scaleHeight); 
			retBmp = Bitmap.createBitmap(bmp,0,0,width,height,matrix,true); 
			bmp.recycle();
			break;
		case RATIO_KEEP_ASPECT:

			// Example: 640x360 on 800x800 gives aspect 1.78 and a width of 1422, which exceeds
			// 800, so the target becomes 800x450 with both scales 1.25.
			float videoOriginAspect = (float)width/(float)height;
			int adjustScreenWidth = (int)((float)screenHeight*videoOriginAspect);

			// A video wider than the screen is fitted to its width, and the height shrinks with it.
			if(adjustScreenWidth > screenWidth) {
				adjustScreenWidth = screenWidth;	
				screenHeight = (int)((float)screenWidth/videoOriginAspect);
			}

			scaleWidth = ((float) adjustScreenWidth)/ width; 
			scaleHeight = ((float) screenHeight)/ height;
			matrix.postScale(scaleWidth, scaleHeight); 
			retBmp = Bitmap.createBitmap(bmp,0,0,width,height,matrix,true); 
			bmp.recycle();
			break;
		case RATIO_OVERLOOK:
			// Overlook stretches to fill the screen exactly, ignoring aspect, and skips the copy
			// when the sizes already match.
			if((screenWidth == width)&&(screenHeight==height)){
				retBmp = bmp;
			}
			else{
				scaleWidth = ((float) screenWidth)/ width; 
				scaleHeight = ((float) screenHeight)/ height;
				matrix.postScale(scaleWidth, scaleHeight); 
				retBmp = Bitmap.createBitmap(bmp,0,0,width,height,matrix,true); 
				bmp.recycle();
			}
			break;
		}
		return retBmp;
	}

	public static Bitmap rgb565ToBitmap(byte[] rgb565,int videoWidth,int videoHeight){

		// The array must hold at least width*height*2 bytes, read from its start.
		Bitmap bitmap=  Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
		ByteBuffer buffer = ByteBuffer.wrap(rgb565);
		bitmap.copyPixelsFromBuffer(buffer);
		return bitmap;
	}

	// Little-endian 4-byte int
	public static int byteArray2Int(byte[] arithData){
		return (arithData[0] & 0xff) | (arithData[1]& 0xff)<<8 |(arithData[2]& 0xff)<<16 |(arithData[3]& 0xff)<<24;
	}

	public static String timeFormat(int seconds){

		// Example: 3725 gives "1:2:5"; fields are not zero-padded.
		int hours = seconds/3600;
		int minutes = (seconds - hours*3600)/60;
		int ss = seconds - hours*3600 - minutes*60;

		return new StringBuilder(String.valueOf(hours))
		.append(":")
		.append(String.valueOf(minutes))
		.append(":")
		.append(String.valueOf(ss)).toString();
	}
	
}
