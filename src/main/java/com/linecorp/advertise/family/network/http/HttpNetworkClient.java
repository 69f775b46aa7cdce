/*
 * Sends a request synchronously through HttpRequestExecutor, turns the reply into a Response and
 * calls the callback on the same thread. Any exception during the exchange becomes a FAIL_1002
 * Response, so the callback always gets a response. send closes it afterwards unless the callback
 * marked it read.
 */
package com.linecorp.advertise.family.network.http;

import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.network.NetworkClient;
import com.linecorp.advertise.family.network.Request2;
import com.linecorp.advertise.family.network.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpNetworkClient implements NetworkClient {

    private HttpRequestExecutor executor;

    public HttpNetworkClient(HttpRequestExecutor executor) {
        assert executor != null;
        this.executor = executor;
    }

    @Override
    public void send(Request2 request, ResponseCallback callback) {
        assert request != null;
        assert callback != null;
        Response response = this.executeRequest(request);
        assert response != null;
        callback.onResponse(request, response);
        if (response.isUnread()) {
            response.close();
        }
    }

    Response executeRequest(Request2 request) {
        Response response;
        try {
            HttpResponse httpResponse = this.executor.execute(request);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Map<String, String> headers = new HashMap<String, String>();
            Header[] httpHeaders = httpResponse.getAllHeaders();
            if (httpHeaders != null) {
                for (Header header : httpHeaders) {
                    // Names are lower-cased so Response finds "content-encoding"; a repeated
                    // header keeps only its last value.
                    headers.put(header.getName().toLowerCase(), header.getValue());
                }
            }
            InputStream stream;
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                stream = entity.getContent();
            } else {
                stream = null;
            }
            try {
                response = new Response(request, statusCode, headers, stream);
            } catch (Exception e) {
                // The constructor can fail while wrapping a gzip stream, so the raw stream is
                // closed here before rethrowing to the outer handler.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                throw e;
            }
        } catch (Exception e) {
            // Covers I/O errors from the executor and constructor failures alike.
            response = new Response(request, ResultCode.FAIL_1002);
        }
        return response;
    }

}
