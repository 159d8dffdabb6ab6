/*
 * Base activity that runs background tasks through a TaskManager with itself as the TaskListener.
 * It keeps at most one popup and one dialog, offers logout, update check and about menu items, and
 * drives the app-update confirmation flow. onCreate registers a receiver for finish and
 * notification-bind broadcasts. onResume and onPause register and unregister a second receiver for
 * update requests. release(), run from onPause when finishing and from onDestroy, cancels tasks,
 * unregisters the first receiver, returns the database helper and dismisses the popup and dialog.
 * UpdateVersionTask reports through onProgressUpdate, which opens confirm dialogs whose buttons
 * either signal the task to continue or cancel it.
 */
package com.seldeno.homeca.common.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.Version;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskFeedback;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.UpdateVersionTask;
import com.seldeno.homeca.common.services.DatabaseHelper;
import com.seldeno.homeca.common.util.BitmapHelper;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valratix.quickform.lib.QuickFormHelper;

import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
@SuppressWarnings("deprecation")
public abstract class BaseActivity extends SherlockFragmentActivity implements TaskListener {

    protected static PowerManager.WakeLock wakeLock = null;

    /**
     * Task manager.
     */
    protected TaskManager taskManager = new TaskManager();
    private PopupWindow popupWindow;
    /**
     * Replaced in onCreate with the concrete subclass's simple name so log lines name the real
     * activity.
     */
    private String TAG = BaseActivity.class.getSimpleName();
    /**
     * Fetched lazily by getHelper and returned in release.
     */
    private HomcaDatabaseHelper databaseHelper = null;

    /**
     * Dismisses any existing popup, then builds one sized to the full screen width and wrapped
     * height that the back key dismisses. It is returned unshown, so the caller must display it.
     */
    public View initPopupWindow(int layout) {
        releasePopupWindow();
        View v = getLayoutInflater().inflate(layout, null, false);
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    releasePopupWindow();
                    return true;
                }
                return false;
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        popupWindow = new PopupWindow(v, dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return v;
    }

