/*
 * Holds a label, a value and an integer code as public fields.
 */
package com.linecorp.linetv.common.customscheme;

public class SchemeRecord {
    public String label;
    public String value;
    public int code;
}
