/*
 * Runs a NetworkClient send as a log task and hands each response to the caller's callback in a
 * separate data task, which closes the response afterwards.
 */
package com.linecorp.advertise.family.network;

import com.linecorp.advertise.family.executor.ExecutorPool;

public class AdFetcher {

    private NetworkClient networkClient;
    private ExecutorPool executor;

    public AdFetcher(NetworkClient networkClient, ExecutorPool executor) {
        assert networkClient != null;
        this.networkClient = networkClient;
        this.executor = executor;
    }

    public void fetch(final Request2 request, final NetworkClient.ResponseCallback callback) {
        executor.postLogTask(new Runnable() {
            @Override
            public void run() {
                networkClient.send(request, new NetworkClient.ResponseCallback() {
                    @Override
                    public void onResponse(final Request2 req, final Response resp) {
                        // Marking the response read stops HttpNetworkClient.send from closing it
                        // when this callback returns, so the stream stays open for the data task.
                        resp.markRead();
                        executor.postDataTask(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(req, resp);
                                resp.close();
                            }
                        });
                    }
                });
            }
        });
    }

}
