/*
 * Shows a tabbed pager: tab titles come from the dkb_items string array and each page is one of
 * three fragment types, all built with the same camerain argument. afterViews sets the adapter on
 * the pager before binding the indicator, because the indicator takes its pages and titles from
 * the pager's adapter.
 */
package com.seldeno.homeca.common.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seldeno.homeca.common.util.ui.IndexViewPager;
import com.seldeno.homeca.gd.R;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.dkbfragment)
public class DkbFragment extends BaseFragment {
	@FragmentArg
	String camerain;
	@StringArrayRes
	String[] dkb_items;
	@ViewById
	TabPageIndicator indicator;
	@ViewById
	IndexViewPager pager;
	FragmentPagerAdapter adapter;

	@AfterViews
	void afterViews() {
		// The child fragment manager is used so the pages belong to this fragment rather than to
		// the activity.
		adapter = new DkbFragmentAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	class DkbFragmentAdapter extends FragmentPagerAdapter {
		public DkbFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return dkb_items[position];
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment f;
			// Every position past 1 maps to DkbFragment33_, so if dkb_items has more than three
			// entries, the extra tabs repeat that page type.
			switch (position) {
			case 0:
				f = DkbFragment31_.builder().camerain(camerain).build();
				break;
			case 1:
				f = DkbFragment32_.builder().camerain(camerain).build();
				break;
			default:
				f = DkbFragment33_.builder().camerain(camerain).build();
				break;
			}
			return f;
		}

		@Override
		public int getCount() {
			// The page count follows the title array, and getPageTitle indexes that same array.
			return dkb_items.length;
		}
	}

}
