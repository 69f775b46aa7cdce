/*
 * Holds one proxied GET request: the target Uri, a mutable header map and an optional streaming
 * type. Headers are stored under the exact key given to setHeaders but read back ignoring case
 * through getHeader. getRange uses getHeader to turn a Range header into a start/end pair.
 * toString renders the request as request-line-and-headers text for logging.
 */
package com.linecorp.linetv.sdk.httpproxy;

import android.net.Uri;
import android.util.Pair;

import com.linecorp.linetv.sdk.core.player.type.LVType;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private Uri uri;
    private Map<String, String> headers;
    /**
     * Set only by the three-argument constructor; null after the other two.
     */
    private LVType.StreamingType streamingType;

    public HttpRequest(String uri) {
        this.uri = Uri.parse(uri);
        this.headers = new HashMap<>();
    }

    public HttpRequest(Uri uri) {
        this.uri = uri;
        this.headers = new HashMap<>();
    }

    public HttpRequest(Uri uri, LVType.StreamingType streamingType) {
        this.uri = uri;
        this.streamingType = streamingType;
        this.headers = new HashMap<>();
    }

    /**
     * Scans every entry, comparing keys ignoring case, so "range" and "Range" both match; if two
     * keys differ only by case, the one HashMap iterates first wins. Returns null when no key
     * matches.
     */
    public String getHeader(String key) {
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            if (!(entry == null || entry.getKey() == null || !entry.getKey().equalsIgnoreCase(key))) {
                return this.headers.get(entry.getKey());
            }
        }
        return null;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this request.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * With no known length, the open end defaults to Long.MAX_VALUE.
     */
    public Pair<Long, Long> getRange() {
        return getRange(Long.MAX_VALUE);
    }

    /**
     * Returns (start, end) with end taken as written, or null for a header it cannot read.
     * Examples: no Range gives (0, length); "bytes=100-199" gives (100, 199); "bytes=100-" splits
     * to just ["100"] because split drops trailing empty strings, giving (100, length);
     * "bytes=-500" splits to ["", "500"], parsing "" fails, and the result is null.
     */
    public Pair<Long, Long> getRange(long length) {
        String range = getHeader("Range");
        if (range == null) {
            return Pair.create(Long.valueOf(0), Long.valueOf(length));
        }
        // Lower-casing lets a prefix such as "Bytes=" pass the check below.
        range = range.trim().toLowerCase();
        if (!range.startsWith("bytes=")) {
            return null;
        }
        String[] ranges = range.substring("bytes=".length()).split("-");
        try {
            if (ranges.length == 1) {
                return Pair.create(Long.valueOf(Long.parseLong(ranges[0])), Long.valueOf(length));
            }
            if (ranges.length == 2) {
                return Pair.create(Long.valueOf(Long.parseLong(ranges[0])), Long.valueOf(Long.parseLong(ranges[1])));
            }
            // More than one dash gives more pieces, e.g. "0-1,5-9" splits into three, so
            // multi-range headers yield null.
            return null;
        } catch (NumberFormatException e) {
            LVAppLogManager.INSTANCE.error(TAG, "ignored", e);
            return null;
        }
    }

    public LVType.StreamingType getStreamingType() {
        return this.streamingType;
    }

    public Uri getUri() {
        return this.uri;
    }

    public void setHeaders(String key, String value) {
        this.headers.put(key, value);
    }

    /**
     * The request line is always "GET / HTTP/1.1" whatever the Uri path; the full Uri appears on
     * the first line instead.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(TAG + ": " + this.uri);
        stringBuilder.append("\nGET / HTTP/1.1");
        stringBuilder.append("\nHost: ");
        stringBuilder.append(this.uri.getHost());
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            if (!(entry == null || entry.getKey() == null)) {
                stringBuilder.append("\n");
                stringBuilder.append(entry.getKey());
                stringBuilder.append(": ");
                stringBuilder.append(this.headers.get(entry.getKey()));
            }
        }
        return stringBuilder.toString();
    }
}
