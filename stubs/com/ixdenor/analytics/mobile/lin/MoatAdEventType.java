/*
 * Stand-in for the Moat SDK's ad event types (see MoatAnalytics). The labels are the ones the app's
 * own event enums pass to fromString.
 */
package com.ixdenor.analytics.mobile.lin;

public enum MoatAdEventType {
    AD_EVT_FIRST_QUARTILE("AdVideoFirstQuartile"), AD_EVT_MID_POINT("AdVideoMidpoint"),
    AD_EVT_THIRD_QUARTILE("AdVideoThirdQuartile"), AD_EVT_COMPLETE("AdVideoComplete"),
    AD_EVT_PAUSED("AdPaused"), AD_EVT_PLAYING("AdPlaying"), AD_EVT_START("AdVideoStart"),
    AD_EVT_STOPPED("AdStopped"), AD_EVT_SKIPPED("AdSkipped"), AD_EVT_VOLUME_CHANGE("AdVolumeChange"),
    AD_EVT_ENTER_FULLSCREEN("fullScreen"), AD_EVT_EXIT_FULLSCREEN("exitFullscreen");

    private final String label;

    MoatAdEventType(String label) {
        this.label = label;
    }

    /** The type whose label matches, ignoring case; null for null or unknown text. */
    public static MoatAdEventType fromString(String text) {
        for (MoatAdEventType type : values()) {
            if (type.label.equalsIgnoreCase(text)) return type;
        }
        return null;
    }
}
