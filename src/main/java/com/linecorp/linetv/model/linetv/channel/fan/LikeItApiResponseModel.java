/*
 * Parses a like-it API response from a streaming JSON parser. It fills a success flag, a status
 * code, a message, a header, a gateway error code and a typed result body. It then answers whether
 * the response is well formed, an error, an auth error or a timeout. loadJson must run first,
 * because every query method reads the fields it fills. The class passed to the constructor
 * decides the body's type: loadJson creates that class by reflection and lets it parse the nested
 * "result" object. Codes are held both as an enum for comparison and as the raw number for
 * reporting, so codes missing from the enum still reach getCode and toString.
 */
package com.linecorp.linetv.model.linetv.channel.fan;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.common.ApiResponseModel;
import com.linecorp.linetv.model.linetv.HeaderModel;

import java.io.IOException;

/**
 * The bound to LikeItResultModel lets isAuthError, isTimeoutError and getSubCode read the body's
 * resultStatusCode and resultStatusCodeValue.
 */
public class LikeItApiResponseModel <ResultModelType extends LikeItResultModel> extends ApiResponseModel {
    private static final String TAG = "MODEL_" + LikeItApiResponseModel.class.getSimpleName();

    private static final String JSON_HEADER = "header";
    private static final String JSON_SUCCESS = "success";
    private static final String JSON_CODE = "code";
    private static final String JSON_MESSAGE = "message";
    private static final String JSON_RESULT = "result";

    public static final String STICKER_SEND_FAIL = "stickerSendFail";

    public boolean success = false;
    public LikeItCode code = null;
    /**
     * Raw number behind code. It starts at UNDEFINED_CODE's value, Integer.MAX_VALUE, and is
     * replaced only when a string "code" field is read. For example, "9003" gives 9003, and
     * "1234", which no constant has, still gives 1234.
     */
    private int codeValue = LikeItCode.UNDEFINED_CODE.value;
    public String message = null;
    public ResultModelType result = null;
    /**
     * Must name a class with an accessible no-argument constructor, since loadJson builds the body
     * with newInstance.
     */
    private Class <ResultModelType> mResultModelClass = null;

    public HeaderModel header = null;

    public LikeItApiResponseModel (Class <ResultModelType> responseModelClass) {
        mResultModelClass = responseModelClass;
    }

