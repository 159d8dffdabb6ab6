/*
 * Shows the demo cameras by placing one VideoListFragment, with CameraInfo.CameraType.DEMO as its
 * CAMERATYPE argument, full-screen under the demo-mode title.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.gd.R;

/**
 * Demo mode, opened from the login screen: the demo cameras, in the camera list of type DEMO.
 * Stays plain (not AA), as BaseActivity compares its exact class to leave out the logout item.
 */
public class DemoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.demo_mode);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second list.
        if (savedInstanceState == null) {
            VideoListFragment fragment = new VideoListFragment();
            Bundle params = new Bundle();
            params.putSerializable(VideoListFragment.CAMERATYPE, CameraInfo.CameraType.DEMO);
            fragment.setArguments(params);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
