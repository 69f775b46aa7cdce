/*
 * Six int tables map each PlaybackEvent.Type ordinal to a small case number. An entry of 1, 2 or 3
 * picks a branch, and every constant not listed reads 0 because Java zero-fills new int arrays.
 * Each table is sized from PlaybackEvent.Type.values().length when the class is initialized, so it
 * has a slot for every constant.
 */
package com.linecorp.linetv.sdk.playback.event;

import d.m;

// Ordinal-to-case lookup tables for the switches over PlaybackEvent.Type.
@m(a = {1, 1, 13})
public final class PlaybackEventMap {
    // Created in its own declaration, which runs before the static block, so the writes at the top
    // of that block find it already allocated. The other five stay null until the block creates
    // them.
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type = new int[PlaybackEvent.Type.values().length];
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$;
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$$;

    static {
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type[PlaybackEvent.Type.PLAY_RESUMED.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type[PlaybackEvent.Type.CONTENT_START.ordinal()] = 2;
        // Lists only BUFFERING_START, the same single entry as the fourth table; any other type
        // looked up here yields 0.
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$ = new int[PlaybackEvent.Type.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$[PlaybackEvent.Type.BUFFERING_START.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$ = new int[PlaybackEvent.Type.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$[PlaybackEvent.Type.BUFFERING_START.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$[PlaybackEvent.Type.FIRST_FRAME.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$[PlaybackEvent.Type.AD_START.ordinal()] = 3;
        // Created before its one write on the next line; reading any of these five tables earlier
        // in the block would throw a NullPointerException.
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$ = new int[PlaybackEvent.Type.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$[PlaybackEvent.Type.BUFFERING_START.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$ = new int[PlaybackEvent.Type.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$[PlaybackEvent.Type.BUFFERING_START.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$[PlaybackEvent.Type.START.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$[PlaybackEvent.Type.INITIAL_BUFFERING_START.ordinal()] = 3;
        // Has the same entries as the first table for PLAY_RESUMED and CONTENT_START, plus
        // VIDEO_SIZE as 3. Looking up VIDEO_SIZE in the first table instead yields 0.
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$$ = new int[PlaybackEvent.Type.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$$[PlaybackEvent.Type.PLAY_RESUMED.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$$[PlaybackEvent.Type.CONTENT_START.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$playback$event$PlaybackEvent$Type$$$$$[PlaybackEvent.Type.VIDEO_SIZE.ordinal()] = 3;
    }
}
