/*
 * Callback run with the element whose value has just been set.
 */
package com.valratix.quickform.lib;

import com.valratix.quickform.element.QElement;

/**
 * Told each time an element's value is set.
 */
public interface IValueObserver {
    void valueChanged(QElement element);
}
