/* Stand-in (ExoPlayer 1, not served by any registry) for MediaFormatHolder, under the renamed name the media code uses. */
package com.google.android.a;

public final class p {
    public o a;
}
