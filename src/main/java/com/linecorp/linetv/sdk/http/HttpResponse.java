/*
 * Carries an HTTP response as a readable stream. Reads and close go to the wrapped body stream,
 * and the status code, message, URI and headers are held alongside it. Headers live in a map keyed
 * by HeaderKey, so every getter and setter matches names without regard to case. getContentLength
 * works out the body length lazily from Content-Length or Content-Range and caches it, and
 * setContentLength keeps the field and the header in step. isPlaylist checks the Content-Type
 * header against a fixed set of playlist MIME types.
 */
package com.linecorp.linetv.sdk.http;

import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HttpResponse extends FilterInputStream {

    /**
     * Lower-case MIME types that count as playlists. The Content-Type value is lower-cased and
     * must equal one entry in full, so a value carrying parameters, such as a charset, does not
     * match.
     */
    private final static Set<String> playlistMimeTypes = new HashSet<>();
    static {
        playlistMimeTypes.add("video/m3u");
        playlistMimeTypes.add("video/m3u8");
        playlistMimeTypes.add("video/hls");
        playlistMimeTypes.add("application/x-mpegurl");
        playlistMimeTypes.add("vnd.apple.mpegurl");
        playlistMimeTypes.add("application/vnd.apple.mpegurl");
        playlistMimeTypes.add("application/dash-xml");
        playlistMimeTypes.add("application/dash+xml");
    }
    /**
     * Map key that keeps the header name as given but compares and hashes it without case, so
     * "content-type" and "Content-Type" land on one entry.
     */
    private static final class HeaderKey {
        final String name;

        HeaderKey(String name) {
            this.name = name;
        }

        static HeaderKey of(String key) {
            return new HeaderKey(key);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            return (other instanceof String) ? name.equalsIgnoreCase((String) other)
                    : (other instanceof HeaderKey) && name.equalsIgnoreCase(((HeaderKey) other).name);
        }

        @Override
        public int hashCode() {
            // Must agree with the case-insensitive equals.
            return name.toLowerCase(Locale.ROOT).hashCode();
        }

        @Override
        public String toString() {
            // Prints the stored spelling, which toString below uses for each header line.
            return name;
        }
    }

    private final int statusCode;
    private String statusMessage;
    private final Uri uri;
    private final Map<HeaderKey, String> headers;
    /**
     * -1 means the length is not yet known. getContentLength fills it on its first success, and
     * setContentLength overrides it.
     */
    private long contentLength;

    public HttpResponse(int statusCode, String statusMessage, Uri uri) {
        this(statusCode, statusMessage, uri, null);
    }

    public HttpResponse(int statusCode, String statusMessage, Uri uri, InputStream inputStream) {
        this(statusCode, statusMessage, uri, inputStream, null);
    }

    public HttpResponse(int statusCode, String statusMessage, Uri uri, InputStream inputStream, Map<String, String> headerMap) {
        super(inputStream);
        this.statusCode = statusCode;
        // A null message falls back to the code as text, so 404 gives "404".
        this.statusMessage = statusMessage != null ? statusMessage : Integer.toString(statusCode);
        this.uri = uri;
        // Starts empty. Headers from headerMap are copied in through setHeader, so their names get
        // case-insensitive keys.
        this.headers = new HashMap<>();
        if (headerMap != null) {
            setHeaders(headerMap);
        }
        // setHeaders does not touch this field, so a Content-Length passed in headerMap is only
        // parsed on the first getContentLength call.
        this.contentLength = -1;
    }

    /**
     * These factories build responses with a fixed status and message, no headers and no body
     * stream.
     */
    public static HttpResponse badRequest(Uri uri) {
        return new HttpResponse(400, "Bad Request", uri);
    }

    public static HttpResponse notFound(Uri uri) {
        return new HttpResponse(404, "Not Found", uri);
    }

    public static HttpResponse internalServerError(Uri uri) {
        return new HttpResponse(500, "Internal Server Error", uri);
    }

    private static boolean isPlaylistMimeType(String mimeType) {
        return mimeType != null && playlistMimeTypes.contains(mimeType.toLowerCase());
    }

    public void setContentLength(long length) {
        this.contentLength = length;
        // The header is written too, so getHeaders and toString report the same length that
        // getContentLength returns.
        headers.put(HeaderKey.of("Content-Length"), Long.toString(length));
    }

    public void removeHeader(String name) {
        headers.remove(HeaderKey.of(name));
    }

    public void setHeader(String name, String value) {
        // On a repeated name, HashMap keeps the first key object and replaces only the value, so
        // the first spelling seen is the one kept. A null value is stored and later read back as
        // null.
        headers.put(HeaderKey.of(name), value);
    }

    public void setHeaders(Map<String, String> headerMap) {
        for (String key : headerMap.keySet()) {
            setHeader(key, headerMap.get(key));
        }
    }

    public boolean isPlaylist() {
        return isPlaylistMimeType(getContentType());
    }

    public String getHeader(String name) {
        return headers.get(HeaderKey.of(name));
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getContentType() {
        return getHeader("Content-Type");
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        // Returns a fresh map keyed by the stored spellings, so changes to it do not touch this
        // response.
        Map<String, String> map = new HashMap<>();

        for (HeaderKey key : headers.keySet()) {
            String value = headers.get(key);
            map.put(key.name, value);
        }

        return map;
    }

    public long getContentLength() {
        // -1 is the "unknown" marker, and any other value, including one set by setContentLength,
        // is returned as is. A lookup that finds nothing leaves -1, so it is repeated on the next
        // call.
        if (contentLength != -1) {
            return contentLength;
        }

        String contentLengthStr = getHeader("Content-Length");
        // An unparsable Content-Length is logged, and Content-Range is tried next instead of
        // failing.
        if (!TextUtils.isEmpty(contentLengthStr)) {
            try {
                return contentLength = Long.parseLong(contentLengthStr);
            } catch (NumberFormatException e) {
                LVAppLogManager.INSTANCE.warn("HttpResponse", "Unexpected Content-Length : " + contentLengthStr);
            }
        }

        // Read content range
        String contentRangeStr = getHeader("Content-Range");
        if (!TextUtils.isEmpty(contentRangeStr)) {
            try {
                contentRangeStr = contentRangeStr.trim();
                if (!contentRangeStr.startsWith("bytes ")) {
                    // Each malformed case throws, so the single catch below logs it and the method
                    // falls through to return -1.
                    throw new Exception();
                }
                String contentRangeValue = contentRangeStr.substring("bytes ".length()).trim();

                String[] content = contentRangeValue.split("/");
                if (content.length != 2) {
                    throw new Exception();
                }

                String[] range = content[0].split("-");
                if (range.length != 2) {
                    throw new Exception();
                }

                return contentLength = Long.parseLong(range[1]) - Long.parseLong(range[0]) + 1;
            } catch (Exception e) {
                LVAppLogManager.INSTANCE.warn("HttpResponse", "Unexpected Content-Range : " + contentRangeStr);
            }
        }

        return contentLength;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HttpResponse");
        sb.append("\nuri=").append(uri).append("\n").append(statusCode).append(' ').append(statusMessage);

        // Header lines follow HashMap iteration order, not the order in which the headers were
        // set.
        for (HeaderKey key : headers.keySet()) {
            String value = headers.get(key);
            sb.append('\n').append(key).append(": ").append(value);
        }

        return sb.toString();
    }
}
