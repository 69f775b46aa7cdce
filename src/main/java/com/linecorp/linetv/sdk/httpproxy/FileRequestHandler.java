package com.linecorp.linetv.sdk.httpproxy;

import android.net.Uri;
import android.util.Pair;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class FileRequestHandler implements HttpRequestHandler {
    private static final String TAG = "FileRequestHandler";

    @Override
    public HttpResponse process(HttpRequest request) {
        Uri uri = request.getUri();
        String path = uri.toString();
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File file = new File(path);
        if (!file.exists()) {
            return HttpResponse.NOT_FOUND(uri);
        }

        if (file.isDirectory()) {
            return HttpResponse.BAD_REQUEST(uri);
        }

        long totalLength = file.length();
        // A null result from getRange is answered as a bad request.
        Pair<Long, Long> range = request.getRange(totalLength - 1);
        if (range == null) {
            return HttpResponse.BAD_REQUEST(uri);
        }
        // An end past the file is cut to its last byte, and a start past that end can't be served
        // (an empty file read from 0 still answers with no bytes).
        range = Pair.create(range.first, Math.min(range.second, totalLength - 1));
        if (range.first > range.second && range.first > 0) {
            return HttpResponse.RANGE_NOT_SATISFIABLE(uri);
        }

        // Bounds are inclusive, so range 100..199 gives 100 bytes, and an empty file read as 0..-1
        // gives 0.
        long contentLength = range.second - range.first + 1;

        // The type is guessed from the file name alone, with a generic binary type as fallback.
        String contentType = URLConnection.guessContentTypeFromName(path);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            int status = 200;
            String statusText = "OK";
            // Any range short of the whole file is partial: bytes 0..499 of a 1000-byte file get
            // 206 even though they start at 0.
            if (range.first > 0 || range.second < totalLength - 1) {
                status = 206;
                statusText = "Partial Content";
                // A short skip means the start can't be reached; the stream is closed here because
                // no response will own it.
                if (is.skip(range.first) != range.first) {
                    is.close();
                    return HttpResponse.INTERNAL_ERROR(uri);
                }
            }

            // The response takes over the open stream, and the bound stops reads after
            // contentLength bytes so the file's tail is never sent.
            HttpResponse response = new HttpResponse(status, statusText, uri, new BufferedInputStream(new BoundedInputStream(is, contentLength)));
            response.setContentLength(contentLength);
            response.addHeader("Connection", "close");
            response.addHeader("Content-Type", contentType);
            response.addHeader("Accept-Ranges", "bytes");
            if (range.first > 0 || range.second < totalLength - 1) {
                // For example, bytes 100..199 of a 1000-byte file give "bytes 100-199/1000".
                response.addHeader("Content-Range", "bytes " + range.first + "-" + range.second + "/" + totalLength);
            }
            return response;
        } catch (FileNotFoundException e) {
            return HttpResponse.NOT_FOUND(uri);
        } catch (IOException e) {
            // The stream may already be open here, so it is closed before the error response is
            // returned.
            LVAppLogManager.INSTANCE.error(TAG, "", e);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            return HttpResponse.INTERNAL_ERROR(uri);
        }
    }

    @Override
    public void start(Uri url) { }

    @Override
    public void stop() { }

    /**
     * Limits reads to max bytes, tracked in pos; a negative max, as from the one-argument
     * constructor, means no limit.
     */
    public static class BoundedInputStream extends FilterInputStream {
        private final long max;
        private long pos;
        /**
         * Stays -1 until mark() is called on an underlying stream that supports marking.
         */
        private long mark = -1;

        public BoundedInputStream(InputStream in) {
            this(in, -1);
        }

        public BoundedInputStream(InputStream in, long limit) {
            super(in);
            max = limit;
        }

        @Override
        public int available() throws IOException {
            // Reports nothing available once the limit is reached, even if the wrapped stream has
            // more.
            return (max >= 0 && pos >= max) ? 0 : super.available();
        }

        @Override
        public synchronized void mark(int readlimit) {
            super.mark(readlimit);
            if (markSupported()) {
                mark = pos;
            }
        }

        @Override
        public int read() throws IOException {
            if (max >= 0 && pos >= max) {
                return -1;
            }

            int chr = super.read();
            pos++;
            return chr;
        }

        @Override
        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (max >= 0 && pos >= max) {
                return -1;
            }

            // With max 100, pos 90 and len 4096, at most 10 bytes are requested; the cast is
            // within int because the result never exceeds len.
            long maxRead = max >= 0 ? Math.min(len, max - pos) : len;
            int size = super.read(b, off, (int)maxRead);

            // End of the wrapped stream is passed through without moving pos.
            if (size < 0) {
                return size;
            }
            pos += size;
            return size;
        }

        @Override
        public synchronized void reset() throws IOException {
            super.reset();
            if (markSupported()) {
                // Winding pos back to the mark lets re-read bytes count against the limit again.
                pos = mark;
            }
        }

        @Override
        public long skip(long n) throws IOException {
            // Skips are clamped to the remaining budget, and pos grows only by the bytes actually
            // skipped.
            long toRead = max >= 0 ? Math.min(n, max - pos) : n;
            long read = super.skip(toRead);
            pos += read;
            return read;
        }
    }
}
