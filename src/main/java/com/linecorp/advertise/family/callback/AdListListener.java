/*
 * Receives the tracking entries that an event-queue load passes back, as AdPreloader's pass uses
 * it.
 */
package com.linecorp.advertise.family.callback;

import com.linecorp.advertise.family.storage.model.TrackingEntry;

import java.util.List;

public interface AdListListener {
    void onAdsLoaded(List<TrackingEntry> items);
}
