/*
 * Adds a DkbFragment to the layout's container and hands on the camerain extra. AndroidAnnotations
 * has injected that extra by the time afterViews runs.
 */
package com.seldeno.homeca.common.ui;

import android.support.v4.app.FragmentManager;

import com.seldeno.homeca.gd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.simple_container)
public class DkbActivity extends BaseActivity {
	@Extra
	String camerain;

	@AfterViews
	void afterViews() {
		FragmentManager manager = getSupportFragmentManager();
		manager.beginTransaction().add(R.id.container, DkbFragment_.builder().camerain(camerain).build()).commit();
	}
}
