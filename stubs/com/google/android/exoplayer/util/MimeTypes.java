/* Stand-in (ExoPlayer 1, not served by any registry) for util.MimeTypes (isVideo). */
package com.google.android.exoplayer.util;

public final class MimeTypes {
    private MimeTypes() {
    }

    public static boolean c(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
