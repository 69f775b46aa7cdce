package com.linecorp.linetv.network.client.parse;

import com.linecorp.linetv.model.common.ApiResponseModel;
import com.linecorp.linetv.model.common.JsonModel;

/**
 * Turns a parsed answer into the outcome that the requestors hand on.
 */
public class ParseUtil {

    /**
     * The first check that fails decides: no model means the text did not parse (as HTML or as
     * JSON, after isHtml); an envelope that is not well formed is an invalid response; then a
     * gateway error, then an error code of the service. Any other model is S_OK.
     */
    public static LVModelResult checkApiResponseModelResult(String tag, JsonModel model, boolean isHtml) {
        if (model == null) {
            return isHtml ? LVModelResult.E_HTML_PARSE_EXCEPTION : LVModelResult.E_JSON_PARSE_EXCEPTION;
        }
        if (model instanceof ApiResponseModel) {
            ApiResponseModel response = (ApiResponseModel) model;
            if (!response.isValidFormat()) {
                return LVModelResult.E_API_INVALID_RESPONSE;
            }
            if (response.isApiGatewayError()) {
                return LVModelResult.E_API_GATEWAY_ERROR;
            }
            if (response.isError()) {
                return LVModelResult.E_API_RETURN_ERROR;
            }
        }
        return LVModelResult.S_OK;
    }
}
