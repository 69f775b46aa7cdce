/* Stand-in (ExoPlayer 1, not served by any registry) for chunk.VideoFormatSelectorUtil: the variants a device can play (this stand-in: all of them, in order). */
package com.google.android.exoplayer.chunk;

import android.content.Context;

import java.util.List;

public final class VideoFormatSelectorUtil {
    private VideoFormatSelectorUtil() {
    }

    public static int[] a(Context context, List<?> formats, String[] allowedContainerMimeTypes, boolean filterHdFormats) {
        int[] indices = new int[formats.size()];
        for (int i = 0; i < indices.length; i++) indices[i] = i;
        return indices;
    }
}
