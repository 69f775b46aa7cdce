/*
 * Parses a like-it API reply into a success flag, a code, a message, an optional header and a
 * typed result model whose class the constructor supplies. One pass over the tokens stores
 * recognised keys and hands everything else to parseValue. The result model is created
 * reflectively and parses its own nested object. isError, isSuccess, getErrorMessage and
 * isReauthRequired combine the parsed fields, so they only give meaningful answers after parse.
 */
package com.linecorp.linetv.like.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.ApiResponse;
import com.linecorp.linetv.clipmodel.ApiResult;

import java.io.IOException;

public class LikeItBodyResponse<ResultModelType extends LikeItBaseResponse> extends ApiResponse {
    public boolean success = false;
    public BodyErrorCode resultCode = null;
    public String message = null;
    public ResultModelType result = null;
    /**
     * Must name a class with an accessible no-argument constructor, because parse builds the
     * result with newInstance.
     */
    private Class<ResultModelType> resultClass = null;
    /**
     * Stays Integer.MAX_VALUE until a string code is read; after that it holds the raw number,
     * even one that no constant matches.
     */
    private int resultCodeValue = BodyErrorCode.UNDEFINED_CODE.code;

    public ApiResult header = null;

    public LikeItBodyResponse(Class<ResultModelType> resultClass) {
        this.resultClass = resultClass;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null)
            return;

