/*
 * Sets up the shared frame of the wheel dialogs. Subclasses call build with their layout and
 * resource ids, and the button handlers look up the listener when clicked, so a target fragment or
 * activity set or recreated later is still found. The listener's boolean answer decides whether
 * the dialog is dismissed.
 */
package com.seldeno.homeca.common.util.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

/**
 * A dialog of wheels (TimePickerFragment, DatePickerFragment) whose buttons tell the
 * IInputItemDialogListener with the request code.
 */
public abstract class WheelPickerFragment extends BaseDialogFragment {

	/**
	 * Title and buttons appear only when their resource id is greater than 0.
	 */
	protected Builder build(Builder builder, int layout, int title, int positiveButtonText,
			int negativeButtonText, final int requestCode) {
		// Resource ids are positive, so 0, the value of an int argument that was never given,
		// means no title.
		if (title > 0)
			builder.setTitle(title);

		// Inflated with no parent, so the layout root's layout_ attributes are not applied.
		builder.setView(LayoutInflater.from(getActivity()).inflate(layout, null));

		if (positiveButtonText > 0)
			builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener decides whether the dialog closes; with no listener it always
					// closes.
					IInputItemDialogListener listener = getDialogListener();
					boolean dismiss = true;
					// requestCode tells the listener which of several dialogs sharing it was
					// answered.
					if (listener != null)
						dismiss = listener.onPositiveButtonClicked2(requestCode);
					if (dismiss)
						dismiss();
				}
			});

		if (negativeButtonText > 0)
			builder.setNegativeButton(negativeButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IInputItemDialogListener listener = getDialogListener();
					boolean dismiss = true;
					if (listener != null)
						dismiss = listener.onNegativeButtonClicked2(requestCode);
					if (dismiss)
						dismiss();
				}
			});

		return builder;
	}

	/**
	 * A set target fragment takes priority. If it does not implement the interface, the activity
	 * is not consulted and null is returned.
	 */
	protected IInputItemDialogListener getDialogListener() {
		Fragment fragment = getTargetFragment();
		if (fragment != null) {
			if (fragment instanceof IInputItemDialogListener)
				return (IInputItemDialogListener) fragment;
		} else {
			Activity activity = getActivity();
			if (activity instanceof IInputItemDialogListener)
				return (IInputItemDialogListener) getActivity();
		}
		return null;
	}
}
