/*
 * Callback that receives a result code and the raw response string.
 */
package com.linecorp.linetv.network.client.api2;

public interface StringCallback {

    void onResponse(ResultCode result, String jsonString);

}
