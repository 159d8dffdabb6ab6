/*
 * Turns a horizontal row of spinner wheels into a picker bounded by minDate and maxDate: hour and
 * minute for Time, year, month and day for Date, or day offset, hour and minute for DateTime. init
 * stores the starting value and mode, then initWheels builds each wheel's adapter from top to
 * bottom and turns the starting value into item indexes before the base class creates the wheels.
 * The begin/end fields hold the first and last value each wheel currently shows, so index plus
 * begin value gives the real number. When an upper wheel moves, onChanged rebuilds the wheels
 * below it, and getCurDate turns the indexes back into a Date.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.util.AttributeSet;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.valratix.quickform.helper.DateHelper;
import com.valratix.quickform.helper.DateWheelAdapter;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.DateTimeWheelPanType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeWheelPan extends WheelPanView implements OnWheelChangedListener{
    /**
     * Mode used by initWheels, onChanged and getCurDate; changing it with setType only takes
     * effect on the next initWheels.
     */
    private DateTimeWheelPanType type=DateTimeWheelPanType.DateTime;

    /**
     * Starting value for the wheels; getCurDate also takes any field the current mode has no wheel
     * for (seconds, or the date in Time mode) from it.
     */
    private Date initDate=new Date();

    /**
     * Inclusive bounds of the selectable range; setters only store them, so call init or
     * initWheels afterwards to rebuild the wheels.
     */
    private Date minDate,maxDate;

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public DateTimeWheelPanType getType() {
        return type;
    }

    public void setType(DateTimeWheelPanType type) {
        this.type = type;
    }

    public DateTimeWheelPan(Context context) {
        super(context);
        initData();
    }

    public DateTimeWheelPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * Both constructors run this, so every instance starts with the same fixed default range until
     * the setters replace it.
     */
    void initData(){
        minDate= DateHelper.dateFromString("1990-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        maxDate= DateHelper.dateFromString("2030-12-31 23:59:00", "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A null date falls back to the current time; the wheels are rebuilt at once.
     */
    public void init(Date date,DateTimeWheelPanType type){
        this.initDate=date==null? new Date() :date;
        this.type=type;
        initWheels();
    }

    /**
     * These helpers read one calendar field of a bound as an int, e.g. "MM" gives a 1-based month.
     */
    private int minYear(){
        return DateHelper.timeInt(minDate,"yyyy");
    }

    private int maxYear(){
        return DateHelper.timeInt(maxDate,"yyyy");
    }

    private int minMonth(){
        return DateHelper.timeInt(minDate,"MM");
    }

    private int maxMonth(){
        return DateHelper.timeInt(maxDate,"MM");
    }

    private int minDay(){
        return DateHelper.timeInt(minDate,"dd");
    }

    private int maxDay(){
        return DateHelper.timeInt(maxDate,"dd");
    }

    private int minHour(){
        return DateHelper.timeInt(minDate,"HH");
    }

    private int maxHour(){
        return DateHelper.timeInt(maxDate,"HH");
    }

    private int minMin(){
        return DateHelper.timeInt(minDate,"mm");
    }

    private int maxMin(){
        return DateHelper.timeInt(maxDate,"mm");
    }

    /**
     * Same field readers applied to the starting value.
     */
    private int year(){
        return DateHelper.timeInt(initDate,"yyyy");
    }

    private int month(){
        return DateHelper.timeInt(initDate,"MM");
    }

    private int day(){
        return DateHelper.timeInt(initDate,"dd");
    }

    private int hour(){
        return DateHelper.timeInt(initDate,"HH");
    }

    private int min(){
        return DateHelper.timeInt(initDate,"mm");
    }

    public void initWheels(){
        // Assigned before updateViews so the base class registers this object on every wheel it
        // creates.
        listener=this;

        switch (type){
            case Time:
                adapters=new AbstractWheelAdapter[2];
                initItems=new int[2];
                beginHour=minHour();
                endHour=maxHour();
                adapters[0]=new NumericWheelAdapter(getContext(), beginHour, endHour,"%02d");
                // Indexes count from the first shown value, e.g. hour 10 with beginHour 8 is item
                // 2.
                initItems[0]=hour()-beginHour;

                // Must run after beginHour is set, because refreshMin compares beginHour plus the
                // index with the bounds' hours.
                refreshMin(initItems[0]);
                initItems[1]=min()-beginMin;
                break;
            case Date:
                initItems=new int[3];
                adapters=new AbstractWheelAdapter[3];
                beginYear=minYear(); endYear=maxYear();
                adapters[0]=new NumericWheelAdapter(getContext(),beginYear,endYear,"%04d");
                initItems[0]=year()-beginYear;

                // Month bounds depend on the chosen year, and day bounds on both year and month,
                // so this order is required.
                refreshMonth(initItems[0]);
                initItems[1]=month()-beginMonth;
                refreshDay(initItems[0],initItems[1]);
                initItems[2]=day()-beginDay;
                break;
            case DateTime:
                adapters=new AbstractWheelAdapter[3];
                initItems=new int[3];

                // Each item is one day counted from minDate, so its index is the number of days
                // since minDate.
                adapters[0]=new DateWheelAdapter(getContext(), minDate, maxDate,getContext().getString(R.string.df_month_day));
                initItems[0]=DateHelper.daysBetween(minDate,initDate);
                refreshHour(initItems[0]);
                // On a bound day the hour wheel may start after the starting hour, which would
                // give a negative index; 0 selects the first hour instead.
                initItems[1]=hour()- beginHour>=0? hour()- beginHour :0;
                refreshMin(initItems[0],initItems[1]);
                initItems[2]=min()-beginMin>=0? min()-beginMin :0;
                break;
        }
        updateViews();
    }

    /**
     * Current first and last values of the hour and minute wheels; rewritten by every refresh call
     * and read by onChanged and getCurDate.
     */
    int beginHour, endHour, beginMin, endMin;

    // Limits the hour wheel on the first and last selectable day
    void refreshHour(int dateItem){
        // The selected day is rebuilt as minDate plus the day index, then compared with the bounds
        // as yyyyMMdd text, which ignores the time of day.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(minDate);
        calendar.add(Calendar.DAY_OF_YEAR,dateItem);

        String minDateStr=DateHelper.stringFromDate(minDate,"yyyyMMdd");
        String maxDateStr=DateHelper.stringFromDate(maxDate,"yyyyMMdd");
        String curDateStr=DateHelper.stringFromDate(calendar.getTime(),"yyyyMMdd");

        beginHour=0;
        endHour=23;

        // On the first day, if minDate's time is 08:30, the hour wheel shows 08..23, so item 0
        // means hour 8.
        if (minDateStr.equals(curDateStr)){
            beginHour=DateHelper.timeInt(minDate,"HH");
        }
        if (maxDateStr.equals(curDateStr)){
            endHour=DateHelper.timeInt(maxDate,"HH");
        }
        adapters[1]=new NumericWheelAdapter(getContext(),beginHour,endHour,"%02d");
    }

    /**
     * DateTime version; it writes the third wheel and needs beginHour from a prior refreshHour on
     * the same day.
     */
    void refreshMin(int dateItem,int hourItem){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(minDate);
        calendar.add(Calendar.DAY_OF_YEAR,dateItem);

        String minDateStr=DateHelper.stringFromDate(minDate,"yyyyMMdd");
        String maxDateStr=DateHelper.stringFromDate(maxDate,"yyyyMMdd");
        String curDateStr=DateHelper.stringFromDate(calendar.getTime(),"yyyyMMdd");

        beginMin=0;
        endMin=59;

        // Continuing the example, day index 0 and hour item 0 give hour 8, which equals minDate's
        // hour, so minutes run 30..59.
        if (minDateStr.equals(curDateStr)&&DateHelper.timeInt(minDate, "HH")==(beginHour+hourItem)){
            beginMin= DateHelper.timeInt(minDate, "mm");
        }
        if (maxDateStr.equals(curDateStr)&&DateHelper.timeInt(maxDate,"HH")==(beginHour+hourItem)){
            endMin=DateHelper.timeInt(maxDate,"mm");
        }
        adapters[2]=new NumericWheelAdapter(getContext(),beginMin,endMin,"%02d");
    }

    /**
     * Time version; only the hour of each bound counts, and it writes the second wheel.
     */
    void refreshMin(int hourItem){

        beginMin=0;
        endMin=59;


        if (beginHour+hourItem==minHour()){
            beginMin=minMin();
        }
        if (beginHour+hourItem==maxHour()){
            endMin=maxMin();
        }
        adapters[1]=new NumericWheelAdapter(getContext(),beginMin,endMin,"%02d");
    }

    /**
     * Current first and last values of the year, month and day wheels in Date mode.
     */
    int beginYear,endYear,beginMonth,endMonth,beginDay,endDay;

    void refreshMonth(int yearItem){

        beginMonth=1;
        endMonth=12;


        int minMonth=minMonth();
        int maxMonth=maxMonth();

        // Only the boundary years limit the month range; any other year shows 1..12.
        if ((beginYear+yearItem)==minYear()){
            beginMonth=minMonth;
        }
        if ((beginYear+yearItem)==maxYear()){
            endMonth=maxMonth;
        }
        adapters[1]=new NumericWheelAdapter(getContext(), beginMonth, endMonth,"%02d");
    }

    /**
     * The day wheel runs from 1 to the last day of the chosen month, e.g. 28, 29, 30 or 31,
     * narrowed further in a boundary month.
     */
    void refreshDay(int yearItem,int monthItem){

        SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMdd");
        Date date=new Date();
        try {
            // Builds the first day of the chosen month only so that lastDayOfMonth can find its
            // length; if parsing fails the current month is used.
            date=formatter.parse(String.format("%04d%02d01", beginYear+yearItem, beginMonth+monthItem));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        beginDay=1;
        endDay=DateHelper.timeInt(DateHelper.lastDayOfMonth(date), "dd");

        if ((beginYear+yearItem)==minYear()&&(beginMonth+monthItem)==minMonth()){
            beginDay=minDay();
        }
        if ((beginYear+yearItem)==maxYear()&&(beginMonth+monthItem)==maxMonth()){
            endDay=maxDay();
        }
        adapters[2]=new NumericWheelAdapter(getContext(), beginDay, endDay,"%02d");
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The tag set by the base class is the wheel's column index, so only upper columns trigger
        // a rebuild.
        int index=(Integer)wheel.getTag();
        switch (type){
            case Time:
                if (index==0){
                    int[] curItems=getCurItems();

                    refreshMin(curItems[0]);
                    wheelVerticalViews[1].setViewAdapter(adapters[1]);

                    // If the old index is past the end of the new, shorter range, the wheel is
                    // moved to its last item, e.g. index 45 with minutes 30..59 becomes 29.
                    if (curItems[1]>endMin-beginMin){
                        wheelVerticalViews[1].setCurrentItem(endMin-beginMin);
                    }
                }

                break;
            case Date:
                if (index==0){
                    int[] curItems=getCurItems();
                    refreshMonth(curItems[0]);
                    wheelVerticalViews[1].setViewAdapter(adapters[1]);
                    if (curItems[1]>endMonth-beginMonth){
                        wheelVerticalViews[1].setCurrentItem(endMonth-beginMonth);
                    }
                    // Read again because the clamp above may have changed the month index that
                    // refreshDay needs.
                    curItems=getCurItems();
                    refreshDay(curItems[0],curItems[1]);
                    wheelVerticalViews[2].setViewAdapter(adapters[2]);
                    if (curItems[2]>endDay-beginDay){
                        wheelVerticalViews[2].setCurrentItem(endDay-beginDay);
                    }
                }
                else if (index==1){
                    int[] curItems=getCurItems();
                    refreshDay(curItems[0],curItems[1]);
                    wheelVerticalViews[2].setViewAdapter(adapters[2]);
                    if (curItems[2]>endDay-beginDay){
                        wheelVerticalViews[2].setCurrentItem(endDay-beginDay);
                    }
                }

                break;
            case DateTime:
                if (index==0){
                    int[] curItems=getCurItems();
                    refreshHour(curItems[0]);
                    wheelVerticalViews[1].setViewAdapter(adapters[1]);
                    if (curItems[1]>endHour-beginHour){
                        wheelVerticalViews[1].setCurrentItem(endHour-beginHour);
                    }
                    // Read again so refreshMin sees the hour index left after clamping.
                    curItems=getCurItems();
                    refreshMin(curItems[0],curItems[1]);
                    wheelVerticalViews[2].setViewAdapter(adapters[2]);
                    if (curItems[2]>endMin-beginMin){
                        wheelVerticalViews[2].setCurrentItem(endMin-beginMin);
                    }
                }
                else if (index==1){
                    // Changing the hour only changes the minute bounds; the day wheel's range is
                    // fixed.
                    int[] curItems=getCurItems();
                    refreshMin(curItems[0],curItems[1]);
                    wheelVerticalViews[2].setViewAdapter(adapters[2]);
                    if (curItems[2]>endMin-beginMin){
                        wheelVerticalViews[2].setCurrentItem(endMin-beginMin);
                    }
                }
                break;
        }
    }

    public Date getCurDate(){
        Calendar calendar=Calendar.getInstance();
        // Starting from initDate keeps the fields the mode has no wheel for.
        calendar.setTime(initDate);
        int[] curItems= getCurItems();
        switch (type){
            case DateTime:
                // Rebased on minDate because the first wheel's index counts days from it; seconds
                // then come from minDate.
                calendar.setTime(minDate);
                calendar.add(Calendar.DAY_OF_YEAR,curItems[0]);

                calendar.set(Calendar.HOUR_OF_DAY,curItems[1]+beginHour);
                calendar.set(Calendar.MINUTE,curItems[2]+beginMin);
                break;
            case Date:
                calendar.set(Calendar.YEAR,curItems[0]+beginYear);
                // Calendar.MONTH is 0-based while the wheel shows 1-based months, so 1 is
                // subtracted.
                calendar.set(Calendar.MONTH,curItems[1]+beginMonth-1);
                calendar.set(Calendar.DATE,curItems[2]+beginDay);
                break;
            case Time:
                calendar.set(Calendar.HOUR_OF_DAY, curItems[0] + beginHour);
                calendar.set(Calendar.MINUTE,curItems[1]+beginMin);
                break;
        }
        return calendar.getTime();
    }
}
