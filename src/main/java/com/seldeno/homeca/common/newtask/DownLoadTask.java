/*
 * Adds no behaviour to GenericTask; subclasses still write _doInBackground and get the same RESULT
 * handling and listener callbacks.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;

import java.util.Map;

/**
 * Base of the tasks that download a file, so screens can tell them from other tasks.
 */
public abstract class DownLoadTask extends GenericTask {

    public DownLoadTask(Context context, TaskManager taskManager, TaskListener taskListener,
                        Map<String, Object> delegateParams) {
        super(context, taskManager, taskListener, delegateParams);
    }
}
