/*
 * Represents a proxied HTTP response whose body is the wrapped InputStream, so reading or closing
 * the response reads or closes that stream. Headers live in a map keyed by a case-insensitive Name
 * wrapper, and addHeader, getHeaderField and removeHeader all go through Name.of, so lookups
 * ignore case. The content length is derived lazily from Content-Length or Content-Range and
 * cached; setContentLength writes both the cache and the header. The static factories build
 * body-less error responses, and isText picks out playlist and manifest MIME types for
 * TextResponseInterceptor.
 */
package com.linecorp.linetv.sdk.httpproxy;

import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.linetv.sdk.core.exception.LVPlayerException;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HttpResponse extends FilterInputStream {
    private static final String TAG = "HttpResponse";
    /**
     * Sentinel for "length not determined"; getContentLength returns it when no header yields a
     * length.
     */
    public static final long UNSET = -1;
    /**
     * Checked against the lower-cased Content-Type, so entries must be lower case; a value with
     * parameters such as "application/x-mpegurl; charset=utf-8" is not in the set and does not
     * count as text.
     */
    private static final Set<String> TEXT_MIMETYPE = new HashSet<>();
    private final Map<Name, String> headers;
    private final int responseCode;
    /**
     * Falls back to the decimal status code when null, e.g. 404 gives "404".
     */
    private String responseMessage;
    private final Uri uri;
    /**
     * Starts at UNSET and keeps a length once one has been derived or set.
     */
    private long contentLength;

    /** Header name compared without regard to case. */
    private static final class Name {
        final String name;

        Name(String name) {
            this.name = name;
        }

        static Name of(String name) {
            return new Name(name);
        }

        /**
         * Also equals a plain String ignoring case, but every map operation in this class passes a
         * Name built by Name.of.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof String) {
                return this.name.equalsIgnoreCase((String) obj);
            }
            return obj instanceof Name ? this.name.equalsIgnoreCase(((Name) obj).name) : false;
        }

        /**
         * Lower-cases with Locale.ROOT so names differing only in case hash alike, as equals
         * requires; "Content-Type" and "content-type" map to the same entry.
         */
        @Override
        public int hashCode() {
            return this.name.toLowerCase(Locale.ROOT).hashCode();
        }

        /**
         * Gives the spelling under which the header was first added; toString and getHeaders print
         * it.
         */
        @Override
        public String toString() {
            return this.name;
        }
    }

    static {
        TEXT_MIMETYPE.add("video/m3u");
        TEXT_MIMETYPE.add("video/m3u8");
        TEXT_MIMETYPE.add("video/hls");
        TEXT_MIMETYPE.add("application/x-mpegurl");
        TEXT_MIMETYPE.add("vnd.apple.mpegurl");
        TEXT_MIMETYPE.add("application/vnd.apple.mpegurl");
        TEXT_MIMETYPE.add("application/dash-xml");
        TEXT_MIMETYPE.add("application/dash+xml");
    }

    /**
     * Has no body stream; used by the error factories below.
     */
    public HttpResponse(int responseCode, String responseMessage, Uri uri) {
        this(responseCode, responseMessage, uri, null, null);
    }

    public HttpResponse(int responseCode, Uri uri, InputStream inputStream) {
        this(responseCode, uri, inputStream, null);
    }

    public HttpResponse(int responseCode, Uri uri, InputStream inputStream, Map<String, String> map) {
        this(responseCode, null, uri, inputStream, map);
    }

    public HttpResponse(int responseCode, String responseMessage, Uri uri, InputStream inputStream) {
        this(responseCode, responseMessage, uri, inputStream, null);
    }

    /**
     * Every other constructor delegates here. Entries in map are copied in through addHeader, so
     * their keys become case-insensitive.
     */
    public HttpResponse(int responseCode, String responseMessage, Uri uri, InputStream inputStream, Map<String, String> map) {
        super(inputStream);
        this.responseCode = responseCode;
        this.responseMessage = responseMessage == null ? Integer.toString(responseCode) : responseMessage;
        this.uri = uri;
        this.headers = new HashMap<>();
        if (map != null) {
            addHeaders(map);
        }
        this.contentLength = -1;
    }

    /**
     * Each factory below returns a response with the given status, its standard reason phrase, no
     * body stream and no headers.
     */
    public static HttpResponse BAD_REQUEST(Uri uri) {
        return new HttpResponse(400, "Bad Request", uri);
    }

    public static HttpResponse CONFLICT(Uri uri) {
        return new HttpResponse(409, "Conflict", uri);
    }

    public static HttpResponse EXPECTATION_FAILED(Uri uri) {
        return new HttpResponse(417, "Expectation Failed", uri);
    }

    public static HttpResponse FORBIDDEN(Uri uri) {
        return new HttpResponse(403, "Forbidden", uri);
    }

    public static HttpResponse GONE(Uri uri) {
        return new HttpResponse(410, "Gone", uri);
    }

    public static HttpResponse INTERNAL_ERROR(Uri uri) {
        return new HttpResponse(500, "Internal Server Error", uri);
    }

    public static HttpResponse LENGTH_REQUIRED(Uri uri) {
        return new HttpResponse(411, "Length Required", uri);
    }

    public static HttpResponse METHOD_NOT_ALLOWED(Uri uri) {
        return new HttpResponse(405, "Method Not Allowed", uri);
    }

    public static HttpResponse NOT_ACCEPTABLE(Uri uri) {
        return new HttpResponse(406, "Not Acceptable", uri);
    }

    public static HttpResponse NOT_FOUND(Uri uri) {
        return new HttpResponse(404, "Not Found", uri);
    }

    public static HttpResponse NOT_IMPLEMENTED(Uri uri) {
        return new HttpResponse(501, "Not Implemented", uri);
    }

    public static HttpResponse PAYLOAD_TOO_LARGE(Uri uri) {
        return new HttpResponse(413, "Payload Too Large", uri);
    }

    public static HttpResponse PRECONDITION_FAILED(Uri uri) {
        return new HttpResponse(412, "Precondition Failed", uri);
    }

    public static HttpResponse RANGE_NOT_SATISFIABLE(Uri uri) {
        return new HttpResponse(416, "Requested Range Not Satisfiable", uri);
    }

    public static HttpResponse REQUEST_TIMEOUT(Uri uri) {
        return new HttpResponse(408, "Request Timeout", uri);
    }

    public static HttpResponse SERVICE_UNAVAILABLE(Uri uri) {
        return new HttpResponse(503, "Service Unavailable", uri);
    }

    public static HttpResponse TOO_MANY_REQUESTS(Uri uri) {
        return new HttpResponse(429, "Too Many Requests", uri);
    }

    public static HttpResponse UNAUTHORIZED(Uri uri) {
        return new HttpResponse(401, "Unauthorized", uri);
    }

    public static HttpResponse UNSUPPORTED_MEDIA_TYPE(Uri uri) {
        return new HttpResponse(415, "Unsupported Media Type", uri);
    }

    /**
     * Lower-cases before the lookup, so "Application/X-MpegURL" counts as text; a null type never
     * does.
     */
    private static boolean isText(String contentType) {
        return contentType != null && TEXT_MIMETYPE.contains(contentType.toLowerCase());
    }

    /**
     * Replaces the value of any header whose name matches ignoring case; HashMap.put keeps the
     * existing key object, so the first-added spelling stays.
     */
    public void addHeader(String name, String value) {
        this.headers.put(Name.of(name), value);
    }

    public void addHeaders(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = map.get(entry.getKey());
            addHeader(entry.getKey(), value);
        }
    }

    /**
     * Prefers Content-Length and otherwise parses Content-Range of the form "bytes
     * first-last/total", giving last - first + 1, e.g. "bytes 0-499/1000" gives 500. A successful
     * parse is cached. When neither header works, the field stays UNSET and the next call parses
     * again.
     */
    public long getContentLength() {
        if (this.contentLength != UNSET) {
            return this.contentLength;
        }
        String headerField = getHeaderField("Content-Length");
        if (!TextUtils.isEmpty(headerField)) {
            try {
                this.contentLength = Long.parseLong(headerField);
                return this.contentLength;
            } catch (NumberFormatException e) {
                LVAppLogManager.INSTANCE.warn(TAG, "Unexpected Content-Length : " + headerField);
            }
        }
        headerField = getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(headerField)) {
            String[] split;
            try {
                headerField = headerField.trim();
                if (!headerField.startsWith("bytes ")) {
                    throw new LVPlayerException(new Throwable());
                }
                split = headerField.substring("bytes ".length()).trim().split("/");
                if (split.length != 2) {
                    throw new LVPlayerException(new Throwable());
                }
                split = split[0].split("-");
                if (split.length != 2) {
                    throw new LVPlayerException(new Throwable());
                }
                // A non-numeric bound throws NumberFormatException, which the same catch handles.
                this.contentLength = (Long.parseLong(split[1]) - Long.parseLong(split[0])) + 1;
                return this.contentLength;
            } catch (Exception e) {
                LVAppLogManager.INSTANCE.warn(TAG, "Unexpected Content-Range : " + headerField);
            }
        }
        return this.contentLength;
    }

    public String getContentType() {
        return getHeaderField("Content-Type");
    }

    /**
     * Name.of makes the lookup ignore case; returns null when the header is absent.
     */
    public String getHeaderField(String name) {
        return this.headers.get(Name.of(name));
    }

    /**
     * Builds a new map keyed by the stored spellings, so changes to it do not affect this
     * response.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> hashMap = new HashMap<>();
        for (Name name : this.headers.keySet()) {
            String value = this.headers.get(name);
            hashMap.put(name.name, value);
        }
        return hashMap;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public Uri getUri() {
        return this.uri;
    }

    /**
     * True only for 2xx codes.
     */
    public boolean isOk() {
        return this.responseCode >= 200 && this.responseCode < 300;
    }

    public boolean isText() {
        return isText(getContentType());
    }

    public void removeHeader(String name) {
        this.headers.remove(Name.of(name));
    }

    /**
     * Also overwrites the Content-Length header so the header and the cache agree;
     * getContentLength then returns this value without parsing.
     */
    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
        this.headers.put(Name.of("Content-Length"), Long.toString(contentLength));
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("HttpResponse");
        stringBuilder.append("\nuri=");
        stringBuilder.append(this.uri);
        stringBuilder.append("\n");
        stringBuilder.append(this.responseCode);
        stringBuilder.append(' ');
        stringBuilder.append(this.responseMessage);
        for (Name name : this.headers.keySet()) {
            String value = this.headers.get(name);
            stringBuilder.append('\n');
            stringBuilder.append(name);
            stringBuilder.append(": ");
            stringBuilder.append(value);
        }
        return stringBuilder.toString();
    }
}
