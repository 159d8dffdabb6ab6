/*
 * Callback for a row's trailing button, given the element and its view item.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * Runs when a row's trailing button is tapped.
 */
public interface IQButtonAction {
    void onButtonAction(QElement element, QViewItem viewItem);
}
