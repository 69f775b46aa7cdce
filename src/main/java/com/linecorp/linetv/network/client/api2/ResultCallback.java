/*
 * Callback that delivers a result code and a LikeItBodyResponse whose result type is bounded by
 * LikeItBaseResponse.
 */
package com.linecorp.linetv.network.client.api2;

import com.linecorp.linetv.like.response.LikeItBaseResponse;
import com.linecorp.linetv.like.response.LikeItBodyResponse;

public interface ResultCallback<ResultModelType extends LikeItBaseResponse> {
    void onResponse(ResultCode header, LikeItBodyResponse<ResultModelType> body);
}
