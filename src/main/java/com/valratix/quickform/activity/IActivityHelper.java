package com.valratix.quickform.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Hooks that QBaseActivity forwards to. A true return from the two boolean hooks stops the
 * activity's default handling.
 */
public interface IActivityHelper {

    public void onCreate(SherlockFragmentActivity activity,Bundle savedInstanceState);

    public void onResume(SherlockFragmentActivity activity);

    public boolean onOptionsItemSelected(SherlockFragmentActivity activity, MenuItem item);

    public boolean onKeyDown(SherlockFragmentActivity activity, int keyCode, KeyEvent event);
}
