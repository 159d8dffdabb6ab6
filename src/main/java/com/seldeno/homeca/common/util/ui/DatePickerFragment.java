/*
 * Builds a date chooser from three wheels inside the shared wheel dialog. build hands the layout
 * and button ids to the base class, afterViews loads the wheels from the date argument, and
 * getCurDate turns the wheel positions back into a Date. A year's position is its offset from
 * FIRST_YEAR, and month positions are zero-based like Calendar months.
 */
package com.seldeno.homeca.common.util.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.seldeno.homeca.gd.R;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Dialog with year, month and day wheels, initialised from the date argument; the day wheel
 * follows the month's length. The buttons tell the IInputItemDialogListener (target fragment or
 * activity) with the request code. Title and buttons appear only when their resource id is > 0.
 */
@EFragment
public class DatePickerFragment extends WheelPickerFragment {
	public static final String TAG = "DatePickerFragment";

	private static final int FIRST_YEAR = 2000;
	private static final int LAST_YEAR = 2050;

	@ViewById
	AbstractWheel year;
	@ViewById
	AbstractWheel month;
	@ViewById
	AbstractWheel day;
	@FragmentArg
	int positiveButtonText;
	@FragmentArg
	int negativeButtonText;
	@FragmentArg
	int requestCode;
	@FragmentArg
	int title;

	/**
	 * Defaults to the moment the fragment object is made when no argument is given.
	 */
	@FragmentArg
	Date date = new Date();

	@Override
	protected Builder build(Builder builder) {
		return build(builder, R.layout.date_picker, title, positiveButtonText, negativeButtonText, requestCode);
	}

	@AfterViews
	void afterViews() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		year.setViewAdapter(new NumericWheelAdapter(getActivity(), FIRST_YEAR, LAST_YEAR, "%04d"));
		month.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12, "%02d"));
		month.setCyclic(true);
		day.setCyclic(true);
		year.setCurrentItem(calendar.get(Calendar.YEAR) - FIRST_YEAR);
		month.setCurrentItem(calendar.get(Calendar.MONTH));
		// The days must be rebuilt for the loaded month before the day position is set, because
		// the day adapter's length depends on that month.
		updateDays();
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		// Year matters as well as month, since February has 29 days only in leap years; changing
		// the day itself needs no rebuild.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
	}

	/** Day wheel 1..length of the chosen month; a day past the end moves to the last day. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the time and the current day, so set fixes the first of the chosen month;
		// year position 24 with month position 1 gives February of FIRST_YEAR+24, with a maximum
		// of 29.
		calendar.set(FIRST_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, max, "%02d"));
	}

	/**
	 * The picked day, with the time of day of the date argument.
	 */
	public Date getCurDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Setting day 1 first stops the year and month change from rolling over: starting on the
		// 31st, a move to month position 1 would otherwise land in March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, FIRST_YEAR + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		calendar.set(Calendar.DAY_OF_MONTH, day.getCurrentItem() + 1);
		return calendar.getTime();
	}
}
