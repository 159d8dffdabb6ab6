/*
 * Plain holder of a minimum and a maximum text length.
 */
package com.seldeno.homeca.common.util;

/**
 * Length bounds of an input value; a bound of 0 or less is unbounded.
 */
public class StringRange {
	public int minLen;
	public int maxLen;
}
