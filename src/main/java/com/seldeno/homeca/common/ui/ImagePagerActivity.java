/*
 * Builds a ViewPager whose adapter inflates one page per photo entry, labels it with the file name
 * and lets the shared ImageLoader fill the image. The starting page comes from the intent, or
 * after recreation from STATE_POSITION, which onSaveInstanceState writes from the pager's current
 * item. The adapter reads photoFiles, remote and options, so onCreate sets all three before it
 * attaches the adapter.
 */
package com.seldeno.homeca.common.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.homeca.gd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

/**
 * Pages through photos one at a time. Extras: MEDIAFILES, the list of photos; MEDIAFILEPOSTION,
 * the one shown first; POSITION, where they are: 0 (or absent) local file paths, 1 URLs.
 */
public class ImagePagerActivity extends BaseActivity {

	public static final String STATE_POSITION = "STATE_POSITION";

	private List<String> photoFiles;
	private boolean remote;
	private ViewPager pager;
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		getSupportActionBar().setTitle(getString(R.string.photolist));
		photoFiles = (List<String>) getIntent().getSerializableExtra("MEDIAFILES");
		remote = getIntent().getIntExtra("POSITION", 0) == 1;
		int pagerPosition = getIntent().getIntExtra("MEDIAFILEPOSTION", 0);
		// A saved position wins over the intent's, so a rotation keeps the page the user had
		// reached.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// The view is reset before loading, so a page never shows another photo while its own
		// loads; RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoFiles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key that instantiateItem returns, so identity is the
			// match.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getLayoutInflater().inflate(R.layout.item_pager_remote_image, container, false);
			String photo = photoFiles.get(position);
			((TextView) page.findViewById(R.id.info)).setText(new File(photo).getName());
			ImageLoader.getInstance().displayImage(remote ? photo : "file://" + photo,
					(ImageView) page.findViewById(R.id.image), options);
			container.addView(page, 0);
			return page;
		}
	}
}
