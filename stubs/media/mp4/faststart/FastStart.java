package media.mp4.faststart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside "faststart" library (not served by any registry): moves the "moov"
 * index of an MP4 file in front of its "mdat" media data, so the file can be played while it
 * downloads, and shifts the chunk offsets (stco/co64) by the size of the moved index.
 */
public final class FastStart {
    private FastStart() {
    }

    /** Writes the fast-start form of src to dst; false when src has no moov after its mdat. */
    public static boolean convert(File src, File dst) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(src, "r")) {
            List<long[]> atoms = new ArrayList<>(); // {type, offset, size}
            long pos = 0, length = in.length();
            long moovIndex = -1, mdatIndex = -1;
            while (pos + 8 <= length) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                if (size == 1) size = in.readLong();
                else if (size == 0) size = length - pos;
                if (size < 8 || pos + size > length) return false;
                if (type == fourcc("moov") && moovIndex < 0) moovIndex = atoms.size();
                if (type == fourcc("mdat") && mdatIndex < 0) mdatIndex = atoms.size();
                atoms.add(new long[]{type, pos, size});
                pos += size;
            }
            if (moovIndex < 0 || mdatIndex < 0 || moovIndex < mdatIndex) return false;

            long[] moov = atoms.get((int) moovIndex);
            byte[] moovBytes = new byte[(int) moov[2]];
            in.seek(moov[1]);
            in.readFully(moovBytes);
            shiftOffsets(ByteBuffer.wrap(moovBytes), 8, moovBytes.length, moov[2]);

            try (OutputStream out = new FileOutputStream(dst)) {
                for (int i = 0; i < atoms.size(); i++) {
                    if (i == mdatIndex) out.write(moovBytes);
                    if (i == moovIndex) continue;
                    copy(in, atoms.get(i)[1], atoms.get(i)[2], out);
                }
            }
            return true;
        }
    }

    private static void shiftOffsets(ByteBuffer b, int start, int end, long shift) throws IOException {
        int pos = start;
        while (pos + 8 <= end) {
            int size = b.getInt(pos);
            int type = b.getInt(pos + 4);
            if (size < 8 || pos + size > end) throw new IOException("Broken atom in moov");
            if (type == fourcc("trak") || type == fourcc("mdia") || type == fourcc("minf") || type == fourcc("stbl")) {
                shiftOffsets(b, pos + 8, pos + size, shift);
            } else if (type == fourcc("stco")) {
                int count = b.getInt(pos + 12);
                for (int i = 0; i < count; i++) {
                    int at = pos + 16 + i * 4;
                    long value = (b.getInt(at) & 0xffffffffL) + shift;
                    if (value > 0xffffffffL) throw new IOException("stco offset overflow");
                    b.putInt(at, (int) value);
                }
            } else if (type == fourcc("co64")) {
                int count = b.getInt(pos + 12);
                for (int i = 0; i < count; i++) {
                    int at = pos + 16 + i * 8;
                    b.putLong(at, b.getLong(at) + shift);
                }
            }
            pos += size;
        }
    }

    private static void copy(RandomAccessFile in, long offset, long size, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        in.seek(offset);
        while (size > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (n < 0) throw new IOException("Unexpected end of file");
            out.write(buffer, 0, n);
            size -= n;
        }
    }

    private static int fourcc(String s) {
        return (s.charAt(0) << 24) | (s.charAt(1) << 16) | (s.charAt(2) << 8) | s.charAt(3);
    }
}
