package com.linecorp.linetv.model;

/**
 * Base of the answers that carry their own result code next to the API gateway's "error_code".
 * Each answer reads its fields in parse and says whether it holds a code, an error, a fatal error;
 * the gateway's code is kept here in errorCode.
 */
public abstract class ApiResponse extends JsonModel {

    /**
     * Error codes of the API gateway. An unknown code gives UNDEFINED_CODE; the answer keeps the
     * code itself in errorCodeValue.
     */
    public enum ResultCodeBase {
        UNAUTHORIZED("401"),
        FORBIDDEN("403"),
        NOT_FOUND("404"),
        TOO_MANY_REQUESTS("429"),
        INTERNAL_SERVER_ERROR("500"),
        SERVICE_UNAVAILABLE("503"),
        APIGW_EXCEED_TIME_LIMIT("EXCEED_TIME_LIMIT"),
        UNDEFINED_CODE("");

        public String code;

        ResultCodeBase(String code) {
            this.code = code;
        }

        public static ResultCodeBase fromString(String text) {
            for (ResultCodeBase value : values()) {
                if (value != UNDEFINED_CODE && value.code.equals(text)) {
                    return value;
                }
            }
            return UNDEFINED_CODE;
        }

        public static ResultCodeBase parseCode(String text) {
            return fromString(text);
        }

        @Override
        public String toString() {
            return code;
        }
    }

    public ResultCodeBase errorCode = null;
    /** The gateway's code as this answer gave it, an unknown one included. */
    public String errorCodeValue = null;
    public String errorMessage = null;

    public boolean hasErrorCode() {
        return errorCode != null;
    }

    /**
     * Whether the answer holds the code that its checks read: an answer that reads a code of its
     * own says whether it holds that or the gateway's; one that leaves its own code to its callers
     * (the comment answers) holds what they read once it has parsed.
     */
    public boolean hasResponseCode() {
        return true;
    }

    public boolean isError() {
        return hasErrorCode();
    }

    public boolean isSuccess() {
        return hasResponseCode() && !isError();
    }

    public boolean hasError() {
        return isError();
    }

    public boolean isFatal() {
        return isError();
    }

    public String getExtra() {
        return null;
    }

    /** Simple name of the model the answer carries, for logs; null when none. */
    public String getResultModelName() {
        return null;
    }

    public String getTypeTag() {
        return getResultModelName();
    }

    /** Whether the answer was read at all: it holds a code. */
    public boolean hasData() {
        return hasResponseCode();
    }

    /** Read, and not a failure. */
    public boolean isLoaded() {
        return hasData() && !isFailure();
    }

    public boolean isFailure() {
        return isError();
    }

    /** Simple name of the model the answer carries (getResultModelName under the envelope's name). */
    public String getModelName() {
        return getResultModelName();
    }

    public boolean isValid() {
        return hasResponseCode();
    }

    public boolean isGatewayError() {
        return hasErrorCode();
    }

    public boolean hasReturnError() {
        return isError();
    }

    public boolean hasValidBody() {
        return true;
    }
}
