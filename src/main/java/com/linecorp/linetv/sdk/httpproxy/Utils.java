/*
 * Static stream helpers: copy moves bytes between streams up to an optional limit, and toString
 * reads a stream to its end as UTF-8 text. Neither method closes the streams it is given.
 */
package com.linecorp.linetv.sdk.httpproxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    private Utils() {
    }

    /** Copies up to {@code length} bytes, or everything when {@code length} is negative. */
    public static long copy(InputStream inputStream, OutputStream outputStream, long length) {
        try {
            long total = 0;
            byte[] buffer = new byte[16384];
            int read;
            if (length < 0) {
                while (true) {
                    read = inputStream.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    total += (long) read;
                }
            } else {
                // Example with length 20000: the first read asks for up to 16384 bytes and the
                // next for the remaining 3616; short reads just loop, and an ended stream stops
                // the copy early.
                while (length > 0) {
                    read = inputStream.read(buffer, 0, (int) Math.min(length, (long) buffer.length));
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    length -= (long) read;
                    total += (long) read;
                }
            }
            return total;
        } catch (Throwable t) {
            // Rethrows the original exception, including a checked IOException, without declaring
            // it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Strips a leading byte order mark by default.
     */
    public static String toString(InputStream inputStream) {
        return toString(inputStream, true);
    }

    /**
     * Returns null when reading or decoding fails; the stream is read until -1 but not closed.
     */
    public static String toString(InputStream inputStream, boolean skipBom) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int total = 0;
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                int offset;
                int count;
                // Drops a leading UTF-8 byte order mark.
                if (!skipBom || total != 0 || read < 3 || buffer[0] != (byte) -17 || buffer[1] != (byte) -69 || buffer[2] != (byte) -65) {
                    count = read;
                    offset = 0;
                } else {
                    // Reached only on the first read, when it returned at least three bytes and
                    // began with the mark.
                    count = read - 3;
                    offset = 3;
                }
                byteArrayOutputStream.write(buffer, offset, count);
                // total counts raw bytes, including a stripped mark, so only the first chunk is
                // ever checked for the mark.
                total += read;
            }
            return byteArrayOutputStream.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The cast to T is erased, so this throws the given throwable unchecked; the RuntimeException
     * return type lets callers write "throw sneakyThrow(t)" so the compiler treats the call as
     * ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
