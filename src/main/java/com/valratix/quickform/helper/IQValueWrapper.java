/*
 * A pair of inverse conversions between a value Object and its String form.
 */
package com.valratix.quickform.helper;

/**
 * Turns an element's value into its display text and back.
 */
public interface IQValueWrapper {
    String describe(Object value);

    Object evaluate(String text);
}
