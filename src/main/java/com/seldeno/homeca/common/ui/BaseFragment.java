/*
 * Turns the pager's visibility hint and the resume lifecycle into two hooks, and forwards task
 * runs to the hosting BaseActivity. onResume and setUserVisibleHint each post one Runnable when
 * the other condition already holds. The Runnable checks both conditions again, calls runOnceImpl
 * at most once per instance, then calls runAfterVisible. Task callbacks come back here and do
 * nothing once the fragment has no activity.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskFeedback;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * Common base for the app's fragments. Tasks run through the activity's task manager with this
 * fragment as listener. The first time the fragment is shown (resumed and visible to the user, so
 * in a pager only its page's turn), runOnceImpl does the first load; runAfterVisible runs each time
 * it is shown. Every fragment has an options menu.
 */
public class BaseFragment extends SherlockFragment implements TaskListener {

    protected final String TAG = getClass().getSimpleName();

    /**
     * A plain instance field that is not saved, so a fragment instance rebuilt after the activity
     * is recreated does its first load again.
     */
    private boolean ranOnce;
    private final Handler handler = new Handler();

    /** Posted, so a subclass's own onResume has finished before the shown work runs. */
    private final Runnable shown = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time, because between the post and the run the fragment may
            // have paused or its page may have been swiped away.
            if (isResumed() && getUserVisibleHint()) {
                if (!ranOnce) {
                    // Set first, so an exception out of runOnceImpl still leaves the first load
                    // marked as done.
                    ranOnce = true;
                    runOnceImpl();
                }
                runAfterVisible();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Off-screen pager pages are also resumed, but with the hint false, so they post nothing
        // until their page is chosen.
        if (getUserVisibleHint()) {
            handler.post(shown);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the hint comes before the fragment has resumed, as for a pager's first page,
        // nothing is posted here; onResume posts once the fragment is resumed.
        if (isVisibleToUser && isResumed()) {
            handler.post(shown);
        }
    }

    /** The first load; called once, the first time the fragment is shown. */
    protected void runOnceImpl() {
    }

    /** Called each time the fragment is shown, after runOnceImpl the first time. */
    protected void runAfterVisible() {
    }

    /**
     * The support library in use (support-v4 r7) has no nested fragments, so the fragments'
     * dialogs and pages go to the activity's fragment manager.
     */
    public FragmentManager getChildFragmentManager() {
        return getFragmentManager();
    }

    /** Null once the fragment has left its activity. */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public GenericTask runTask(TaskListener listener, Class taskClass, Map<String, Object> params,
                               boolean singleton) {
        return getBaseActivity().runTask(listener, taskClass, params, singleton);
    }

    public GenericTask runTask(Class taskClass, Map<String, Object> params) {
        // Uses this fragment as the listener and passes true for singleton.
        return runTask(this, taskClass, params, true);
    }

    public GenericTask runTask(Class taskClass) {
        return runTask(taskClass, null);
    }

    protected TaskFeedback getFeedBack() {
        return TaskFeedback.getInstance(TaskFeedback.Type.DIALOG_MODE, getActivity());
    }

    @Override
    public void onPreExecute(GenericTask task) {
    }

    /**
     * As in BaseActivity: closes the feedback with the text for the result code, and on FAILED
     * toasts a non-empty MSG. Nothing once the fragment has left its activity.
     */
    @Override
    public void onPostExecute(GenericTask task, Bundle result) {
        // A task may finish after the fragment has left its activity; getString and the toast
        // would then have no context to use.
        if (getActivity() == null) {
            return;
        }
        TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
        getFeedBack().failed(getString(TaskResult.getErrInfoId(taskResult)));
        if (taskResult == TaskResult.FAILED) {
            String msg = result.getString("MSG");
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onProgressUpdate(GenericTask task, Bundle param) {
    }

    @Override
    public void onCancelled(GenericTask task, Bundle result) {
        if (getActivity() != null) {
            // Closes the feedback with no text and, like onPostExecute, is skipped once the
            // fragment is detached.
            getFeedBack().cancel("");
        }
    }
}
