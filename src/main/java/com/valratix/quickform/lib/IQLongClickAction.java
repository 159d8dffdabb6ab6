/*
 * Callback for a long press, given the element and its view item.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * Runs when a row is long-pressed.
 */
public interface IQLongClickAction {
    void onLongClickAction(QElement element, QViewItem viewItem);
}
