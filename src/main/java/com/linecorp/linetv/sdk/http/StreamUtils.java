/*
 * Byte-stream helpers. copy moves bytes from one stream to another, optionally capped at a length,
 * and readString drains a stream into a UTF-8 string, dropping a leading byte-order mark. Neither
 * method closes the streams it is given.
 */
package com.linecorp.linetv.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static long copy(InputStream input, OutputStream output, long length) throws IOException {
        long total = 0;
        byte [] buffer = new byte[16 * 1024];

        // A negative length means copy until read returns 0 or less.
        if (length < 0) {
            int bytes;
            while ((bytes = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, bytes);
                total += bytes;
            }
        } else {
            int bytes;
            // Each read asks for at most the bytes still owed. For a length of 20000, the first
            // read asks for 16384 and the next for 3616. An early end of stream stops short, and
            // total shows how much was actually copied.
            while (length > 0 && (bytes = input.read(buffer, 0, (int) Math.min(length, buffer.length))) > 0) {
                output.write(buffer, 0, bytes);
                total += bytes;
                length -= bytes;
            }
        }

        return total;
    }

    public static String readString(InputStream input) {
        return readString(input, true);
    }

    public static String readString(InputStream input, boolean skipDeviceLog) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte [] buffer = new byte[4 * 1024];
        int total = 0;

        try {
            int bytes;
            while ((bytes = input.read(buffer)) != -1) {
                int offset = 0;

                // Omit UTF-8 Bom
                if (skipDeviceLog && total == 0 && bytes > 3 && buffer[0] == (byte) 0xEF && buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF) {
                    offset = 3;
                    bytes -= 3;
                }

                baos.write(buffer, offset, bytes);
                total += bytes;
            }

            // Return decoded UTF-8.
            return baos.toString("UTF-8");
        }
        catch (Exception e) {
            // Any read or decode error yields null rather than a partial string, so callers must
            // handle null.
            return null;
        }
        // DO NOT close the input stream.
    }
}
