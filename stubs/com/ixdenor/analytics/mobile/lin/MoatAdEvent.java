/*
 * Stand-in for the Moat SDK's ad event (see MoatAnalytics): an event type at a playhead position.
 */
package com.ixdenor.analytics.mobile.lin;

public class MoatAdEvent {
    public final MoatAdEventType eventType;
    public final Integer adPlayhead;

    public MoatAdEvent(MoatAdEventType eventType, Integer adPlayhead) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
    }
}
