/*
 * Callback that receives a parsed response with the response cookies, or an error code and
 * message.
 */
package com.naver.vid.network.response;

import com.naver.vid.vo.BaseResponse;

import java.util.List;

public interface OnRawResponseListener<T extends BaseResponse> {
    public void onSuccess(T response, List<String> cookies);
    public void onError(int errorCode, String errorMessage);
}
