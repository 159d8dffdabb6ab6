/*
 * Five validation kinds as plain constants with no fields or methods.
 */
package com.valratix.quickform.model;

public enum QValidateType {
    Validate_Ok, Validate_Reg, Validate_Equal, Validate_MinLen, Validate_MaxLen
}
