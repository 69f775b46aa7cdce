/*
 * States an ad can be in, each with a short code from getCode; for example, Impression maps to
 * "IM".
 */
package com.linecorp.advertise.family.ad.model;

public enum AdState {
    USABLE("USABLE"),
    USED("USED"),
    Impression("IM"),
    ActiveView("AV");

    private final String code;

    AdState(String value) {
        code = value;
    }

    public String getCode() {
        return code;
    }

}
