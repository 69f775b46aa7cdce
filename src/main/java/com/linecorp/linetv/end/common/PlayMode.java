/*
 * fromValue matches the ordinal, not the value field. Both are equal here, so fromValue(1) gives
 * SHUFFLE and fromValue(7) falls back to NORMAL.
 */
package com.linecorp.linetv.end.common;

public enum PlayMode {
    NORMAL(0),
    SHUFFLE(1);

    public int value = 0;

    PlayMode(int value) {
        this.value = value;
    }

    public static PlayMode fromValue(int value) {
        if (PlayMode.NORMAL.ordinal() == value)
            return PlayMode.NORMAL;
        else if (PlayMode.SHUFFLE.ordinal() == value)
            return PlayMode.SHUFFLE;
        return PlayMode.NORMAL;
    }
}
