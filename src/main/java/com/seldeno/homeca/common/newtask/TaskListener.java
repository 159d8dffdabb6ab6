/*
 * GenericTask calls these from its AsyncTask callbacks; onPostExecute and onCancelled arrive after
 * the task has been removed from its TaskManager.
 */
package com.seldeno.homeca.common.newtask;

import android.os.Bundle;

/**
 * Told on the main thread how a task goes. Every bundle holds "RESULT", a TaskResult.
 */
public interface TaskListener {
    void onPreExecute(GenericTask task);

    void onPostExecute(GenericTask task, Bundle result);

    void onProgressUpdate(GenericTask task, Bundle param);

    void onCancelled(GenericTask task, Bundle result);
}
