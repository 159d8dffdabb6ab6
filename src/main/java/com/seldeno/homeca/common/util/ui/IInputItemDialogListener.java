/*
 * Callback for a dialog's positive and negative buttons, each given a channel number.
 */
package com.seldeno.homeca.common.util.ui;

public interface IInputItemDialogListener {

    boolean onPositiveButtonClicked2(int channel);

    boolean onNegativeButtonClicked2(int channel);
}
