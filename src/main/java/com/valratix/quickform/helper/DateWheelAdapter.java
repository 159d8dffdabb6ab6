/*
 * Gives a spinner wheel one label per day, from min's day through max's day, each formatted with
 * the given pattern.
 */
package com.valratix.quickform.helper;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateWheelAdapter extends AbstractWheelTextAdapter {

	private SimpleDateFormat format;
	private int count;
	private Date minDate,maxDate;
	public DateWheelAdapter(Context context, Date min, Date max,
			String formatStr) {
		super(context);
		// Widens the range to whole days: min drops to midnight and max moves to the next day's
		// midnight, so a min and max on the same day span exactly one day.
		Calendar cal=Calendar.getInstance();
		cal.setTime(min);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		minDate=cal.getTime();
		cal.setTime(max);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.SECOND, 1);
		maxDate=cal.getTime();
		format = new SimpleDateFormat(formatStr);
		count = DateHelper.daysBetween(minDate,maxDate);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Label index i is minDate plus i days, so index 0 is the first day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(minDate);
		calendar.add(Calendar.DATE, index);
		return format.format(calendar.getTime());
	}

	@Override
	public int getItemsCount() {
		return count;
	}

}
