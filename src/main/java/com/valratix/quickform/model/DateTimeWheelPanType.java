/*
 * Three wheel kinds, DateTime, Date and Time, as plain constants with no fields or methods.
 */
package com.valratix.quickform.model;

public enum DateTimeWheelPanType {
    DateTime, Date, Time
}