    /**
     * Any touch reaching the activity dismisses the popup before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        releasePopupWindow();
        return super.onTouchEvent(event);
    }

    public void releasePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * A finish broadcast cancels this activity's tasks and finishes it; a notification-bind
     * broadcast calls the onNotifiCationBind hook, which does nothing unless overridden.
     */
    public class BaseBroadcastReceiver extends BroadcastReceiver {
        public static final String INTENT_FINISH = "com.seldeno.homeca.intent.finish";
        public static final String INTENT_ALARM = "com.seldeno.homeca.intent.alarm";
        public static final String INTENT_NOTIFICATION_BIND = "com.seldeno.homeca.intent.notification.bind";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (INTENT_FINISH.equals(intent.getAction())) {
                taskManager.cancelAll();
                finish();
            } else if (INTENT_NOTIFICATION_BIND.equals(intent.getAction())) {
                onNotifiCationBind();
            }
        }
    }

    /**
     * Registered only between onResume and onPause, so an update request reaches only the activity
     * in the foreground.
     */
    public class VisibleBroadcastReceiver extends BroadcastReceiver {
        public static final String INTENT_UPDATE = "com.seldeno.homeca.intent.update";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (INTENT_UPDATE.equals(intent.getAction())) {
                updateVersionTask();
            }
        }
    }

    private BaseBroadcastReceiver mBaseBroadcastReceiver;
    private VisibleBroadcastReceiver mVisibleBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate and before the first log line so that line carries
        // the subclass name.
        TAG = getClass().getSimpleName();
        Log.d(TAG, "onCreate");
        // QuickFormHelper also gets first chance at menu items and key presses below.
        QuickFormHelper.getActivityHelper().onCreate(this, savedInstanceState);
        mBaseBroadcastReceiver = new BaseBroadcastReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction(BaseBroadcastReceiver.INTENT_FINISH);
        f.addAction(BaseBroadcastReceiver.INTENT_NOTIFICATION_BIND);
        registerReceiver(mBaseBroadcastReceiver, f);
    }

    /**
     * Builds the path from FileUtils.LOGOPATH and the current user's agent id, reads only the
     * image bounds, then decodes it scaled by screen density: a 100x40 file at density 2.0
     * requests 200x80. A current user is required.
     */
    protected void loadLogo() {
        User user = HomecaApplication.instance.getCurrentUser();
        String iconFile = FileUtils.LOGOPATH + user.getAgentid() + "_ADR_M_0.png";
        if (FileUtils.isFileExist(iconFile)) {
            DisplayMetrics metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(iconFile, opts);
            Bitmap logo = BitmapHelper.decodeSampledBitmapFromFile(iconFile, (int) (opts.outWidth * metric.density), (int) (opts.outHeight * metric.density));
            Drawable logoDrawable = new BitmapDrawable(getResources(), logo);
            if (logoDrawable != null) {
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setIcon(logoDrawable);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
    }

    protected HomcaDatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, HomcaDatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onDestroy() {
        // release can run twice, once from onPause when finishing and again here; its null checks
        // keep the receiver and helper from being released twice.
        release();
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver each time, matched by the unregister in onPause.
        mVisibleBroadcastReceiver = new VisibleBroadcastReceiver();
        IntentFilter f1 = new IntentFilter();
        f1.addAction(VisibleBroadcastReceiver.INTENT_UPDATE);
        registerReceiver(mVisibleBroadcastReceiver, f1);
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    protected void release() {
        Log.d(TAG, "release");
        taskManager.cancelAll();
        if (mBaseBroadcastReceiver != null) {
            unregisterReceiver(mBaseBroadcastReceiver);
            mBaseBroadcastReceiver = null;
        }
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        releasePopupWindow();
        releaseDialog();
    }

    private Dialog dialog;

    private void releaseDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Dismisses the previous dialog first, so only one is tracked and release() can dismiss it.
     */
    public void showDialog(AlertDialog.Builder builder) {
        releaseDialog();
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onPause() {
        // When finishing, cleanup happens here instead of waiting for onDestroy.
        if (isFinishing()) {
            release();
            Log.d(TAG, "onPause isFinishing");
        }
        unregisterReceiver(mVisibleBroadcastReceiver);
        super.onPause();
        Log.d(TAG, "onPause");
    }

    /**
     * Looks at the top running task: with more than one activity in it, only this one finishes;
     * otherwise a non-cancelable dialog offers to end the process with System.exit(0).
     */
    protected void closeConfirm() {
        ActivityManager activityManager = (ActivityManager) BaseActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
        if (runningTaskInfo.numActivities > 1) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.issureclosepro) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.done_action), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    System.exit(0);
                }
            }).setNegativeButton(getResources().getString(R.string.cancel_action), null).setTitle(R.string.tips);
            showDialog(builder);
        }
    }

    /**
     * A critcalupdate of "1" prefixes a prompt line, and the size is shown with "Mb" appended. The
     * buttons either signal the waiting UpdateVersionTask to go on or cancel it, so
     * updateVersionTask() must have stored that task first.
     */
    protected void updateConfirm(Version version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        String prompt = "";
        if ("1".equals(version.getCritcalupdate())) {
            prompt = getResources().getString(R.string.prompt) + "\n";
        }
        prompt = prompt + "\n" + version.getVersionDesc() + "\n" + getResources().getString(R.string.filesize) + version.getFilesize() + "Mb";
        builder.setMessage(prompt + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                updateVersionTask.signal();
            }
        }).setNegativeButton(getResources().getString(R.string.withholdupdate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                updateVersionTask.cancel(true);
            }
        }).setTitle(R.string.updatepro);
        showDialog(builder);
    }

    /**
     * The second question of the update flow, shown after the download finishes; the buttons act
     * on the same stored task.
     */
    protected void installConfirm(Version version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.sureinsertpro) + "\n").setCancelable(false).setPositiveButton(getResources().getString(R.string.done_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                updateVersionTask.signal();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                updateVersionTask.cancel(true);
            }
        }).setTitle(R.string.tips);
        showDialog(builder);
    }

    /**
     * InitialActivity and ErrorActivity get no items, LoginActivity_ and DemoActivity get no
     * logout item, and all others get logout, update and about. onOptionsItemSelected matches
     * these items by title.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        if (getClass() != InitialActivity.class && getClass() != ErrorActivity.class) {
            if (this.getClass() != LoginActivity_.class && this.getClass() != DemoActivity.class) {
                MenuItem item = m.add(getResources().getString(R.string.logout));
                item.setIcon(R.drawable.logout);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            MenuItem item = m.add(getResources().getString(R.string.findupdate));
            item.setIcon(R.drawable.system_software_update);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            item = m.add(getResources().getString(R.string.about));
            item.setIcon(R.drawable.action_about);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return true;
    }

    /**
     * Opens the login screen with CLEAR_TOP, then broadcasts INTENT_FINISH app-wide so every
     * activity whose base receiver is registered cancels its tasks and finishes.
     */
    private void logOut() {
        Intent in = new Intent(this, LoginActivity_.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(in);
        this.getApplicationContext().sendBroadcast(new Intent(BaseBroadcastReceiver.INTENT_FINISH));
    }

    protected boolean isRestart;

    void reStart() {
        isRestart = HomecaApplication.instance.reStart(getIntent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If QuickFormHelper consumes the item, the method returns true without further checks.
        if (!QuickFormHelper.getActivityHelper().onOptionsItemSelected(this, item)) {
            if (item.getTitle().equals(getResources().getString(R.string.logout))) {
                logOut();
            } else if (item.getTitle().equals(getResources().getString(R.string.findupdate))) {
                updateVersionTask();
            } else if (item.getTitle().equals(getResources().getString(R.string.about))) {
                about();
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    protected void about() {
        // versionCode / 100 is integer division, so 12345 shows as 123.
        Toast.makeText(this, getResources().getString(R.string.versionnumber) + DatabaseHelper.versionName + getResources().getString(R.string.publishdate) + DatabaseHelper.versionCode / 100 + getResources().getString(R.string.versiontype) + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
    }

    private UpdateVersionTask updateVersionTask;

    /**
     * The returned task is kept so the update and install dialogs can signal or cancel it.
     */
    protected void updateVersionTask() {
        updateVersionTask = (UpdateVersionTask) runTask(UpdateVersionTask.class);
    }

    /**
     * All overloads end here. The shorter forms default the listener to this activity, singleton
     * to true and params to null.
     */
    public GenericTask runTask(TaskListener listener, Class taskClass,
                               Map<String, Object> params, boolean singleton) {
        return taskManager.runTask(taskClass, this, listener, params, singleton);
    }

    public GenericTask runTask(TaskListener listener, Class taskClass,
                               Map<String, Object> params) {
        return runTask(listener, taskClass, params, true);
    }

    public GenericTask runTask(Class taskClass, Map<String, Object> params) {
        return runTask(this, taskClass, params, true);
    }

    public GenericTask runTask(Class taskClass) {
        return runTask(taskClass, null);
    }

    protected void onNotifiCationBind() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (QuickFormHelper.getActivityHelper().onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback to handle pre-execution work for a GenericTask. Gets called on
     * the UI thread.
     */
    @Override
    public void onPreExecute(GenericTask task) {
    }

    /**
     * For every result, including OK, the feedback dialog is closed through failed() with the text
     * TaskResult maps that result to. Subclasses call this first and then handle OK themselves.
     */
    @Override
    public void onPostExecute(GenericTask task, Bundle param) {
        TaskResult taskResult = (TaskResult) param.getSerializable("RESULT");
        getFeedBack().failed(getString(TaskResult.getErrInfoId(taskResult)));
        switch (taskResult) {
            case FAILED:
                String msg = param.getString("MSG");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only UpdateVersionTask progress is handled. PROCESS during DownLoad shows download feedback.
     * PROCESS_QUESTION closes the feedback and asks the user: GetVersion opens updateConfirm,
     * DownLoad opens installConfirm.
     */
    @Override
    public void onProgressUpdate(GenericTask task, Bundle param) {
        if (task instanceof UpdateVersionTask) {
            TaskResult taskResult = (TaskResult) param.getSerializable("RESULT");
            UpdateVersionTask.CurTask curTask = (UpdateVersionTask.CurTask) param.getSerializable("PERCENT");
            Version version = (Version) param.getSerializable("INFO");
            switch (taskResult) {
                case PROCESS:
                    switch (curTask) {
                        case DownLoad:
                            getFeedBack().start(getString(R.string.downloadAppTaskPre));
                            break;
                        default:
                            break;
                    }
                    break;
                case PROCESS_QUESTION:
                    getFeedBack().success();
                    switch (curTask) {
                        case DownLoad:
                            installConfirm(version);
                            break;
                        case GetVersion:
                            updateConfirm(version);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancelled(GenericTask task, Bundle param) {
        getFeedBack().cancel("");
    }

    /**
     * Feedback is in dialog mode for this activity, obtained through TaskFeedback.getInstance.
     */
    protected TaskFeedback getFeedBack() {
        return TaskFeedback.getInstance(TaskFeedback.Type.DIALOG_MODE, this);
    }

    /**
     * Ids of zero or less are ignored, so a caller can pass 0 to show nothing.
     */
    public void showToast(int msgId) {
        if (msgId > 0) {
            Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null or empty text shows nothing.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on the UI thread and does nothing once the activity is finishing. Code 0 toasts success
     * and finishes; any other code toasts msg, or a generic failure text when msg is empty.
     */
    @UiThread
    protected void simpleResult(int code, String msg) {
            if (!isFinishing()) {
                getFeedBack().success();
                if (code == 0) {
                    showToast(R.string.op_succeed);
                    finish();
                } else {
                    showToast(TextUtils.isEmpty(msg) ? getString(R.string.op_failed) : msg);
                }
            }

    }
}
