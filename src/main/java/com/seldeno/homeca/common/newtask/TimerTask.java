/*
 * Runs a repeating tick on the task's background thread: it publishes the same taskResult as
 * progress, sleeps, and repeats until the task is cancelled or the sleep is interrupted, then
 * returns that taskResult.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Ticks: reports progress at once and then every "interval" milliseconds until cancelled.
 */
public class TimerTask extends GenericTask {

    public TimerTask(Context context, TaskManager taskManager, TaskListener taskListener,
                     Map<String, Object> delegateParams) {
        super(context, taskManager, taskListener, delegateParams);
    }

    @Override
    protected Bundle _doInBackground(Map<String, Object> delegateParams) {
        // delegateParams must map "interval" to an Integer of milliseconds; a missing key fails
        // here when it is unboxed.
        int interval = (Integer) delegateParams.get("interval");
        try {
            while (!isCancelled()) {
                publishProgress(taskResult);
                Thread.sleep(interval);
            }
        } catch (InterruptedException e) {
            // cancel(true) interrupts the sleep: the normal end of a timer
        }
        return taskResult;
    }
}
