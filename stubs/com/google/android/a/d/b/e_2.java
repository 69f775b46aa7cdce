/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.mp4.Mp4Extractor, plain: it recognises an MP4 file by its ftyp box and hands the whole stream to one video track (no sample parsing), under the renamed name the media code uses. */
package com.google.android.a.d.b;

import com.google.android.a.d.d_2;

import com.google.android.a.d.f_2;
import com.google.android.a.d.g_2;
import com.google.android.a.d.j;
import com.google.android.a.o;

import java.io.IOException;

public final class e_2 implements d_2 {
    private f_2 output;
    private j track;

    @Override
    public boolean a(com.google.android.a.d.e_2 input) throws IOException, InterruptedException {
        byte[] header = new byte[8];
        input.b(header, 0, 8);
        return header[4] == 'f' && header[5] == 't' && header[6] == 'y' && header[7] == 'p';
    }

    @Override
    public void a(f_2 output) {
        this.output = output;
    }

    @Override
    public void b() {
    }

    @Override
    public int a(com.google.android.a.d.e_2 input, g_2 seekPosition) throws IOException, InterruptedException {
        if (track == null) {
            track = output.c(0);
            track.a(new o("video/mp4", -1));
            output.g();
        }
        int n = track.a(input, 64 * 1024, true);
        return n == -1 ? -1 : 0;
    }
}
