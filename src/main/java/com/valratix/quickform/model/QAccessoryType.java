/*
 * Four accessory kinds; QLabelViewItem shows each as an image in list forms.
 */
package com.valratix.quickform.model;

/**
 * Similar to iOS UITableViewCellAccessoryType
 */
public enum QAccessoryType {
    AccessoryNone,
    AccessoryDetailDisclosureButton,
    AccessoryDisclosureIndicator,
    AccessoryCheckmark
}
