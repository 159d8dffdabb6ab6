package com.valratix.quickform.element;

import android.view.View;

import com.valratix.quickform.helper.DateHelper;
import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.DateTimeWheelPanType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;
import com.valratix.quickform.view.DateTimeWheelPan;

import java.util.Date;

/**
 * 日期控件
 */
public class QDateTimePickerElement extends QPickerElement {

    private DateTimeWheelPanType type = DateTimeWheelPanType.DateTime;

    private Date minDate;

    private Date maxDate;

    public QDateTimePickerElement(String title, DateTimeWheelPanType type, Date initDate) {
        this.setTitle(title);
        this.type = type;
        this.value = initDate;
    }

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

    @Override
    void setValueText(QEntryViewItem entryViewItem) {
        // A null date shows empty text instead of a formatted string.
        if(value == null){
            entryViewItem.getValue().setText("");
        }else{
            String format = null;
            // Each of the three types maps to its own date-format string resource. Any other value
            // leaves the format null.
            switch (type){
                case DateTime:
                    format = entryViewItem.getContext().getString(R.string.df_year_month_day_time);
                    break;
                case Date:
                    format = entryViewItem.getContext().getString(R.string.df_year_month_day);
                    break;
                case Time:
                    format = entryViewItem.getContext().getString(R.string.df_time);
                    break;
            }
            entryViewItem.getValue().setText(DateHelper.stringFromDate((Date) value, format));
        }
    }

    @Override
    public void performAction(QViewItem viewItem) {
        DateTimeWheelPan wheelPanView = new DateTimeWheelPan(viewItem.getContext(),null);
        // Each bound is applied only when it is set, and before init, so init runs with the bounds
        // already in place.
        if(minDate != null){
            wheelPanView.setMinDate(minDate);
        }
        if(maxDate != null){
            wheelPanView.setMaxDate(maxDate);
        }
        wheelPanView.init((Date) value,type);
        PickerHelper.showAlert(viewItem.getContext(),wheelPanView,this,this);
    }

    @Override
    public void onClick(View v) {
        // The dialog hands back the wheel view itself. Its current date becomes the value, and the
        // row is redrawn.
        final DateTimeWheelPan wheelPanView = (DateTimeWheelPan) v;
        setValue(wheelPanView.getCurDate());
        this.refreshView();
    }

}
