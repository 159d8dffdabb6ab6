/*
 * Shows a tabbed pager of recording lists for the camera passed in the "CAMERAION" intent extra.
 * The adapter builds local, device and cloud fragments, each given that same CameraInfo as its
 * argument. The cloud tab appears only for some cloud states. Selecting it while the service is
 * inactive or ordered opens NewOpenCloudActivity_ and returns the pager to the first tab. A
 * RESULT_OK coming back closes this screen with RESULT_OK as well.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.gd.R;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class RecordActivity extends BaseActivity {
	private static final String TAG = "RecordActivity";

	/**
	 * Inner class so it can read cameraInfo, which onCreate assigns before the adapter is attached
	 * to the pager.
	 */
	class MainFragmentAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		public MainFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside 0 to 2 returns null; getCount keeps the pager inside that range.
			Fragment fragment = null;
			Bundle params = new Bundle();
			params.putSerializable("CAMERAION", cameraInfo);
			switch (position) {
			case 0:
				fragment = new LocalRecordFragment();
				fragment.setArguments(params);
				break;
			case 1:
				fragment = new DeviceRecordFragment();
				fragment.setArguments(params);
				break;
			case 2:
				fragment = new CloudRecordFragment();
				fragment.setArguments(params);
				break;
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// CONTENT and ICONS are indexed by tab position, so their order must follow the case
			// order in getItem.
			return getString(CONTENT[position]);
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			int count = 0;
			// Example: ACTIVE, INACTIVE or ORDERED gives 3 tabs; any other state gives 2, and the
			// cloud tab is not shown.
			switch (cameraInfo.getCloudstate()) {
			case ACTIVE:
			case INACTIVE:
			case ORDERED:
				count = 3;
				break;
			default:
				count = 2;
				break;
			}
			return count;
		}
	}

	private CameraInfo cameraInfo;

	private static final int[] CONTENT = new int[] { R.string.localRecord,
			R.string.deviceRecord, R.string.cloudRecord};
	private static final int[] ICONS = new int[] { R.drawable.localrecord,
			R.drawable.devicerecord, R.drawable.cloudrecord };
	private TabPageIndicator indicator;
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setTitle(getString(R.string.driveremote));
		cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
		FragmentPagerAdapter adapter = new MainFragmentAdapter(
				getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// Position 2 exists only when getCount returned 3. In the ACTIVE state the
						// cloud tab opens normally, and the switch takes no action.
						if (position == 2) {
							switch (cameraInfo.getCloudstate()) {
							case INACTIVE:
							case ORDERED:
								// The request code is not checked in onActivityResult, so any
								// RESULT_OK from this screen closes RecordActivity.
								NewOpenCloudActivity_.intent(RecordActivity.this).cameraInfo(cameraInfo).startForResult(1);
								// Moves back to the local tab so that the cloud list is not left
								// on screen while the service is not yet opened.
								pager.setCurrentItem(0);
								break;
							}
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();

		}
	}
}
