package com.linecorp.linetv.sdk.http;

import android.net.Uri;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class LocalFileDataSource implements RequestHandler {

    @Override
    public HttpResponse handle(HttpRequest request) {
        Uri url = request.getUri();

        String orgUriString = url.toString();
        String path = orgUriString;
        if (orgUriString.startsWith("file://")) {
            path = orgUriString.substring(7);
        }
        File file = new File(path);
        if (!file.exists()) {
            return HttpResponse.notFound(url);
        }
        else  if(file.isDirectory()) {
            return HttpResponse.badRequest(url);
        }
        long len = file.length();
        @SuppressWarnings("unchecked")
        Pair<Long, Long> range = request.parseRange(len - 1);

        if (range == null) {
            return HttpResponse.badRequest(url);
        }
        // An end past the file is cut to its last byte, and a start past that end can't be served
        // (an empty file read from 0 still answers with no bytes).
        range = Pair.create(range.first, Math.min(range.second, len - 1));
        if (range.first > range.second && range.first > 0) {
            return new HttpResponse(416, "Requested Range Not Satisfiable", url);
        }
        // Bounds are inclusive: in a 1000-byte file a request for 200 to 1999 is cut to 200..999,
        // giving a content length of 800.
        long contentLength = range.second - range.first + 1;

        String mime = URLConnection.guessContentTypeFromName(path);
        if (mime == null) {
            mime = "application/octet-stream";
        }
        FileInputStream in = null;
        try {
            int httpStatus = 200;
            String reasonPharse = "OK";
            in = new FileInputStream(file);
            // Anything other than the whole file is partial, and skip must reach the exact start
            // or the bytes sent would not match the advertised range.
            if (range.first > 0 || range.second < len - 1) {
                if (in.skip(range.first) != range.first) {
                    closeQuietly(in);
                    return HttpResponse.internalServerError(url);
                }
                httpStatus = 206;
                reasonPharse = "Partial Content";
            }

            // The stream stays open for the response to read; the limit makes reads end at
            // range.second rather than at the end of the file.
            HttpResponse response = new HttpResponse(httpStatus, reasonPharse, url, new BufferedInputStream(new LimitedInputStream(in, contentLength)));
            response.setContentLength(contentLength);
            response.setHeader("Connection", "close");
            response.setHeader("Content-Type", mime);
            response.setHeader("Accept-Ranges", "bytes");
            if (range.first > 0 || range.second < len - 1) {
                // For the 200..999 example this reads "bytes 200-999/1000"; a whole-file answer
                // omits it.
                response.setHeader("Content-Range", "bytes "+range.first+"-"+range.second+"/"+len);
            }
            return response;
        } catch (FileNotFoundException e) {
            return HttpResponse.notFound(url);
        } catch (IOException e) {
            closeQuietly(in);
            return HttpResponse.internalServerError(url);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The URI is taken from each request in handle, so nothing is stored here.
     */
    @Override
    public void setUri(Uri uri) {

    }

    @Override
    public void close() {

    }


    /**
     * Caps how many bytes can be read or skipped through the wrapped stream, with a negative limit
     * meaning no cap; bytesRead counts consumed bytes and is rolled back on reset to the count
     * saved by mark.
     */
    public static class LimitedInputStream extends FilterInputStream {
        private final long limit;
        private long bytesRead;
        private long markedPosition = -1;

        public LimitedInputStream(InputStream src, long limit) {
            super(src);
            this.limit = limit;
        }

        @Override
        public int available() throws IOException {
            if (this.limit >= 0L && this.bytesRead >= this.limit) {
                return 0;
            } else {
                return super.available();
            }
        }

        @Override
        public synchronized void mark(int readLimit) {
            super.mark(readLimit);
            if (this.markSupported()) {
                this.markedPosition = this.bytesRead;
            }

        }

        @Override
        public int read() throws IOException {
            if (this.limit >= 0L && this.bytesRead >= this.limit) {
                return -1;
            } else {
                int value = super.read();
                ++this.bytesRead;
                return value;
            }
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return this.read(buffer, 0, buffer.length);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (this.limit >= 0L && this.bytesRead >= this.limit) {
                return -1;
            } else {
                if (this.limit >= 0L) {
                    // Shrinks the request to what remains, e.g. limit 800 with 790 read lets at
                    // most 10 bytes through; the result fits an int because it never exceeds
                    // length.
                    length = (int)Math.min((long)length, this.limit - this.bytesRead);
                }

                int valueLength = super.read(buffer, offset, length);
                if (valueLength < 0) {
                    return valueLength;
                } else {
                    this.bytesRead += (long)valueLength;
                    return valueLength;
                }
            }
        }

        @Override
        public synchronized void reset() throws IOException {
            super.reset();
            if (this.markSupported()) {
                // Rewinds the count with the stream so bytes read again after reset still count
                // toward the limit.
                this.bytesRead = this.markedPosition;
            }

        }

        @Override
        public long skip(long amount) throws IOException {
            if (this.limit >= 0L) {
                // Clamped like reads, and the count grows only by what the wrapped stream actually
                // skipped.
                amount = Math.min(amount, this.limit - this.bytesRead);
            }

            amount = super.skip(amount);
            this.bytesRead += amount;
            return amount;
        }
    }
}
