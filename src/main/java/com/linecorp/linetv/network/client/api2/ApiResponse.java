/*
 * Pairs a ResultCode with an optional parsed ApiResponseModel body. The header-only constructor
 * leaves body null, so callers must check body before reading it.
 */
package com.linecorp.linetv.network.client.api2;

import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.clipmodel.ApiResponseModel;

public class ApiResponse<BodyModelType extends JsonModel> {
    public final ResultCode header;

    public final ApiResponseModel<BodyModelType> body;


    public ApiResponse(ResultCode header, ApiResponseModel<BodyModelType> body) {
        this.header = header;
        this.body = body;
    }

    public ApiResponse(ResultCode header) {
        this.header = header;
        this.body = null;
    }
}
