/*
 * Maps each PlaybackContent.ContentType through its ordinal to a small int: ADVERTISEMENT to 1,
 * VOD to 2 and LIVE to 3, and any other constant to 0, the array default. Both arrays are sized
 * from values().length, so every ordinal is a valid index.
 */
package com.linecorp.linetv.sdk.mapping;

import com.linecorp.linetv.sdk.core.player.content.PlaybackContent;

public final class ContentTypeSwitchMap {
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType = new int[PlaybackContent.ContentType.values().length];
    public static final int[] $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType$;

    static {
        $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType[PlaybackContent.ContentType.ADVERTISEMENT.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType[PlaybackContent.ContentType.VOD.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType[PlaybackContent.ContentType.LIVE.ordinal()] = 3;
        // The second array is allocated here instead of at its declaration and gets the same three
        // values as the first.
        $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType$ = new int[PlaybackContent.ContentType.values().length];
        $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType$[PlaybackContent.ContentType.ADVERTISEMENT.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType$[PlaybackContent.ContentType.VOD.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$sdk$core$player$content$PlaybackContent$ContentType$[PlaybackContent.ContentType.LIVE.ordinal()] = 3;
    }
}
