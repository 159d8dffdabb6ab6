/*
 * Handles closing for activities. The back key and the home/up item both go to closeConfirm. If
 * the current task has more than one activity, only this activity finishes. If it is the last one,
 * a first press shows a toast and arms an exit flag for two seconds, and a second press within
 * that window ends the process with System.exit(0). The flag belongs to this helper instance, and
 * the reset runs on the main looper.
 */
package com.seldeno.homeca.common.module;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.gd.R;
import com.valratix.quickform.activity.SimpleActivityHelper;

public class MyActivityHelper extends SimpleActivityHelper {

    private boolean isExiting = false;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public boolean onKeyDown(SherlockFragmentActivity activity, int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeConfirm(activity);
            result = true;
        } else {
            result = super.onKeyDown(activity, keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(SherlockFragmentActivity activity, MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            closeConfirm(activity);
            result = true;
        } else {
            result = super.onOptionsItemSelected(activity, item);
        }
        return result;
    }

    protected void closeConfirm(SherlockFragmentActivity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the topmost running task, whose numActivities is the count of activities in its
        // stack.
        RunningTaskInfo rti = am.getRunningTasks(1).get(0);
        if (rti.numActivities > 1) {
            activity.finish();
        } else {
            // 双击退出程序
            exit(activity);
        }
    }

    private void exit(SherlockFragmentActivity activity) {
        // The first press only arms the flag; a later press after the reset below starts the
        // two-second window again.
        if (!isExiting) {
            isExiting = true;
            Toast.makeText(activity, R.string.re_exit, Toast.LENGTH_SHORT).show();
            // 2秒内按下返回键，会退出
            handler_.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 2000 ms after the first press, so a second press after that only shows
                    // the toast again.
                    isExiting = false;
                }
            }, 2000);
        } else {
            System.exit(0);
        }
    }

}
