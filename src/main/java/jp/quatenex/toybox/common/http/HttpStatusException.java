package jp.quatenex.toybox.common.http;

import java.io.IOException;

/** An HTTP answer whose status isn't a success. */
public class HttpStatusException extends IOException {

    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }
}
