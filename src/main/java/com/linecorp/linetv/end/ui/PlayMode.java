/*
 * Playback modes: step to previous or next, shuffle, normal play, and repeat.
 */
package com.linecorp.linetv.end.ui;

public enum PlayMode {
    PREV,
    NEXT,
    SHUFFLE_PLAY,
    NORMAL_PLAY,
    REPEAT
}
