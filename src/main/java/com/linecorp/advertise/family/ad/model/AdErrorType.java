/*
 * Ad error kinds, each paired with a readable message.
 */
package com.linecorp.advertise.family.ad.model;

public enum AdErrorType {
    AD_LOAD_FAIL("Failed to load ads.");

    private final String message;

    AdErrorType(String message) {
        this.message = message;
    }
}
