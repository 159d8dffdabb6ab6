package com.seldeno.homeca.common.util.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.seldeno.homeca.gd.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Dialog with cyclic hour and minute wheels, initialised from the date argument. Title and buttons
 * appear only when their resource id is greater than 0.
 */
@EFragment
public class TimePickerFragment extends BaseDialogFragment
{
	public static final String TAG = "TimePickerFragment";

	@ViewById
	AbstractWheel hours;
	@ViewById
	AbstractWheel mins;
	@FragmentArg
	int positiveButtonText;
	@FragmentArg
	int negativeButtonText;
	@FragmentArg
	int requestCode;
	@FragmentArg
	int title;

	@FragmentArg
	Date date = new Date();

	@Override
	@SuppressWarnings("deprecation")
	protected Builder build(Builder builder) {
 
 		if (title > 0)
 			builder.setTitle(title);
 		
 		builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.time_picker, null));
 		 

		if (positiveButtonText > 0)
			builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener decides whether the dialog closes; with no listener it always
					// closes.
					IInputItemDialogListener listener = getDialogListener();
					boolean dismiss = true;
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

	@AfterViews
	void afterViews() {
		hours.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23,   "%02d"));
		hours.setCyclic(true);

		mins.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
		mins.setCyclic(true);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Wheel index equals the value because both adapters start at 0. For example, 14:05
		// selects items 14 and 5.
		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));
	    
	}

	/**
	 * Built from the current moment, not the date argument. Only hour and minute come from the
	 * wheels; date, seconds and milliseconds are those of now.
	 */
	public Date getCurDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
		calendar.set(Calendar.MINUTE, mins.getCurrentItem());
		return calendar.getTime();
	}

}
