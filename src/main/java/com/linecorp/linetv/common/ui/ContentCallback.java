/*
 * Callbacks a content screen receives: loaded data with its result code, tag response and
 * insert/continue flags, new token and config strings, an open/closed toggle, and a reset.
 */
package com.linecorp.linetv.common.ui;

import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.network.client.api2.ResultCode;

public interface ContentCallback {

    void onDataLoaded(ResultCode resultCode, ApiResult apiResult, TagResponse tagResponse, boolean insert, boolean isContinue);

    void onValuesChanged(String accessToken, String aceConfig);

    void onToggle(boolean isOpen);

    void onReset();
}
