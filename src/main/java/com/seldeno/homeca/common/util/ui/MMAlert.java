/*
 * Builds and shows an AlertDialog that lists the items, passes on the index of the tapped one, and
 * returns the shown dialog so callers can dismiss it.
 */
package com.seldeno.homeca.common.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A list dialog of choices; the index of the chosen one goes to the callback. A non-null exit text
 * adds a button that only closes the dialog.
 */
public class MMAlert {

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /**
     * No instances are made; only the static method is used.
     */
    private MMAlert() {
    }

    public static Dialog showAlert(Context context, String title, String[] items, String exit,
                                   final OnAlertSelectId alertDo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item's 0-based index in items; tapping an item also closes the
                // dialog.
                alertDo.onClick(which);
            }
        });
        if (exit != null) {
            builder.setNegativeButton(exit, null);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
