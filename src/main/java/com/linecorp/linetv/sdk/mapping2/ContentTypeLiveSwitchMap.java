package com.linecorp.linetv.sdk.mapping2;

import com.linecorp.linetv.sdk.core.player.model.PlaybackContent;

import kotlin.Metadata;

// Maps content types to the case numbers used by switches over them
@Metadata(mv = {1, 1, 13})
public final class ContentTypeLiveSwitchMap {
    // Indexed by ContentType ordinal; any type not set below keeps 0, which matches no case.
    public static final int[] $EnumSwitchMapping$0 = new int[PlaybackContent.ContentType.values().length];

    static {
        $EnumSwitchMapping$0[PlaybackContent.ContentType.LIVE.ordinal()] = 1;
        $EnumSwitchMapping$0[PlaybackContent.ContentType.LIVE_TIMEMACHINE.ordinal()] = 2;
    }
}
