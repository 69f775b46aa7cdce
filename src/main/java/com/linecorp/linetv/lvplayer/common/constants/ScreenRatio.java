/*
 * Screen ratio choices, each pairing a numeric value, a string resource for its label and a string
 * key.
 */
package com.linecorp.linetv.lvplayer.common.constants;

import com.linecorp.linetv.R;

public enum ScreenRatio {
    ORIGINAL(0, R.string.Player_more_ratio_original, "original"),
    FIT_TO_SCREEN(1, R.string.Player_more_ratio_fittoscreen, "fittoscreen"),
    STRETCH(2, R.string.Player_more_ratio_stretch, "stretch"),
    ;
    private int value;
    private int labelResId;
    private String key;

    /**
     * Values 0 to 2 follow declaration order and so match ordinal(). The getters return the fields
     * unchanged.
     */
    ScreenRatio(int value, int labelResId, String key) {
        this.value = value;
        this.labelResId = labelResId;
        this.key = key;
    }

    public int getValue() {
        return this.value;
    }

    public int getLabelResId() { return this.labelResId; }

    public String getKey() { return this.key; }
}
