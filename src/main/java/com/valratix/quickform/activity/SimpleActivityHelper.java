package com.valratix.quickform.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * 基本的Helper，根据当前任务栈中的Activity数量判断是否需要显示左上角的返回箭头
 */
public class SimpleActivityHelper implements IActivityHelper {

    @Override
    public void onResume(SherlockFragmentActivity activity) {
    }

    @Override
    public boolean onOptionsItemSelected(SherlockFragmentActivity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home simply finishes the activity; no parent activity is started.
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(SherlockFragmentActivity activity, Bundle savedInstanceState) {
        if(activity.getSupportActionBar() != null){
            activity.getSupportActionBar().setHomeButtonEnabled(true);

            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at the top task. The up arrow is shown only when that task holds more
            // than one activity, so a task's first activity gets none.
            final ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(runningTaskInfo.numActivities > 1);
        }
    }

    @Override
    public boolean onKeyDown(SherlockFragmentActivity activity, int keyCode, KeyEvent event) {
        return false;
    }
}
