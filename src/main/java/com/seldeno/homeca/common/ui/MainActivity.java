/*
 * Runs the main screen: a tabbed pager whose tabs are rebuilt from the personal camera list, with
 * each tab backed by a fragment that the inner adapter builds. onCreate wires the adapter, pager
 * and indicator, then refresh() fills the parallel CONTENT and ICON lists that the adapter reads
 * for page count, titles, icons and fragment choice. refresh() can run again later to rebuild the
 * tabs, dropping cached pages whose position now holds a different tab. Extras on the launching
 * intent or a new intent are kept as share content and select the first tab, and resuming without
 * a session calls reStart().
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	
	private static final String TAG = "MainActivity";
	
	/**
	 * Parallel lists: index i of CONTENT holds the title string id of tab i, which also picks its
	 * fragment, and index i of ICON holds its icon; refresh() clears and refills both in pairs, so
	 * they keep the same length.
	 */
	private List<Integer> CONTENT = new ArrayList<Integer>();
	private List<Integer> ICON = new ArrayList<Integer>();
	
	private TabPageIndicator indicator;
	FragmentPagerAdapter adapter;
	ViewPager pager;
	
	private Bundle shareContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		loadLogo();
		// The adapter reads CONTENT, which is still empty here, so the pager has no pages until
		// refresh() fills it below.
		adapter = new MainFragmentAdapter(getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) this.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		refresh();
		processIntent();
	}
	
	public void refresh() {
		// Read before the tabs are rebuilt, so the same position can be selected again afterwards.
		int curPage = pager.getCurrentItem();
		boolean hasDkb = false;
		boolean hasZkb = false;
		boolean hasQdb = false;
		
		List<CameraInfo> cameras = HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
		if (cameras != null) {
			// Only personal cameras are scanned, and the loop stops early once all three flags are
			// set; a null list leaves every flag false.
			for (CameraInfo c : cameras) {
				if (c.isDkb())
					hasDkb = true;
				if (c.isZkb())
					hasZkb = true;
				if (c.isQdb())
					hasQdb = true;

				if (hasDkb && hasZkb && hasQdb)
					break;
			}
		}

		// Copy of the previous tab list; it is empty on the first call from onCreate, so that call
		// drops no pages.
		List<Integer> shown = new ArrayList<Integer>(CONTENT);
		CONTENT.clear();
		ICON.clear();
		
		// Tab order is fixed: device list, agent share list, dkb and qdb only when some personal
		// camera has them, and system settings last, so there are three to five tabs; cameras with
		// only dkb give deviceList, agentsharelist, dkb, systemset.
		CONTENT.add(R.string.deviceList);
		ICON.add(R.drawable.cameralist);

		CONTENT.add(R.string.agentsharelist);
		ICON.add(R.drawable.agentsharelist);

		if (hasDkb) {
			CONTENT.add(R.string.dkb);
			ICON.add(R.drawable.dkb);
		}
		if (hasQdb) {
			CONTENT.add(R.string.qdb);
			ICON.add(R.drawable.qdb);
		}

		CONTENT.add(R.string.systemset);
		ICON.add(R.drawable.setting);

		// The pager caches each page under its position, so a page whose tab has moved or gone is
		// dropped, and its position shows the tab that is there now.
		if (!shown.isEmpty() && !shown.equals(CONTENT)) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction drop = fm.beginTransaction();
			for (int i = 0; i < Math.max(shown.size(), CONTENT.size()); i++) {
				// This is the tag FragmentPagerAdapter gives a page it adds, built from the pager
				// id and the position, so it finds the page cached at position i.
				Fragment page = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
				// From deviceList, agentsharelist, dkb, systemset to a list without dkb, position
				// 2 differs (dkb against systemset) and position 3 no longer exists, so both pages
				// are removed.
				if (page != null && (i >= shown.size() || i >= CONTENT.size() || !shown.get(i).equals(CONTENT.get(i)))) {
					page.setUserVisibleHint(false); // hidden while still attached, as the settings page saves then
					drop.remove(page);
				}
			}
			drop.commitAllowingStateLoss();
			// Runs the removal now, so the dropped pages already report not added when
			// notifyDataSetChanged below asks getItemPosition.
			fm.executePendingTransactions();
		}

		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		// If the list shrank under the old position, say from five tabs at position 4 to three,
		// the first tab is selected instead.
		if(curPage >= CONTENT.size())
			curPage = 0;
		indicator.setCurrentItem(curPage);
	}

	private void processIntent() {
		Intent intent = getIntent();
		// Keeps whatever extras the current intent carries for getShareContent; any extras at all
		// select the first tab, the personal device list.
		shareContent = intent.getExtras();
		if (shareContent != null) {
			indicator.setCurrentItem(0);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() in processIntent return this new intent rather than the one
		// the activity started with.
		setIntent(intent);
		processIntent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		User user = HomecaApplication.instance.getCurrentUser();
		// Checked on every return to the foreground: no user or an empty session id calls
		// reStart().
		if (user == null || TextUtils.isEmpty(user.getSessionid())) {
			reStart();
		}
	}
	
	public Bundle getShareContent() {
		return shareContent;
	}
	
	public void setShareContent(Bundle shareContent) {
		this.shareContent = shareContent;
	}
	
	class MainFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public MainFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Every id refresh() adds has a case here; the four list tabs differ only in the
			// camera type stored under "CAMERATYPE" for VideoListFragment.
			switch (CONTENT.get(position)) {
			case R.string.deviceList: {
				fragment = new VideoListFragment();
				Bundle params = new Bundle();
				params.putSerializable("CAMERATYPE", CameraInfo.CameraType.PERSONAL);
				fragment.setArguments(params);
				break;
			}

			case R.string.agentsharelist: {
				fragment = new VideoListFragment();
				Bundle params = new Bundle();
				params.putSerializable("CAMERATYPE", CameraInfo.CameraType.AGENTSHARE);
				fragment.setArguments(params);
				break;
			}
			case R.string.dkb: {
				fragment = new VideoListFragment();
				Bundle params = new Bundle();
				params.putSerializable("CAMERATYPE", CameraInfo.CameraType.DKB);
				fragment.setArguments(params);
				break;
			}
			case R.string.qdb: {
				fragment = new VideoListFragment();
				Bundle params = new Bundle();
				params.putSerializable("CAMERATYPE", CameraInfo.CameraType.QDB);
				fragment.setArguments(params);
				break;
			}
			case R.string.systemset: {
				fragment = new SystemSetFragment();
				break;
			}
			}

			return fragment;
		}

		// A page that refresh() dropped is built again for its position.
		@Override
		public int getItemPosition(Object object) {
			return ((Fragment) object).isAdded() ? POSITION_UNCHANGED : POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(CONTENT.get(position));
		}

		@Override
		public int getCount() {
			return CONTENT.size();
		}

		@Override
		public int getIconResId(int index) {
			return ICON.get(index);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok;
		// The home item shows a toast whose view is the logo image; every other item goes to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			ImageView logo=new ImageView(this.getApplicationContext());
			logo.setImageDrawable(this.getResources().getDrawable(R.drawable.logo2));
			Toast toast=new Toast(this);
			toast.setView(logo);
			toast.show();
			ok = true;
		} else {
			ok = super.onOptionsItemSelected(item);
		}

		return ok;
	}

}
