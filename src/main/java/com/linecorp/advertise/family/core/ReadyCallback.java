/*
 * Reports readiness through one boolean flag, named error.
 */
package com.linecorp.advertise.family.core;

public interface ReadyCallback {
    void onReady(boolean error);
}
