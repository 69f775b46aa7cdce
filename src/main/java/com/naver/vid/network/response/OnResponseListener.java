/*
 * Callback receiving either the parsed response object or an error code with message.
 */
package com.naver.vid.network.response;

import com.naver.vid.vo.BaseResponse;

// 공통적으로 호출될 콜백
public interface OnResponseListener<T extends BaseResponse>
{
    public void onSuccess(T response);
    public void onError(int errorCode, String errorMessage);
}
