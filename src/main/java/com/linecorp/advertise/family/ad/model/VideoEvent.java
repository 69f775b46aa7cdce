/*
 * VAST player events that select tracking URLs when the tracking event is VIDEO.
 */
package com.linecorp.advertise.family.ad.model;

public enum VideoEvent {
    IMPRESSION,
    VIEWABLE,
    PLAYTIME,
    MUTE,
    UNMUTE,
    PAUSE,
    RESUME,
    PLAY_EREXPAND,
    PLAY_ERCOLLAPSE,
    ERROR
}
