/*
 * Value object bundling a media Uri, its request headers and a MIME type. Equality and hashing
 * both cover all three fields, so two sources built from equal values compare equal and hash
 * alike.
 */
package com.linecorp.multimedia.format;

import android.net.Uri;

import java.util.Map;

public class MediaSource {

    Uri uri;

    // key - value
    Map<String, String> headers;

    String mimeType;

    public MediaSource(Uri uri, Map<String, String> headers, String mimeType) {
        this.uri = uri;
        this.headers = headers;
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is already false for null, so the explicit null test only short-circuits; any
        // subclass instance passes this check.
        if (o == null || !(o instanceof MediaSource)) {
            return false;
        }

        MediaSource source = (MediaSource) o;
        // Each field is compared null-safely: two nulls match, and a null against a non-null does
        // not.
        if (uri == null) {
            if (source.uri != null) {
                return false;
            }
        } else if (!uri.equals(source.uri)) {
            return false;
        }
        if (mimeType == null) {
            if (source.mimeType != null) {
                return false;
            }
        } else if (!mimeType.equals(source.mimeType)) {
            return false;
        }
        if (headers == null) {
            if (source.headers != null) {
                return false;
            }
        } else if (!headers.equals(source.headers)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Summing the three field hashes keeps equal sources hashing equally, because equals
        // compares exactly these fields; a null field adds zero.
        int hash = 0;
        hash += (uri != null) ? uri.hashCode() : 0;
        hash += (mimeType != null) ? mimeType.hashCode() : 0;
        hash += (headers != null) ? headers.hashCode() : 0;
        return hash;
    }

}
