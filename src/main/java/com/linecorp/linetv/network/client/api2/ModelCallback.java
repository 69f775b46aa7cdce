/*
 * Callback that receives a result code together with the typed ApiResponseModel body of one API
 * call.
 */
package com.linecorp.linetv.network.client.api2;

import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.clipmodel.ApiResponseModel;

public interface ModelCallback<BodyModelType extends JsonModel> {
    void onResponse(ResultCode header, ApiResponseModel<BodyModelType> body);
}
