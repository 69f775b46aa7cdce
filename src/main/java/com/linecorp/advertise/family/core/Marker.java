/*
 * Declares no methods, so implementing it adds nothing but the type.
 */
package com.linecorp.advertise.family.core;

public interface Marker {
}
