/*
 * Callback for a row tap, given the element and its view item.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * Runs when a row is tapped.
 */
public interface IQAction {
    void onAction(QElement element, QViewItem viewItem);
}
