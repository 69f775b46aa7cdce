package com.linecorp.multimedia.cache;

import android.content.Context;

import com.google.android.a.b.g_2;
import com.google.android.a.e.d_2;

/**
 * Returns g_2.a's result for track.a unchanged; adds no selection of its own.
 */
public final class DefaultCodecSelector implements HlsSampleSource.FormatSelector {

    @Override
    public int[] selectFormats(final Context context, final d_2 track) throws Exception {
        return g_2.a(context, track.a, null, false);
    }
}
