/*
 * Receives an error message; AdLoader reloads from the store when a save fails.
 */
package com.linecorp.advertise.family.callback;

public interface ErrorListener {
    void onError(String message);
}
