/*
 * Two selection styles as plain constants with no fields or methods.
 */
package com.valratix.quickform.model;

public enum QSelectionStyle {
    SelectionStyleNone, SelectionStyleBlue

}