    @Override
    public void loadJson (JsonParser parser) throws IOException {
        if (parser != null) {
            // Handles one field per pass until the END_OBJECT that closes this response. The
            // header and result objects are read to their own ends by their parsers, so their
            // closing tokens do not stop this loop. Assumes the parser is already at or inside the
            // response object.
            while (true) {
                if (parser.nextToken() == JsonToken.END_OBJECT) {
                    break;
                }

                String fieldName = parser.getCurrentName();
                // A token without a field name is skipped before any value is read.
                if (TextUtils.isEmpty(fieldName) == true) {
                    continue;
                }

                // Advances to the field's value. Each branch below checks the value's token type;
                // on a mismatch it falls through to ignoreUnknownField, so for example a numeric
                // "code" is not taken.
                JsonToken jsonToken = parser.nextToken();

                if (JSON_HEADER.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.START_OBJECT) {
                        header = new HeaderModel(parser);
                        continue;
                    }
                } else if (JSON_SUCCESS.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_TRUE || jsonToken == JsonToken.VALUE_FALSE) {
                        success = parser.getBooleanValue();
                        continue;
                    }
                } else if (JSON_CODE.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        // fromString never returns null, so any string code, even non-numeric
                        // text, makes code non-null and isValidFormat true.
                        code = LikeItCode.fromString(parser.getText());
                        // The text is parsed again so that an unknown but numeric code keeps its
                        // own number instead of UNDEFINED_CODE's.
                        codeValue = codeValueOf(parser.getText(), code);
                        continue;
                    }
                } else if (JSON_MESSAGE.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        message = parser.getText();
                        continue;
                    }
                } else if (JSON_RESULT.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.START_OBJECT) {
                        try {
                            // If creation fails, the failure is logged locally and sent to the
                            // server, and the loop goes on without setting result from this field.
                            result = mResultModelClass.newInstance();
                            result.loadJson(parser);
                            continue;
                        } catch (InstantiationException e) {
                            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE,
                                    "LikeItApiResponseModel.loadJson - InstantiationException", e);
                            AppLogManager.eToServer(TAG,
                                    "LikeItApiResponseModel.loadJson - InstantiationException", e);
                            continue;
                        } catch (IllegalAccessException e) {
                            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE,
                                    "LikeItApiResponseModel.loadJson - IllegalAccessException", e);
                            AppLogManager.eToServer(TAG,
                                    "LikeItApiResponseModel.loadJson - IllegalAccessException", e);
                            continue;
                        }
                    }
                } else if ("error_code".equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        // The gateway code is kept both as an enum and as raw text; getCode and
                        // toString report the raw text when isApiGatewayError holds.
                        apigwErrorCode = ApiResponseModel.ApiGatewayErrorCode.fromString(parser.getText());
                        apigwErrorCodeValue = parser.getText();
                        continue;
                    }
                }

                // Reached for unknown names and for known names whose value has an unexpected
                // token type.
                ignoreUnknownField(parser, jsonToken);
            }
        }
    }

    @Override
    public boolean isValidFormat () {
        // The format counts as valid once any string "code" or a gateway "error_code" was read;
        // success does not need to be true.
        if (code != null || apigwErrorCode != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isValidContent () {
        // Content is valid only when the format is valid and isError is false.
        return isValidFormat() && isError() == false;
    }

    @Override
    public boolean isError () {
        // Any one of three conditions marks an error. For example, success true and code "0" with
        // a result status of 1001 makes isAuthError true, so this returns true. A missing code
        // leaves code null, which is not SUCCESS, so that is an error too.
        if (success == false || code != LikeItCode.SUCCESS || isAuthError() == true) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getCode () {
        // A gateway error comes first. Otherwise the raw number is returned, so code "1234" yields
        // "1234" even though the enum holds UNDEFINED_CODE.
        if (isApiGatewayError() == true) {
            return apigwErrorCodeValue;
        } else if (code != null) {
            return Integer.toString(codeValue);
        } else {
            return null;
        }
    }

    @Override
    public String getSubCode () {
        // Returns the body's raw status number, e.g. "5555" even though its enum is UNKNOWN_ERROR.
        // Returns null when there is no body or the body had no status field.
        if (result != null && result.resultStatusCode != null) {
            return Integer.toString(result.resultStatusCodeValue);
        } else {
            return null;
        }
    }

    /**
     * 인증관련 에러인지 체크하는 함수
     * @return boolean true면 인증관련 에러 발생, false면 인증에러가 아님 (success가 false인 경우 에러처리는 정상[isError()==true] 이지만 인증관련 에러가 아니면 return false)
     */
    public boolean isAuthError () {
        // header의 code로 내려오는 인증 에러
        if (header != null && header.code != null) {
            // The header is checked first; any other header code falls through to the body check.
            if (header.code == HeaderModel.LineTvCode.LINE_TV_MY_USER_ID_NOT_EXIST_EXCEPTION) {
                return true;
            }
        }

        // result의 resultStatusCode로 내려오는 인증 에러
        if (result != null && result.resultStatusCode != null) {
            // Only UNAUTHORIZED (1001) and NOT_CONNECTED_LINE (1002) count as auth errors;
            // NO_LINE_FRIEND (1003) does not.
            return result.resultStatusCode == LikeItResultModel.LikeItResultStatusCode.UNAUTHORIZED || result.resultStatusCode == LikeItResultModel.LikeItResultStatusCode.NOT_CONNECTED_LINE;
        } else {
            return false;
        }
    }

    /***
     * result의 resultStatusCode가 TIME_OUT인지 판단
     * @return timeout 여부
     */
    public boolean isTimeoutError () {
        boolean isTimeout = false;
        if (result != null && result.resultStatusCode != null) {
            // Stays false when there is no body or the body had no status field.
            isTimeout = (result.resultStatusCode == LikeItResultModel.LikeItResultStatusCode.TIME_OUT) ? true : false;
        }
        return isTimeout;
    }


    @Override
    public String getMessage () {
        return message;
    }

    @Override
    public String getBodyClassName () {
        // Null only when the constructor was given a null class.
        if (mResultModelClass != null) {
            return mResultModelClass.getSimpleName();
        }
        return null;
    }

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        // Prints the raw codeValue only when code was parsed, otherwise null. The error_code part
        // is added only for gateway errors.
        sb.append("{ success: ").append(success)
                .append(", code: ").append((code != null) ? codeValue : null)
                .append(", message: ").append(message)
                .append(", result: ").append(result);
        if (isApiGatewayError() == true) {
            sb.append(", error_code: ").append(apigwErrorCodeValue);
        }
        sb.append(" }");
        return sb.toString();
    }

    /**
     * Picks the number to store. A matched constant keeps its own value. For UNDEFINED_CODE the
     * text is parsed again, so "1234" gives 1234, while "abc" fails the parse and keeps
     * Integer.MAX_VALUE.
     */
    private static int codeValueOf (String strLikeItCode, LikeItCode parsed) {
        if (parsed == LikeItCode.UNDEFINED_CODE) {
            try {
                return Integer.parseInt(strLikeItCode);
            } catch (NumberFormatException e) {
                // keep the constant's value
            }
        }
        return parsed.value;
    }

    /**
     * UNDEFINED_CODE covers any text that matches no other constant, including null, empty and
     * non-numeric text.
     */
    public enum LikeItCode {
        SUCCESS(0),

        UNAUTHORIZED(9001),        // 인증에러
        INVALID_PARAMETER(9002),    // 요청 파라미터 문제
        INTERNAL_SERVER_ERROR(9003),  // 서버 쪽 오류
        UNKNOWN_ERROR(9999), // 알수 없는 에러
        UNDEFINED_CODE(Integer.MAX_VALUE);


        public int value;

        LikeItCode (int value) {
            this.value = value;
        }

        /**
         * Searches the constants in order for a value equal to the parsed number, so "9002" gives
         * INVALID_PARAMETER.
         */
        public static LikeItCode fromString (String strLikeItCode) {
            if (TextUtils.isEmpty(strLikeItCode) == false) {
                try {
                    // Non-numeric text is logged and mapped to UNDEFINED_CODE; null or empty text
                    // maps there directly.
                    int likeItCode = Integer.parseInt(strLikeItCode);
                    for (LikeItCode enumValue : LikeItCode.values()) {
                        if (enumValue.value == likeItCode) {
                            return enumValue;
                        }
                    }

                    // An undefined code is kept by the response itself (codeValue), not here.
                    return UNDEFINED_CODE;
                } catch (NumberFormatException e) {
                    AppLogManager.e(AppLogManager.ErrorType.ETC, e);
                }
            }

            return UNDEFINED_CODE;
        }

        /**
         * Prints the number rather than the name, so UNDEFINED_CODE prints 2147483647.
         */
        public String toString () {
            return Integer.toString(value);
        }
    }
}
