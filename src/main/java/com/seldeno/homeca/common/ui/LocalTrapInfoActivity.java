/*
 * Once the layout's views are bound, sets the local sign-in title and adds the generated
 * TrapInfoFragment_ into the layout's container view.
 */
package com.seldeno.homeca.common.ui;

import com.seldeno.homeca.gd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Hosts a TrapInfoFragment: the sign-ins that reached this phone by push (TrapNotify keeps them).
 */
@EActivity(R.layout.simple_container)
public class LocalTrapInfoActivity extends BaseActivity {

	@AfterViews
	void afterViews() {
		getSupportActionBar().setTitle(R.string.signin_local);
		getSupportFragmentManager().beginTransaction().add(R.id.container, new TrapInfoFragment_()).commit();
	}
}
