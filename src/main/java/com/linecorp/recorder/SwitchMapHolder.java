/*
 * Lookup table indexed by TrimRange.Mode ordinal: PREVIOUS_SYNC maps to 1, NEXT_SYNC to 2 and
 * CLOSEST_SYNC to 3, and any other mode keeps the array default of 0.
 */
package com.linecorp.recorder;

public final class SwitchMapHolder {

    // Maps TrimRange.Mode ordinals to switch case indices.
    public static final int[] $SwitchMap$com$linecorp$recorder$TrimRange$Mode = new int[TrimRange.Mode.values().length];

    static {
        $SwitchMap$com$linecorp$recorder$TrimRange$Mode[TrimRange.Mode.PREVIOUS_SYNC.ordinal()] = 1;
        $SwitchMap$com$linecorp$recorder$TrimRange$Mode[TrimRange.Mode.NEXT_SYNC.ordinal()] = 2;
        $SwitchMap$com$linecorp$recorder$TrimRange$Mode[TrimRange.Mode.CLOSEST_SYNC.ordinal()] = 3;
    }
}
