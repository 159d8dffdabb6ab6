/*
 * Callback for an entry's editor action; the returned boolean follows the TextView editor-action
 * convention.
 */
package com.valratix.quickform.lib;

import android.view.KeyEvent;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.ui.QViewItem;

/**
 * Handles an entry's editor action, e.g. moving focus on Next.
 */
public interface IQEntryDelegate {
    boolean onEditorAction(QElement element, QViewItem view, int actionId, KeyEvent event);
}
