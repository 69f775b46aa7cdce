/*
 * Declares no methods; implementing it adds no behavior.
 */
package com.linecorp.linetv.station.view;

public interface StationViewMarker {
}
