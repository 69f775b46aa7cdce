package com.linecorp.linetv.model.common;

/**
 * Envelope of an API answer. Each kind of envelope reads its own fields in loadJson and says
 * whether it is well formed, whether it reports an error, and with which code and message. An
 * "error_code" that the API gateway puts in place of the envelope is kept in apigwErrorCode, its
 * text in apigwErrorCodeValue.
 */
public abstract class ApiResponseModel extends JsonModel {

    /**
     * Error codes of the API gateway. fromString maps a code it does not know to UNDEFINED_CODE;
     * the answer keeps that code in apigwErrorCodeValue.
     */
    public enum ApiGatewayErrorCode {
        UNAUTHORIZED("401"),
        FORBIDDEN("403"),
        NOT_FOUND("404"),
        TOO_MANY_REQUESTS("429"),
        INTERNAL_SERVER_ERROR("500"),
        SERVICE_UNAVAILABLE("503"),
        UNDEFINED_CODE("");

        public String value;

        ApiGatewayErrorCode(String value) {
            this.value = value;
        }

        public static ApiGatewayErrorCode fromString(String text) {
            for (ApiGatewayErrorCode code : values()) {
                if (code != UNDEFINED_CODE && code.value.equals(text)) {
                    return code;
                }
            }
            return UNDEFINED_CODE;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ApiGatewayErrorCode apigwErrorCode = null;
    public String apigwErrorCodeValue = null;

    public boolean isApiGatewayError() {
        return apigwErrorCode != null;
    }

    public abstract boolean isValidFormat();

    public abstract boolean isValidContent();

    public abstract boolean isError();

    public abstract String getCode();

    public abstract String getSubCode();

    public abstract String getMessage();

    /** Simple name of the body's model class, for logs; null when there is none. */
    public abstract String getBodyClassName();
}
