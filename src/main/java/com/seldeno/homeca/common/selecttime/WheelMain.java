/*
 * Builds a year-month-day picker from three wheels found in the given view. initDateTimePicker
 * fills the wheels with numeric adapters and sets the start date. One shared listener on the year
 * and month wheels rebuilds the day wheel's range whenever either of them turns. getTime reads the
 * three current indexes back as a date. Set screenheight before calling initDateTimePicker,
 * because the text size is applied only there.
 */
package com.seldeno.homeca.common.selecttime;

import android.view.View;

import com.seldeno.homeca.gd.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The year, month and day wheels of R.layout.timepicker. The day wheel follows the length of the
 * chosen month; getTime gives the picked day as "yyyy-MM-dd".
 */
public class WheelMain {
    /**
     * Wheel index i stands for year START_YEAR + i, so the two bounds give 2100 - 1990 + 1 = 111
     * years.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;

    /** Screen height in pixels; when set, the wheels' text size follows it. */
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /** month is 0-based, as Calendar.MONTH. */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);

        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%04d"));
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wv_month.setCyclic(true);
        wv_month.setCurrentItem(month);
        wv_day.setCyclic(true);
        // The day adapter must match the chosen year and month before day - 1 is selected, so its
        // length is set first.
        updateDays();
        wv_day.setCurrentItem(day - 1);

        // The listener is added only after the wheels are set, so the setCurrentItem calls above
        // cannot trigger it. The day wheel needs no listener, because picking a day never changes
        // a month's length.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(listener);
        wv_month.addChangingListener(listener);

        if (screenheight > 0) {
            // For example, a screen height of 800 gives 800 / 100 * 3 = 24 pixels.
            float textSize = screenheight / 100f * 3;
            wv_year.setTextSize(textSize);
            wv_month.setTextSize(textSize);
            wv_day.setTextSize(textSize);
        }
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the year, the month and day 1 count. For
        // example, year index 24 and month index 1 give February 2014, whose actual maximum is 28.
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
    }

    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
                wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
    }

    /** Numbers from min to max, written with format. */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int min;
        private final int max;
        private final String format;

        NumericWheelAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return index >= 0 && index < getItemsCount() ? String.format(format, min + index) : null;
        }

        @Override
        public int getMaximumLength() {
            return Math.max(String.format(format, min).length(), String.format(format, max).length());
        }
    }
}
