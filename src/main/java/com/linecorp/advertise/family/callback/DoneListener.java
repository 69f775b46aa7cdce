/*
 * Signals that an asynchronous step, such as a preload batch or an entry removal, has finished.
 */
package com.linecorp.advertise.family.callback;

public interface DoneListener {
    void onDone();
}
