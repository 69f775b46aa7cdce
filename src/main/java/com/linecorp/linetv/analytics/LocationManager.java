/*
 * Declares a single-instance enum that holds no fields or methods.
 */
package com.linecorp.linetv.analytics;

public enum  LocationManager {
    INSTANCE;

}
