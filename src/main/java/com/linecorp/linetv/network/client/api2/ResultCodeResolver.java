package com.linecorp.linetv.network.client.api2;

import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.model.ApiResponse;

public class ResultCodeResolver {

    /**
     * Checks run in a fixed order and the first match wins. A null response means parsing failed:
     * the result is HTML or JSON parse failure depending on isHtmlParse, and a captive-network
     * check is triggered. Every non-null response counts as a successful request, even one that
     * carries an error.
     */
    public static ResultCode resolveResultCode(String jsonString, ApiResponse response, boolean isHtmlParse) {
        if (response == null) {
            if (isHtmlParse) {
                NetworkUtil.checkCaptiveNetwork();
                return ResultCode.E_HTML_PARSE_EXCEPTION; // html parser 생성되지 않은 경우 E_HTML_PARSE_EXCEPTION 반환
            }

            NetworkUtil.checkCaptiveNetwork();
            return ResultCode.E_JSON_PARSE_EXCEPTION; // json parser 생성되지 않은 경우 E_JSON_PARSE_EXCEPTION 반환
        }

        // Validity is checked first, so an invalid envelope reports E_API_INVALID_RESPONSE even
        // when it also carries a gateway or return error.
        if (!response.isValid()) {
            NetworkUtil.notifyApiRequestSuccess();
            return ResultCode.E_API_INVALID_RESPONSE; // valid 기준에 맞지 않은 경우 E_API_INVALID_RESPONSE 반환
        }

        if (response.isGatewayError()) {
            NetworkUtil.notifyApiRequestSuccess();
            return ResultCode.E_API_GATEWAY_ERROR; // gateway error 발생한 경우 E_API_GATEWAY_ERROR 반환
        }

        if (response.hasReturnError()) {
            NetworkUtil.notifyApiRequestSuccess();
            return ResultCode.E_API_RETURN_ERROR;
        }

        if (!response.hasValidBody()) {
            NetworkUtil.notifyApiRequestSuccess();
            return ResultCode.E_API_INVALID_RESPONSE; // body 없거나 이상한 경우 E_API_INVALID_RESPONSE 반환
        }

        NetworkUtil.notifyApiRequestSuccess();
        return ResultCode.S_OK;
    }
}
