/*
 * Parses a like-it API reply whose fields are top-level keys into a success flag, a code, a
 * message, an optional header and a result model of the class given to the constructor. Recognised
 * keys with the expected value type are stored; all others go to parseValue. The result model is
 * created reflectively and reads its own nested object, and its integer status later drives
 * isReauthRequired and isTimedOut.
 */
package com.linecorp.linetv.like.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.ApiResponse;
import com.linecorp.linetv.clipmodel.ApiResult;

import java.io.IOException;

public class LikeItResponse<ResultModelType extends LikeItBaseResult> extends ApiResponse {
    public boolean success = false;
    public ResponseErrorCode resultCode = null;
    public String message = null;
    public ResultModelType result = null;
    /**
     * parse instantiates this with newInstance, so the class needs an accessible no-argument
     * constructor.
     */
    private Class<ResultModelType> resultClass = null;
    /**
     * Integer.MAX_VALUE until a string code arrives, then the raw number of that code, listed or
     * not.
     */
    private int resultCodeValue = ResponseErrorCode.UNDEFINED_CODE.code;

    public ApiResult header = null;

    public LikeItResponse(Class<ResultModelType> resultClass) {
        this.resultClass = resultClass;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null)
            return;

        String key;
        JsonToken token;
        // Ends at the first END_OBJECT read. When a known key carries an unexpected type, e.g.
        // success as the string "true", no continue runs and parseValue receives it, leaving the
        // field at its default.
        while (JsonToken.END_OBJECT != jp.nextToken()) {
            key = jp.getCurrentName();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            token = jp.nextToken();

            if ("header".equals(key)) {
                if (token == JsonToken.START_OBJECT) {
                    // The header object is handed to ApiResult, built from the parser at the
                    // object's opening brace.
                    header = new ApiResult(jp);
                    continue;
                }
            } else if ("success".equals(key)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    this.success = jp.getBooleanValue();
                    continue;
                }
            } else if ("code".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    // Maps the string code to a constant: "0" gives SUCCESS, "9003"
                    // INTERNAL_SERVER_ERROR, anything else UNDEFINED_CODE.
                    this.resultCode = ResponseErrorCode.parseCode(jp.getText());
                    // Keeps the number behind an unlisted code, e.g. "4040" stores 4040;
                    // non-numeric text leaves Integer.MAX_VALUE.
                    this.resultCodeValue = codeValueOf(jp.getText(), this.resultCode);
                    continue;
                }
            } else if ("message".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    this.message = jp.getText();
                    continue;
                }
            } else if ("result".equals(key)) {
                if (token == JsonToken.START_OBJECT) {
                    try {
                        // A failed instantiation is logged twice and leaves result at its previous
                        // value, normally null.
                        this.result = resultClass.newInstance();
                        // The model's parse stops on its nested object's END_OBJECT, so this loop
                        // resumes at the next key of the reply.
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
            } else if ("error_code".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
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
        // True once a code or an error_code has been parsed.
        return (this.resultCode != null || this.errorCode != null);
    }

    @Override
    public boolean isSuccess() {
        // isError already requires resultCode SUCCESS, so this reduces to: success true, code "0",
        // and no reauthentication condition.
        return (hasResponseCode() && !isError());
    }

    @Override
    public boolean isError() {
        // Any single condition marks an error, including a reply with no success key, since
        // success starts false.
        return (!success || this.resultCode != ResponseErrorCode.SUCCESS || isReauthRequired());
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
     * Order matters: raw error_code text first, then the numeric code as text, e.g. "4040", and
     * null when neither exists.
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
     * The two checks are independent and either sets the flag: header code
     * LINE_TV_MY_USER_ID_NOT_EXIST_EXCEPTION, or a result status of UNAUTHORIZED (1001) or
     * NOT_CONNECTED_LINE (1002).
     */
    public boolean isReauthRequired() {
        boolean ret = false;
        if(header != null && header.code != null) {
            if (header.code == ApiResult.ResultCode.LINE_TV_MY_USER_ID_NOT_EXIST_EXCEPTION) {
                ret = true;
            }
        }
        if (result != null && result.resultStatus != null) {
            if (result.resultStatus == LikeItBaseResult.ResultStatus.UNAUTHORIZED
                    || result.resultStatus == LikeItBaseResult.ResultStatus.NOT_CONNECTED_LINE) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * True only when a result was parsed and its status is TIME_OUT, code 1006; a missing result
     * or status gives false.
     */
    public boolean isTimedOut() {
        boolean ret = false;
        if (result != null && result.resultStatus != null) {
            if (result.resultStatus == LikeItBaseResult.ResultStatus.TIME_OUT) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ success: ").append(this.success);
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
     * Used right after parseCode on the same text; for a matched constant the constant's own code
     * is returned.
     */
    private static int codeValueOf(String strCode, ResponseErrorCode parsed) {
        if (parsed == ResponseErrorCode.UNDEFINED_CODE) {
            try {
                return Integer.parseInt(strCode);
            } catch (NumberFormatException nfe) {
                // keep the constant's value
            }
        }
        return parsed.code;
    }

    public enum ResponseErrorCode {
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

        ResponseErrorCode(int code) {
            this.code = code;
        }

        /**
         * Never null: empty text and unlisted numbers fall through to UNDEFINED_CODE, and
         * non-numeric text is logged under the ETC category first.
         */
        public static ResponseErrorCode parseCode(String strCode) {
            if (!TextUtils.isEmpty(strCode)) {
                try {
                    int parsedCode = Integer.parseInt(strCode);
                    for (ResponseErrorCode resultStatus : ResponseErrorCode.values()) {
                        if (resultStatus.code == parsedCode) {
                            return resultStatus;
                        }
                    }
                } catch (NumberFormatException nfe) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, nfe);
                }
            }

            return UNDEFINED_CODE;
        }

        @Override
        public String toString() {
            return Integer.toString(code);
        }
    }
}
