/*
 * Tabs in declaration order; fromIndex maps 0 to HISTORY through 3 to FAN_CHANNEL and throws
 * ArrayIndexOutOfBoundsException for any other index.
 */
package com.linecorp.linetv.mypage;

public enum MyPageTab {
    HISTORY,
    UPDATED,
    WATCH_LATER,
    FAN_CHANNEL;

    public static MyPageTab fromIndex(int idx) {
        return values()[idx];
    }
}
