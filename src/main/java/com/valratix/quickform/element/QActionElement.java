package com.valratix.quickform.element;

import android.view.View;

import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 下拉列表项
 */
public class QActionElement extends QEntryElement implements PickerHelper.OnAlertSelectId {

    String[] items;

    boolean showValue;

    public QActionElement(String title,String[] items,int selected, boolean showValue){
        this.setTitle(title);
        this.items = items;
        this.showValue = showValue;
        // The value holds the selected index as an Integer. Display reads items[value], so it must
        // be within the items array.
        value = selected;
    }

    @Override
    public QAccessoryType getRealAccessoryType() {
        return QAccessoryType.AccessoryDisclosureIndicator;
    }

    @Override
    protected void afterApplyAppearance(QViewItem viewItem) {
        super.afterApplyAppearance(viewItem);

        QEntryViewItem entryViewItem = (QEntryViewItem) viewItem;
        entryViewItem.getTextValue().setVisibility(View.GONE);
        if(showValue){
            entryViewItem.getValue().setVisibility(View.VISIBLE);
            // This throws if the value is null or out of range while showValue is true.
            entryViewItem.getValue().setText(items[(Integer) value]);
        }else{
            entryViewItem.getValue().setVisibility(View.GONE);
        }
    }

    @Override
    public void performAction(QViewItem viewItem) {
        PickerHelper.showAlert(viewItem.getContext(),getTitle(),items,0,"",this,null);
    }

    @Override
    public boolean canTaskFocus() {
        return false;
    }

    @Override
    public void onClick(int requestCode, int whichButton) {
        // Button indices outside the items array leave the value and the view unchanged.
        if(whichButton < items.length){
            setValue(whichButton);
            this.refreshView();
        }
    }
}
