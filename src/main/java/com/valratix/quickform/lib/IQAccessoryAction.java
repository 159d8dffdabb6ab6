/*
 * Callback for the detail accessory, given the element and its view item.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * Runs when a row's detail accessory is tapped.
 */
public interface IQAccessoryAction {
    void onAccessoryAction(QElement element, QViewItem viewItem);
}
