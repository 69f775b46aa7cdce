package com.linecorp.multimedia.cache;

import android.content.Context;

import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;

/**
 * Returns VideoFormatSelectorUtil.a's result for track.a unchanged; adds no selection of its own.
 */
public final class DefaultCodecSelector implements HlsSampleSource.FormatSelector {

    @Override
    public int[] selectFormats(final Context context, final HlsMasterPlaylist track) throws Exception {
        return VideoFormatSelectorUtil.a(context, track.a, null, false);
    }
}
