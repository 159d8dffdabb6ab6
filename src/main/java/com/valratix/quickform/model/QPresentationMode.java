/*
 * Six presentation mode constants with no fields or methods; Java accepts the trailing comma.
 */
package com.valratix.quickform.model;

public enum QPresentationMode {
    QPresentationModeNormal,
    QPresentationModePopover,
    QPresentationModeNavigationInPopover,
    QPresentationModeModalForm,
    QPresentationModeModalFullScreen,
    QPresentationModeModalPage,
}
