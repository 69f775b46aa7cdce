/*
 * fromValue compares the argument with each constant's ordinal, which equals its value field (0,
 * 1, 2). The differing check order changes nothing, and any other number, such as 5, yields
 * NORMAL.
 */
package com.linecorp.linetv.end.common;

public enum RepeatMode {
    NORMAL(0),
    REPEAT_ALL(1),
    REPEAT_ONCE(2);

    int value = 0;

    RepeatMode(int value) {
        this.value = value;
    }

    public static RepeatMode fromValue(int value) {
        if(RepeatMode.NORMAL.ordinal() == value)
            return RepeatMode.NORMAL;
        else if(RepeatMode.REPEAT_ONCE.ordinal() == value)
            return RepeatMode.REPEAT_ONCE;
        else if(RepeatMode.REPEAT_ALL.ordinal() == value)
            return RepeatMode.REPEAT_ALL;
        return RepeatMode.NORMAL;
    }
}
