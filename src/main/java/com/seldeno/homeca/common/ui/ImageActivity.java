/*
 * Shows a camera's photos in a tabbed pager with a local tab and, for three of the cloud states, a
 * cloud tab. The camera and its type arrive as serializable intent extras, and the camera is
 * handed to each tab fragment in its arguments. Selecting the cloud tab while the cloud service is
 * INACTIVE or ORDERED opens the cloud-opening screen for a result and switches back to the local
 * tab. A RESULT_OK from that screen closes this one with RESULT_OK as well.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.seldeno.homeca.gd.R;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

public class ImageActivity extends BaseActivity {
	private Map<String,List<String>> photoFiles;
	private ViewPager pager;
	private TabPageIndicator indicator;
    /**
     * ICONS and CONTENT are indexed by tab position, so their order must match getItem: 0 is the
     * local tab, 1 is the cloud tab.
     */
    private static final int[] ICONS = new int[] {
        R.drawable.localrecord,
        R.drawable.cloudrecord
    };
    private static final int[] CONTENT = new int[] {
    	R.string.localphoto,
        R.string.cloudphoto,
    };
    private PhotoExpandableListView listView;
    private CameraInfo cameraInfo;
    private CameraInfo.CameraType cameraType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSupportActionBar().setTitle(getString(R.string.photolist));
        // The "CAMERAION" extra must be present, because getCount and the page listener
        // dereference cameraInfo. The same key passes it on to the fragments.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
        cameraType = (CameraInfo.CameraType) getIntent().getSerializableExtra("CAMERATYPE");
        FragmentPagerAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager());

        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 1) {
					// Only INACTIVE and ORDERED redirect; with ACTIVE the cloud tab is simply
					// shown.
					switch(cameraInfo.getCloudstate()) {
					case INACTIVE:
					case ORDERED:
				        	NewOpenCloudActivity_.intent(ImageActivity.this)
				        		.cameraInfo(cameraInfo)
				        		.startForResult(1);
				        	// Returning to page 0 keeps the cloud tab from staying selected while
				        	// the opening screen is on top.
				        	pager.setCurrentItem(0);
						break;
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
    }
    class MainFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	Bundle params = new Bundle();
        	params.putSerializable("CAMERAION", cameraInfo);
        	Fragment f = null;
            switch (position) {
                case 0: {
                	f = new ImageGridFragment();
                	f.setArguments(params);
                }
                	break;
                case 1: {
                	f = new CloudImageGridFragment();
                	f.setArguments(params);
                }
                	break;
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(CONTENT[position]);
        }

        @Override
        public int getIconResId(int index) {
          return ICONS[index];
        }

        @Override
        public int getCount() {
        	int count = 0;
        	// ACTIVE, INACTIVE or ORDERED give two tabs; any other state gives one, so the cloud
        	// tab cannot be reached.
        	switch (cameraInfo.getCloudstate()) {
        	case ACTIVE:
        	case INACTIVE:
        	case ORDERED:
        		count = 2;
        		break;
    		default:
    			count = 1;
    			break;
        	}
            return count;
        }
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is not checked; any RESULT_OK is passed up to the caller and this screen
		// closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
