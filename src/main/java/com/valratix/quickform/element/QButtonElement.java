package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QButtonViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 单个按钮表
 */
public class QButtonElement extends QRootElement {

    /**
     * Stays -1 until setButtonStyle is called.
     */
    private int buttonStyle = -1;

    public QButtonElement() { }

    public QButtonElement(String title) {
        this.setTitle(title);
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        // Only the view item differs from QRootElement.
        return new QButtonViewItem(context, null);
    }
}
