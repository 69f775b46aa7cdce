/*
 * Wraps one HTTP result: status, headers keyed by lower-case names, and a body stream decoded from
 * deflate or gzip when announced. getBody reads the stream once, and validate turns the status and
 * the size of the JSON "ads" array into a ResultCode. State moves from unread (1) to read (2) to
 * closed (0). A second constructor builds a streamless response that already carries a failure
 * code.
 */
package com.linecorp.advertise.family.network;

import android.util.Log;

import com.linecorp.advertise.family.core.ResultCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    private final Request2 request;
    private final int statusCode;
    private final Map<String, String> headers;
    private InputStream stream;
    private int state;
    private ResultCode result;
    private String body;

    public Response(Request2 request, int statusCode, Map<String, String> headers, InputStream stream) throws IOException {
        this.request = request;
        this.statusCode = statusCode;
        this.headers = headers;
        this.stream = stream;
        this.state = 1;
        this.result = null;

        // Wrap compressed bodies in a decoding stream and mark them as decoded
        if (headers != null && headers.containsKey("content-encoding")) {
            String encodings = headers.get("content-encoding");
            boolean isChanged = false;
            // Only an exact "deflate" or "gzip" matches, since each case rechecks equals; a list
            // such as "gzip, deflate" leaves the stream as is.
            switch (encodings.hashCode()) {
                case 1545112619:
                    if (encodings.equals("deflate")) {
                        this.stream = new InflaterInputStream(stream);
                        isChanged = true;
                        break;
                    }
                    break;
                case 3189082:
                    if (encodings.equals("gzip")) {
                        // GZIPInputStream reads the gzip header here, so a malformed body throws
                        // IOException out of the constructor.
                        this.stream = new GZIPInputStream(stream);
                        isChanged = true;
                        break;
                    }
                    break;
            }
            if (isChanged) {
                // Mutates the caller's map, so it must be mutable.
                headers.remove("content-encoding");
                headers.put("content-encoding", "identity");
            }
        }
    }

    /**
     * A null text, bad JSON or a missing "ads" array all count as 0; parse errors are logged.
     */
    private int countAds(String aJson) {
        if (aJson != null) {
            try {
                return new JSONObject(aJson).getJSONArray("ads").length();
            } catch (JSONException e) {
                Log.e("Advertise.network", "Failed to parse JSON.", e);
            }
        }
        return 0;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public boolean validate() {
        // Only a 2xx status with no earlier result is checked; any other case, including a second
        // call after success, records FAIL_1002.
        if (this.result == null && 200 <= this.statusCode && this.statusCode < 300) {
            if (countAds(getBody()) <= 0) {
                // getBody may have just set FAIL_1002 on a read failure, and this keeps it;
                // otherwise an empty ad list records FAIL_1004.
                this.result = this.result != null ? this.result : ResultCode.FAIL_1004;
                return false;
            }
            this.result = ResultCode.SUCCESS;
            return true;
        }
        this.result = ResultCode.FAIL_1002;
        return false;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public ResultCode getResult() {
        return this.result;
    }

    /**
     * Reads the stream once and caches the text. A read failure leaves null and records
     * FAIL_1002, which validate reports.
     */
    public String getBody() {
        if (this.body != null) {
            return this.body;
        }
        if (this.stream != null) {
            try {
                this.body = IOUtils.toString(this.stream, "UTF-8");
            } catch (Exception e) {
                this.result = ResultCode.FAIL_1002;
            }
        }
        return this.body;
    }

    public boolean isUnread() {
        return this.state == 1;
    }

    public void markRead() {
        this.state = 2;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Sets the closed state even with no stream; closing errors are suppressed.
     */
    public void close() {
        if (this.stream != null) {
            IOUtils.closeQuietly(this.stream);
        }
        this.state = 0;
    }

    /**
     * State 0 means the network client will not try to close it again.
     */
    public Response(Request2 request, ResultCode result) {
        this.request = request;
        this.statusCode = 0;
        this.headers = null;
        this.stream = null;
        this.state = 0;
        this.result = result;
    }
}
