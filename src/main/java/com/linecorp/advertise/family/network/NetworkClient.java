package com.linecorp.advertise.family.network;

/**
 * Sends a Request2 and delivers the resulting Response to a callback.
 */
public interface NetworkClient {

    interface ResponseCallback {
        void onResponse(Request2 request, Response response);
    }

    void send(Request2 request, ResponseCallback callback);

}
