/*
 * Callback that receives the load result and the raw response body as text.
 */
package com.linecorp.linetv.network.client.parse;

public interface LVStatResponseListener {
    void onResponseModel(LVModelResult result, String body);
}
