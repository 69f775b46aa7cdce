/*
 * Two int tables indexed by a content type's ordinal, filled once when the class loads; a switch
 * reads the stored number for a value's ordinal and branches on it, and 0 means that type has no
 * case.
 */
package com.linecorp.linetv.sdk.mapping2;

import com.linecorp.linetv.sdk.core.player.model.PlaybackContent;

import kotlin.Metadata;

// Maps content types to the case numbers used by switches over them
@Metadata(mv = {1, 1, 13})
public final class ContentTypeSwitchMap {
    // Sized from values() so every ordinal is a valid index; any type not set below, such as
    // ADVERTISEMENT, keeps the default 0 here.
    public static final int[] $EnumSwitchMapping$0 = new int[PlaybackContent.ContentType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[PlaybackContent.ContentType.VOD.ordinal()] = 1;
        $EnumSwitchMapping$0[PlaybackContent.ContentType.TRAILER.ordinal()] = 2;
        $EnumSwitchMapping$0[PlaybackContent.ContentType.LIVE.ordinal()] = 3;
        $EnumSwitchMapping$0[PlaybackContent.ContentType.LIVE_TIMEMACHINE.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[PlaybackContent.ContentType.values().length];
        $EnumSwitchMapping$1[PlaybackContent.ContentType.VOD.ordinal()] = 1;
        $EnumSwitchMapping$1[PlaybackContent.ContentType.TRAILER.ordinal()] = 2;
        $EnumSwitchMapping$1[PlaybackContent.ContentType.LIVE.ordinal()] = 3;
        $EnumSwitchMapping$1[PlaybackContent.ContentType.LIVE_TIMEMACHINE.ordinal()] = 4;
        // Only this second table gives ADVERTISEMENT a case, number 5, so the two tables differ
        // just for that type.
        $EnumSwitchMapping$1[PlaybackContent.ContentType.ADVERTISEMENT.ordinal()] = 5;
    }
}
