/*
 * Holds a table from each ScreenState.Orientation ordinal to a small case number, filled once at
 * class load so orientation switches can branch by index.
 */
package com.linecorp.linetv.sdk.animation;

import com.linecorp.linetv.sdk.ui.screen.ScreenState;

import kotlin.Metadata;

// Maps orientation ordinals to switch case indices.
@Metadata(mv = {1, 1, 13})
public final class OrientationMap {
    // Sized from values().length so every ordinal is a valid index; unassigned entries stay 0,
    // distinct from the 1 and 2 set below.
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$ui$screen$ScreenState$Orientation = new int[ScreenState.Orientation.values().length];

    static {
        $SwitchMap$com$linecorp$linetv$sdk$ui$screen$ScreenState$Orientation[ScreenState.Orientation.PORTRAIT.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$ui$screen$ScreenState$Orientation[ScreenState.Orientation.LANDSCAPE.ordinal()] = 2;
    }
}
