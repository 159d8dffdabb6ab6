/*
 * Keeps a list of the tasks it has started but that have not yet finished. Each task is built by
 * reflection with its four-argument constructor and runs on AsyncTask.THREAD_POOL_EXECUTOR.
 * GenericTask removes itself when it finishes or is cancelled, and cancelAll stops and forgets
 * every task still listed.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the tasks of one screen, in parallel, and cancels them together.
 */
public class TaskManager {

    /**
     * An entry leaves the list through remove, called by the task, or through cancelAll.
     */
    private final List<GenericTask> tasks = new ArrayList<GenericTask>();

    /**
     * With singleton, a task of the same class that is still running is returned and nothing new
     * starts.
     */
    public GenericTask runTask(Class taskClass, Context context, TaskListener listener,
                               Map<String, Object> params, boolean singleton) {
        if (singleton) {
            for (GenericTask task : tasks) {
                // A cancelled task does not count, so a singleton request after cancel starts a
                // fresh task.
                if (task.getClass() == taskClass && !task.isCancelled()) {
                    return task;
                }
            }
        }
        GenericTask task;
        try {
            // The class must declare a public constructor taking Context, TaskManager,
            // TaskListener and Map; otherwise the lookup fails and runTask throws
            // IllegalArgumentException.
            task = (GenericTask) taskClass
                    .getConstructor(Context.class, TaskManager.class, TaskListener.class, Map.class)
                    .newInstance(context, this, listener, params);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + taskClass.getName(), e);
        }
        tasks.add(task);
        // THREAD_POOL_EXECUTOR lets tasks overlap instead of waiting on AsyncTask's serial
        // default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    public void cancelAll() {
        // The loop walks a copy, so the list can change while it runs.
        for (GenericTask task : new ArrayList<GenericTask>(tasks)) {
            task.cancel(true);
        }
        // After clearing, the later onCancelled calls find nothing to remove, which is harmless.
        tasks.clear();
    }

    void remove(GenericTask task) {
        tasks.remove(task);
    }
}
