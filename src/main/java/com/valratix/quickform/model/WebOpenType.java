/*
 * Two constants, Html and Url, with no fields or methods of their own.
 */
package com.valratix.quickform.model;

public enum WebOpenType {
    Html, Url
}
