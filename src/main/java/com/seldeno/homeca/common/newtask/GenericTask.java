/*
 * TaskManager builds each task through reflection and starts it. GenericTask then forwards the
 * AsyncTask callbacks to the TaskListener on the main thread. The worker thread runs
 * _doInBackground with the map given at construction, and the subclass writes into the shared
 * taskResult bundle. At the end the task removes itself from its TaskManager before it tells the
 * listener.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Base of the app's background tasks. A task fills taskResult in _doInBackground; "RESULT" starts
 * as TaskResult.OK, so a task that succeeds need not set it.
 */
public abstract class GenericTask extends AsyncTask<Object, Bundle, Bundle> {
    private static final String TAG = "GenericTask";

    protected Context context;
    /**
     * One bundle per task, filled on the worker thread and handed to the listener on the main
     * thread once the work has finished.
     */
    protected Bundle taskResult = new Bundle();

    private TaskManager taskManager;
    private TaskListener taskListener;
    private Map<String, Object> delegateParams;

    /**
     * TaskManager looks up exactly this four-argument signature by reflection, so every subclass
     * must declare a public constructor with it.
     */
    public GenericTask(Context context, TaskManager taskManager, TaskListener taskListener,
                       Map<String, Object> delegateParams) {
        this.context = context;
        this.taskManager = taskManager;
        this.taskListener = taskListener;
        this.delegateParams = delegateParams;
        taskResult.putSerializable("RESULT", TaskResult.OK);
    }

    protected abstract Bundle _doInBackground(Map<String, Object> delegateParams);

    @Override
    protected Bundle doInBackground(Object... params) {
        try {
            Bundle result = _doInBackground(delegateParams);
            return result == null ? taskResult : result;
        } catch (RuntimeException e) {
            Log.e(TAG, getClass().getSimpleName() + " failed", e);
            taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
            return taskResult;
        }
    }

    @Override
    protected void onPreExecute() {
        if (taskListener != null) {
            taskListener.onPreExecute(this);
        }
    }

    @Override
    protected void onProgressUpdate(Bundle... values) {
        if (taskListener != null) {
            // Only the first bundle of each publishProgress call is forwarded.
            taskListener.onProgressUpdate(this, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Bundle result) {
        // The task is removed before the listener runs, so a singleton runTask made from the
        // listener starts a new task. With a null taskManager this line throws.
        taskManager.remove(this);
        if (taskListener != null) {
            taskListener.onPostExecute(this, result);
        }
    }

    /**
     * The listener gets the task's own result, so what the task had found (e.g. "INFO") can
     * still be read.
     */
    @Override
    protected void onCancelled(Bundle result) {
        taskManager.remove(this);
        if (taskListener != null) {
            // Falling back to taskResult means the listener always gets a bundle that holds
            // RESULT.
            taskListener.onCancelled(this, result != null ? result : taskResult);
        }
    }
}
