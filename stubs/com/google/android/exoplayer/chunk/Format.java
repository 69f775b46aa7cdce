/* Stand-in (ExoPlayer 1, not served by any registry) for chunk.Format: id, bitrate, size, frame rate, audio channels and rate, codecs. */
package com.google.android.exoplayer.chunk;

public class Format {
    public final String b;
    public final int c;
    public final int d;
    public final int e;
    public final float f;
    public final int g;
    public final int h;
    public final String i;

    public Format(String id, int bitrate, int width, int height, float frameRate, int audioChannels, int audioSamplingRate, String codecs) {
        this.b = id;
        this.c = bitrate;
        this.d = width;
        this.e = height;
        this.f = frameRate;
        this.g = audioChannels;
        this.h = audioSamplingRate;
        this.i = codecs;
    }
}
