/*
 * Supplies a message string on request through a single getter.
 */
package com.linecorp.advertise.family.core;

public interface MessageProvider {
    String getMessage();
}
