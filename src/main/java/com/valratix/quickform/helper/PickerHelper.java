/*
 * Two dialog builders: a one-choice list that reports the picked index with a request code, and a
 * panel around a given view with OK and Cancel. Both show the dialog at once and return it so the
 * caller can dismiss it later.
 */
package com.valratix.quickform.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * The dialogs of the pickers: a list to choose one item from, and a wheel panel with OK and Cancel.
 */
public class PickerHelper {

    /**
     * Lets one listener serve several lists: requestCode says which dialog the pick came from.
     */
    public interface OnAlertSelectId {
        void onClick(int requestCode, int whichButton);
    }

    /**
     * A pick reports the item's index. A non-empty exitText adds a last entry that reports
     * items.length.
     */
    public static AlertDialog showAlert(Context context, String title, String[] items, final int requestCode,
                                        String exitText, final OnAlertSelectId listener,
                                        DialogInterface.OnCancelListener cancel) {
        // With no exitText the caller's array is used as is, so indexes match items one to one.
        String[] entries = items;
        if (!TextUtils.isEmpty(exitText)) {
            // items {"A", "B"} with exitText "Close" become {"A", "B", "Close"}, and tapping Close
            // reports 2.
            entries = new String[items.length + 1];
            System.arraycopy(items, 0, entries, 0, items.length);
            entries[items.length] = exitText;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(entries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap on an entry also closes the dialog, so there is no separate dismiss call.
                listener.onClick(requestCode, which);
            }
        });
        // Back or a tap outside the list reaches this listener instead of the pick listener; it
        // may be null.
        builder.setOnCancelListener(cancel);
        return builder.show();
    }

    /**
     * OK hands the content view itself to onOk; Cancel and Back reach onCancel.
     */
    public static AlertDialog showAlert(Context context, final View content, final View.OnClickListener onOk,
                                        DialogInterface.OnCancelListener onCancel) {
        return new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The content view is passed as the clicked view so onOk can read the
                        // wheel values from it.
                        onOk.onClick(content);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Routing Cancel through cancel() makes onCancel fire for both the button
                        // and Back; OK closes the dialog without it.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(onCancel)
                .show();
    }
}
