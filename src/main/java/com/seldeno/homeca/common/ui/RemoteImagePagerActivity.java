/*
 * Shows a camera's remote photos in a swipeable pager and lets the user share the current one. For
 * a photo with no download path, a background thread asks the cloud service for one, first
 * obtaining an auth token if the shared static token is empty. The result is posted to MyHandler,
 * which finds the page again by its tag and loads the image. displayImage loads through the image
 * loader's disk and memory caches and, once loaded, writes a JPEG copy to the photo's local path
 * if none exists yet. The photo list, camera info and start position come from the launching
 * intent, read in onCreate and again in onNewIntent.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CloudCamera;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.tianyicloud.FileDownloadUrl;
import com.seldeno.homeca.common.tianyicloud.TianyiCloudService;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.gd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public class RemoteImagePagerActivity extends BaseActivity {

	public static final String STATE_POSITION = "STATE_POSITION";

	/**
	 * Each element is both the data for a page and the tag on that page's view, so the same
	 * instance is used to find the page later.
	 */
	private List<RemoteVideo> photoFiles;
	CameraInfo cameraInfo;
	ViewPager pager;
	PagerAdapter adapter;
	MyHandler myHandler;
	TianyiCloudService tcs;

	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		Bundle myBundle = this.getIntent().getExtras();
		cameraInfo = (CameraInfo) myBundle.getSerializable("CAMERAION");
		photoFiles = (List<RemoteVideo>) myBundle.getSerializable("MEDIAFILES");
		int pagerPosition = myBundle.getInt("MEDIAFILEPOSTION", 0);
		tcs = new TianyiCloudService();
		getSupportActionBar().setTitle(
				this.getString(R.string.photolist));
		// A position saved before the activity was recreated takes precedence over the one in the
		// intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// Images are reset before loading, cached on disk and in memory, scaled exactly to the
		// view, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(pagerPosition);
		myHandler = new MyHandler(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		Bundle myBundle = this.getIntent().getExtras();
		cameraInfo = (CameraInfo) myBundle.getSerializable("CAMERAION");
		photoFiles = (List<RemoteVideo>) myBundle.getSerializable("MEDIAFILES");
		int pagerPosition = myBundle.getInt("MEDIAFILEPOSTION", 0);
		// Clearing the shared token makes the next background fetch obtain a fresh one for the
		// camera in the new intent.
		TianyiCloudService.authToken = "";
		// A new adapter is set so the pager rebuilds every page from the new list.
		adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the current page index is saved; the adapter itself keeps no state, as its
		// saveState returns null.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoFiles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object returned by instantiateItem.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = getLayoutInflater().inflate(
					R.layout.item_pager_remote_image, container, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			TextView info = (TextView) imageLayout.findViewById(R.id.info);

			final RemoteVideo rv = photoFiles.get(position);

			imageLayout.setTag(rv);
			// The caption is the camera serial followed by the photo time, with everything from
			// the time's last dot removed. For example, a time of "120305.jpg" adds "120305" after
			// the serial, and a time with no dot is appended whole.
			int index = rv.getTime().lastIndexOf(".");
			String caption = cameraInfo.getCamerasn();
			if (index >= 0) {
				caption +=rv.getTime().substring(0, index);
			}else{
				caption +=rv.getTime();
			}

			
			
			info.setText(caption);
			if (TextUtils.isEmpty(rv.getPath())) {
				// fetch the download url in the background, then show it via the handler
				Thread thread = new Thread() {
					public void run() {
						// The token is obtained by looking up the device's cloud account and
						// building an account name from its user id. If that lookup fails, the
						// download-url request still runs without a new token.
						if (TextUtils.isEmpty(TianyiCloudService.authToken)) {
							ServiceResult sr = tcs
									.getCloudStateByDevice(cameraInfo
											.getCamerain());
							if (sr.getResultCode() == TaskResult.OK) {
								CloudCamera cc = (CloudCamera) sr
										.getReturnData();

								String acc189 = cc.getUserID() + "@189.cn";
								tcs.getTokenByAcc(acc189);
							}
						}
						ServiceResult sr = tcs.getFileDownloadUrl(rv.getId(),
								false);
						// On failure nothing is posted, so the page keeps showing no image.
						if (sr.getResultCode() == TaskResult.OK) {
							FileDownloadUrl fi = ((FileDownloadUrl) sr
									.getReturnData());
							rv.setPath(fi.getDownloadUrl());
							// The image is displayed on the main thread, so the updated item is
							// handed to the handler rather than shown from this thread.
							Message msg = myHandler.obtainMessage(0, rv);
							myHandler.sendMessage(msg);
						}
					};
				};
				thread.start();

			} else {
				displayImage(rv, imageView);
			}
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	static class MyHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while messages are still pending;
		 * messages that arrive after that are dropped.
		 */
		WeakReference<RemoteImagePagerActivity> weakReference;

		public MyHandler(RemoteImagePagerActivity activity) {
			weakReference = new WeakReference<RemoteImagePagerActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RemoteImagePagerActivity activity = weakReference.get();

			if (activity != null) {
				RemoteVideo rv = (RemoteVideo) msg.obj;
				// The tag lookup works because the message carries the same RemoteVideo instance
				// that was set as the page tag.
				View page = activity.pager.findViewWithTag(rv);
				// the page may have been destroyed while the url was loading
				if (page == null) {
					return;
				}
				ImageView imageView = (ImageView) page.findViewById(R.id.image);
				activity.displayImage(rv, imageView);
			}

		}

	}

	private void displayImage(final RemoteVideo rv, ImageView imageView) {
		ImageLoader.getInstance().displayImage(
				Uri.parse(rv.getPath()).toString(), imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// A copy is written only when no file exists yet at the local path.
						// Failures while writing are printed and otherwise ignored, and the image
						// on screen is unaffected.
						if (!FileUtils.isFileExist(rv.getLocalPath())) {
							try {
								FileOutputStream out = new FileOutputStream(
										rv.getLocalPath());
								loadedImage.compress(
										Bitmap.CompressFormat.JPEG, 100, out);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The share item was added without an id, so it is recognised by its title text.
		if (item.getTitle().equals(
				getResources().getString(R.string.share))) {
			RemoteVideo rv = photoFiles.get(pager
					.getCurrentItem());
			ImageView imageView = (ImageView) pager.findViewWithTag(rv)
					.findViewById(R.id.image);
			imageView.setDrawingCacheEnabled(true);
			// A copy of the cached bitmap is made because the drawing cache is released when
			// caching is disabled on the next line.
			Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
			imageView.setDrawingCacheEnabled(false);

			// Every share overwrites the same PNG file, which is then attached to a send intent
			// offered through a chooser.
			String fileName = FileUtils.DCIMPATH + "/cachepng.png";
			FileOutputStream out;
			try {
				out = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent
					.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
			sendIntent.setType("image/png");
			startActivity(Intent.createChooser(sendIntent,
					getString(R.string.share)));

		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a share action, shown in the action bar when there is room.
		MenuItem item = menu.add(getResources().getString(
				R.string.share));
		item.setIcon(R.drawable.social_share).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
}
