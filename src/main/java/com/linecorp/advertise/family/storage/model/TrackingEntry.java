/*
 * Row model for tblSendEvent, filled through CursorMapper. The ID names the row that deleteEvent
 * removes, and trackingUrl holds the stored URL.
 */
package com.linecorp.advertise.family.storage.model;

import com.linecorp.advertise.family.orm.annotation.Column;

public class TrackingEntry {

    @Column(name = "ID")
    private Long id;

    @Column(name = "trackingUrl")
    private String trackingUrl;

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
