/*
 * Label element that, when performed, starts a call, message or mail through IntentHelper with
 * mianInfo as the main target and subInfo and subInfo2 as extra details, and always shows a
 * disclosure indicator.
 */
package com.valratix.quickform.element;

import com.valratix.quickform.helper.IntentHelper;
import com.valratix.quickform.model.CommonIntentType;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QViewItem;

public class QIntentElement extends QLabelElement {
    private CommonIntentType intentType;
    private String mianInfo;
    private String subInfo;
    private String subInfo2;

    public QIntentElement(String title, CommonIntentType intentType, String mianInfo) {
        setTitle(title);
        this.intentType = intentType;
        this.mianInfo = mianInfo;
    }

    public String getSubInfo() {
        return subInfo;
    }

    public void setSubInfo(String subInfo) {
        this.subInfo = subInfo;
    }

    public String getSubInfo2() {
        return subInfo2;
    }

    public void setSubInfo2(String subInfo2) {
        this.subInfo2 = subInfo2;
    }

    @Override
    public void performAction(QViewItem viewItem) {
        // Replaces the base lookup entirely, so no own or root action runs; the Context comes from
        // the tapped row, and enum values without a case do nothing.
        switch (intentType) {
            case Tel:
                IntentHelper.call(viewItem.getContext(), mianInfo);
                break;
            case Message:
                IntentHelper.message(viewItem.getContext(), mianInfo, subInfo);
                break;
            case Mail:
                IntentHelper.mail(viewItem.getContext(), mianInfo, subInfo, subInfo2);
                break;
        }
    }

    /**
     * A fixed indicator makes the inherited clickable return true.
     */
    @Override
    public QAccessoryType getRealAccessoryType() {
        return QAccessoryType.AccessoryDisclosureIndicator;
    }
}
