/*
 * Two public mutable bounds, both 0 by default, so a new range limits nothing.
 */
package com.valratix.quickform.helper;

/**
 * Length bounds of a string; a bound of 0 or less is unbounded.
 */
public class StringRange {
    public int minLen;
    public int maxLen;
}
