/*
 * Callback that delivers a result code and a LikeItResponse whose result type is bounded by
 * LikeItBaseResult.
 */
package com.linecorp.linetv.network.client.api2;

import com.linecorp.linetv.like.response.LikeItBaseResult;
import com.linecorp.linetv.like.response.LikeItResponse;

public interface ResultListCallback<ResultModelType extends LikeItBaseResult> {
    void onResponse(ResultCode header, LikeItResponse<ResultModelType> body);
}
