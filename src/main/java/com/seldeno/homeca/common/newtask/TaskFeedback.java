/*
 * A single static instance holds one lazily created, non-cancelable ProgressDialog for the context
 * it was made with. start shows the dialog; success, failed and cancel all close it through finish
 * and may show a short toast. Call start before any of the closing methods so that a dialog exists
 * to close.
 */
package com.seldeno.homeca.common.newtask;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The progress dialog a screen shows while its task runs, and the message it leaves afterwards.
 * One instance serves a screen; asking from another screen makes a new one.
 */
public class TaskFeedback {

    public enum Type {
        DIALOG_MODE
    }

    /**
     * Shared by all callers; it is replaced as soon as a call arrives from a different context.
     */
    private static TaskFeedback instance;

    private final Context context;
    private ProgressDialog dialog;

    private TaskFeedback(Context context) {
        this.context = context;
    }

    public static TaskFeedback getInstance(Type type, Context context) {
        // Contexts are compared by reference, so the instance is reused only for the exact same
        // context object; the type argument plays no part.
        if (instance == null || instance.context != context) {
            instance = new TaskFeedback(context);
        }
        return instance;
    }

    public void start(String msg) {
        // The dialog is built once per instance and reused, so a second start just changes the
        // message and shows it again.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    public void success() {
        // The empty message means no toast appears; only the dialog closes.
        finish("");
    }

    public void success(String msg) {
        finish(msg);
    }

    public void failed(String msg) {
        finish(msg);
    }

    public void cancel(String msg) {
        finish(msg);
    }

    /**
     * Closes the dialog, then shows the message unless it is empty.
     */
    private void finish(String msg) {
        // Checking isShowing lets finish run safely before start or a second time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
