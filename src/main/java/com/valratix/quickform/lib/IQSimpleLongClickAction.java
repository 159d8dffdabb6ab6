/*
 * Callback for a long-press list choice, carrying the chosen index as which.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * Receives the index picked from a long-press list; element and view may be null.
 */
public interface IQSimpleLongClickAction {
    void onSimpleLongClickAction(QElement element, QViewItem viewItem, int which);
}
