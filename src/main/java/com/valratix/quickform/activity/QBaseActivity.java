package com.valratix.quickform.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.valratix.quickform.lib.QuickFormHelper;

/**
 * Activity的基类， 根据实现的helper，可以处理类似返回键，Activity管理等功能
 * @see SimpleActivityHelper
 */
public class QBaseActivity extends SherlockFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // The helper runs after the superclass call, so the activity is already resumed when the
        // helper sees it.
        QuickFormHelper.getActivityHelper().onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the action bar is available to the helper.
        QuickFormHelper.getActivityHelper().onCreate(this,savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the helper returns true, the item is consumed. Otherwise the default Sherlock
        // handling runs.
        return QuickFormHelper.getActivityHelper().onOptionsItemSelected(this,item)?true:super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return QuickFormHelper.getActivityHelper().onKeyDown(this,keyCode,event)?true:super.onKeyDown(keyCode,event);
    }
}
