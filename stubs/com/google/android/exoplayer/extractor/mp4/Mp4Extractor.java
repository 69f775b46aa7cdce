/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.mp4.Mp4Extractor, plain: it recognises an MP4 file by its ftyp box and walks the top-level boxes; from the moov box it reports one track per video or sound trak, with the sample type of its stsd entry and its duration from the mdhd (or the mvhd) timescale and duration. The other boxes' bytes go to the first track as they stream (no sample parsing). A file without a moov box ends with no tracks. */
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;

import com.google.android.exoplayer.extractor.ExtractorInput;
import com.google.android.exoplayer.extractor.ExtractorOutput;
import com.google.android.exoplayer.extractor.PositionHolder;
import com.google.android.exoplayer.extractor.TrackOutput;
import com.google.android.exoplayer.MediaFormat;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class Mp4Extractor implements Extractor {
    private ExtractorOutput output;
    private final List<TrackOutput> tracks = new ArrayList<>();
    private boolean tracksEnded;
    /** Bytes of the current top-level box still to stream; -1 for a box that runs to the end. */
    private long boxRemaining;

    @Override
    public boolean a(ExtractorInput input) throws IOException, InterruptedException {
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
    public int a(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        if (boxRemaining != 0) {
            int length = boxRemaining < 0 ? 64 * 1024 : (int) Math.min(boxRemaining, 64 * 1024);
            int n = tracks.isEmpty() ? skip(input, length) : tracks.get(0).a(input, length, true);
            if (n == -1) return endOfInput();
            if (boxRemaining > 0) boxRemaining -= n;
            return 0;
        }
        byte[] header = new byte[8];
        if (!readFully(input, header, 0, 8, true)) return endOfInput();
        ByteBuffer box = ByteBuffer.wrap(header);
        long size = box.getInt() & 0xFFFFFFFFL;
        int headerSize = 8;
        if (size == 1) {
            byte[] large = new byte[8];
            readFully(input, large, 0, 8, false);
            size = ByteBuffer.wrap(large).getLong();
            headerSize = 16;
        }
        String type = new String(header, 4, 4, "ISO-8859-1");
        if (size == 0) {
            boxRemaining = -1;
        } else if (type.equals("moov") && !tracksEnded) {
            byte[] moov = new byte[(int) (size - headerSize)];
            readFully(input, moov, 0, moov.length, false);
            readMovie(ByteBuffer.wrap(moov));
        } else {
            boxRemaining = size - headerSize;
        }
        return 0;
    }

    private int endOfInput() {
        if (!tracksEnded) {
            tracksEnded = true;
            output.g();
        }
        return -1;
    }

    /** The moov body: mvhd gives the movie's duration, each trak its own track. */
    private void readMovie(ByteBuffer moov) {
        long movieDurationUs = -1;
        for (ByteBuffer child : children(moov)) {
            if (type(child).equals("mvhd")) movieDurationUs = durationUs(child);
        }
        for (ByteBuffer trak : children(moov)) {
            if (!type(trak).equals("trak")) continue;
            ByteBuffer mdia = child(trak, "mdia");
            if (mdia == null) continue;
            ByteBuffer mdhd = child(mdia, "mdhd");
            ByteBuffer hdlr = child(mdia, "hdlr");
            if (hdlr == null) continue;
            String handler = fourcc(hdlr, 8 + 8);
            if (!handler.equals("vide") && !handler.equals("soun")) continue;
            long trackDurationUs = mdhd != null ? durationUs(mdhd) : -1;
            TrackOutput track = output.c(tracks.size());
            track.a(new MediaFormat(mimeType(handler, sampleType(mdia)), trackDurationUs > 0 ? trackDurationUs : movieDurationUs));
            tracks.add(track);
        }
        tracksEnded = true;
        output.g();
    }

    /** The first sample entry's type in minf/stbl/stsd, or "" when there is none. */
    private static String sampleType(ByteBuffer mdia) {
        ByteBuffer minf = child(mdia, "minf");
        ByteBuffer stbl = minf == null ? null : child(minf, "stbl");
        ByteBuffer stsd = stbl == null ? null : child(stbl, "stsd");
        if (stsd == null || stsd.remaining() < 8 + 8 + 8) return "";
        return fourcc(stsd, 8 + 8 + 4);
    }

    private static String mimeType(String handler, String sampleType) {
        switch (sampleType) {
            case "avc1":
            case "avc3":
                return "video/avc";
            case "hvc1":
            case "hev1":
                return "video/hevc";
            case "mp4a":
                return "audio/mp4a-latm";
            default:
                return (handler.equals("vide") ? "video/" : "audio/") + (sampleType.isEmpty() ? "mp4" : sampleType.trim());
        }
    }

    /** Duration of an mvhd or mdhd box in microseconds: version 1 has 64-bit times, version 0 32-bit; all ones is unknown. */
    private static long durationUs(ByteBuffer fullBox) {
        int version = fullBox.get(fullBox.position() + 8) & 0xFF;
        int at = fullBox.position() + 12 + (version == 1 ? 16 : 8);
        long timescale = fullBox.getInt(at) & 0xFFFFFFFFL;
        long duration = version == 1 ? fullBox.getLong(at + 4) : fullBox.getInt(at + 4) & 0xFFFFFFFFL;
        if (timescale == 0 || duration == (version == 1 ? -1L : 0xFFFFFFFFL)) return -1;
        return duration * 1000000L / timescale;
    }

    /** The child boxes of a box (its header included in each slice). */
    private static List<ByteBuffer> children(ByteBuffer body) {
        List<ByteBuffer> boxes = new ArrayList<>();
        int at = body.position();
        while (at + 8 <= body.limit()) {
            long size = body.getInt(at) & 0xFFFFFFFFL;
            if (size == 0) size = body.limit() - at;
            if (size < 8 || at + size > body.limit()) break;
            ByteBuffer box = body.duplicate();
            box.position(at).limit((int) (at + size));
            boxes.add(box.slice());
            at += (int) size;
        }
        return boxes;
    }

    private static ByteBuffer child(ByteBuffer box, String type) {
        ByteBuffer body = box.duplicate();
        body.position(body.position() + 8);
        for (ByteBuffer child : children(body.slice())) {
            if (type(child).equals(type)) return child;
        }
        return null;
    }

    private static String type(ByteBuffer box) {
        return fourcc(box, 4);
    }

    private static String fourcc(ByteBuffer box, int offset) {
        byte[] name = new byte[4];
        for (int i = 0; i < 4; i++) name[i] = box.get(box.position() + offset + i);
        return new String(name, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static int skip(ExtractorInput input, int length) throws IOException, InterruptedException {
        byte[] buffer = new byte[length];
        return input.a(buffer, 0, length);
    }

    private static boolean readFully(ExtractorInput input, byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        int read = 0;
        while (read < length) {
            int n = input.a(target, offset + read, length - read);
            if (n == -1) {
                if (read == 0 && allowEndOfInput) return false;
                throw new EOFException();
            }
            read += n;
        }
        return true;
    }
}
