/*
 * Shows an hour wheel and a minute wheel in a dialog built by WheelPickerFragment, starting at the
 * time of the date argument, and reads the chosen time back. The wheels can be used only after
 * afterViews has run.
 */
package com.seldeno.homeca.common.util.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.seldeno.homeca.gd.R;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class TimePickerFragment extends WheelPickerFragment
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
	protected Builder build(Builder builder) {
		// Passes the time_picker layout with the title, button texts and request code taken from
		// the fragment arguments.
		return build(builder, R.layout.time_picker, title, positiveButtonText, negativeButtonText, requestCode);
	}

	@AfterViews
	void afterViews() {
		// Both wheels start at 0, so an item index equals its value; both wrap around, for example
		// from 23 to 0.
		hours.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23,   "%02d"));
		hours.setCyclic(true);

		mins.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
		mins.setCyclic(true);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// A date at 14:05 sets the hour wheel to item 14 and the minute wheel to item 5.
		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));
	    
	}

	public Date getCurDate() {
		Calendar calendar = Calendar.getInstance();
		// Starts from the current moment, so the day, seconds and milliseconds come from now and
		// only the hour and minute come from the wheels.
		calendar.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
		calendar.set(Calendar.MINUTE, mins.getCurrentItem());
		return calendar.getTime();
	}

}
