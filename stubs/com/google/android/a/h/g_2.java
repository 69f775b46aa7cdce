/* Stand-in (ExoPlayer 1, not served by any registry) for util.MimeTypes (isVideo), under the renamed name the media code uses. */
package com.google.android.a.h;

public final class g_2 {
    private g_2() {
    }

    public static boolean c(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