        String key;
        JsonToken token;
        // Stops at the first END_OBJECT read. A recognised key whose value has an unexpected type
        // skips its continue and falls through to parseValue, e.g. a code sent as the number 0
        // leaves resultCode null.
        while (JsonToken.END_OBJECT != jp.nextToken()) {
            key = jp.getCurrentName();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            token = jp.nextToken();

            if ("header".equals(key)) {
                if (token == JsonToken.START_OBJECT) {
                    header = new ApiResult(jp);
                    continue;
                }
            } else if("body".equals(key)) {
                // the fields of the body object are read by this same loop
                if(token == JsonToken.START_OBJECT) {
                    continue;
                }
            } else if ("result".equals(key)) {
                if (token == JsonToken.START_OBJECT) {
                    try {
                        // If instantiation fails, both log calls record it and result keeps its
                        // previous value.
                        this.result = resultClass.newInstance();
                        // The model reads its nested object itself, ending on that object's
                        // END_OBJECT, so the loop here resumes at the next key.
                        this.result.parse(jp);
                    } catch (InstantiationException instantiationException) {
                        LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "LikeItApiResponseModel.loadJson - InstantiationException", instantiationException);
                        LineLog.error("MODEL_LikeItApiResponseModel", "LikeItApiResponseModel.loadJson - InstantiationException", instantiationException);
                    } catch (IllegalAccessException illegalAccessException) {
                        LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "LikeItApiResponseModel.loadJson - IllegalAccessException", illegalAccessException);
                        LineLog.error("MODEL_LikeItApiResponseModel", "LikeItApiResponseModel.loadJson - IllegalAccessException", illegalAccessException);
                    }
                    continue;
                }
            } else if ("success".equals(key)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    this.success = jp.getBooleanValue();
                    continue;
                }
            } else if ("code".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    // The code is a JSON string: "0" maps to SUCCESS, "9002" to INVALID_PARAMETER,
                    // and empty, non-numeric or unlisted text to UNDEFINED_CODE.
                    this.resultCode = BodyErrorCode.parseCode(jp.getText());
                    // Preserves the number behind an unlisted code: "1234" stores 1234, while
                    // "abc" keeps Integer.MAX_VALUE.
                    this.resultCodeValue = codeValueOf(jp.getText(), this.resultCode);
                    continue;
                }
            } else if ("message".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    this.message = jp.getText();
                    continue;
                }
            } else if ("error_code".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    // Keeps the raw text beside the parsed value so getErrorMessage and toString
                    // can print it unchanged.
                    this.errorCode = ResultCodeBase.fromString(jp.getText());
                    this.errorCodeValue = jp.getText();
                    continue;
                }
            }
            parseValue(jp, token);
        }

    }

    @Override
    public boolean hasResponseCode() {
        return (this.resultCode != null || this.errorCode != null);
    }

    @Override
    public boolean isSuccess() {
        // Since isError already demands resultCode SUCCESS, which makes hasResponseCode true, this
        // is in effect true only for success true, code "0" and no reauthentication condition.
        return (hasResponseCode() && !isError());
    }

    @Override
    public boolean isError() {
        // Any one condition is enough: success false or absent, resultCode null or not SUCCESS, or
        // isReauthRequired true.
        return (!success || this.resultCode != BodyErrorCode.SUCCESS || isReauthRequired());
    }

    @Override
    public String getResultModelName() {
        if (resultClass != null) {
            return resultClass.getSimpleName();
        } else {
            return null;
        }
    }


    /**
     * Prefers the raw error_code text; otherwise returns the numeric code as text, e.g. "1234" for
     * an unlisted code or "2147483647" for non-numeric text; null when neither was parsed.
     */
    public String getErrorMessage() {
        if (hasErrorCode()) {
            return this.errorCodeValue;
        } else if (this.resultCode != null) {
            return Integer.toString(this.resultCodeValue);
        } else {
            return null;
        }
    }

    /**
     * Either check alone sets the flag: a header code of LINE_TV_MY_USER_ID_NOT_EXIST_EXCEPTION,
     * or a legacy result status UNAUTHORIZED (1001) or NOT_CONNECTED_LINE (1002).
     */
    public boolean isReauthRequired() {
        boolean ret = false;
        if(header != null && header.code != null) {
            if (header.code == ApiResult.ResultCode.LINE_TV_MY_USER_ID_NOT_EXIST_EXCEPTION) {
                ret = true;
            }
        }
        if (result != null && result.resultStatus != null) {
            if (result.resultStatus == LikeItBaseResponse.LegacyResultStatus.UNAUTHORIZED
                    || result.resultStatus == LikeItBaseResponse.LegacyResultStatus.NOT_CONNECTED_LINE) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ success: ").append(this.success);
        // Shows null instead of the Integer.MAX_VALUE placeholder when no code was parsed.
        sb.append(", code: ").append(this.resultCode == null ? null : this.resultCodeValue);
        sb.append(", message: ").append(this.message);
        sb.append(", result: ").append(this.result);
        if (hasErrorCode()) {
            sb.append(", ").append("error_code").append(": ")
                    .append(this.errorCodeValue);
        }
        sb.append(" }");
        return sb.toString();
    }

    /**
     * Receives the same text parseCode just saw; a matched constant returns its own code, and only
     * UNDEFINED_CODE retries the raw parse.
     */
    private static int codeValueOf(String strCode, BodyErrorCode parsed) {
        if (parsed == BodyErrorCode.UNDEFINED_CODE) {
            try {
                return Integer.parseInt(strCode);
            } catch (NumberFormatException nfe) {
                // keep the constant's value
            }
        }
        return parsed.code;
    }

    public enum BodyErrorCode {
        //not error
        SUCCESS(0),

        //common
        UNAUTHORIZED(9001),
        INVALID_PARAMETER(9002),
        INTERNAL_SERVER_ERROR(9003),

        //etc
        UNKNOWN_ERROR(9999),

        UNDEFINED_CODE(Integer.MAX_VALUE);

        public int code;

        BodyErrorCode(int code) {
            this.code = code;
        }

        /**
         * Never returns null: null or empty text and unlisted numbers give UNDEFINED_CODE
         * directly, and non-numeric text is logged before giving it.
         */
        public static BodyErrorCode parseCode(String strCode) {
            if (!TextUtils.isEmpty(strCode)) {
                try {
                    int parsedCode = Integer.parseInt(strCode);
                    for (BodyErrorCode resultStatus : BodyErrorCode.values()) {
                        if (resultStatus.code == parsedCode) {
                            return resultStatus;
                        }
                    }
                } catch (NumberFormatException nfe) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, nfe);
                }
            }

            return UNDEFINED_CODE;
        }

        @Override
        public String toString() {
            // Prints the number only.
            return Integer.toString(code);
        }
    }
}
