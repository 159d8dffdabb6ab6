/*
 * Three intent kinds, Tel, Message and Mail, as plain constants with no fields or methods.
 */
package com.valratix.quickform.model;

public enum CommonIntentType {
    Tel, Message, Mail
}
