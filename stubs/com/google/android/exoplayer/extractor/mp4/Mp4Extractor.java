/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.mp4.Mp4Extractor, plain: it recognises an MP4 file by its ftyp box and hands the whole stream to one video track (no sample parsing). */
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;

import com.google.android.exoplayer.extractor.ExtractorOutput;
import com.google.android.exoplayer.extractor.PositionHolder;
import com.google.android.exoplayer.extractor.TrackOutput;
import com.google.android.exoplayer.MediaFormat;

import java.io.IOException;

public final class Mp4Extractor implements Extractor {
    private ExtractorOutput output;
    private TrackOutput track;

    @Override
    public boolean a(com.google.android.exoplayer.extractor.ExtractorInput input) throws IOException, InterruptedException {
        byte[] header = new byte[8];
        input.b(header, 0, 8);
        return header[4] == 'f' && header[5] == 't' && header[6] == 'y' && header[7] == 'p';
    }

    @Override
    public void a(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public void b() {
    }

    @Override
    public int a(com.google.android.exoplayer.extractor.ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        if (track == null) {
            track = output.c(0);
            track.a(new MediaFormat("video/mp4", -1));
            output.g();
        }
        int n = track.a(input, 64 * 1024, true);
        return n == -1 ? -1 : 0;
    }
}
