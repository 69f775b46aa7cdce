/*
 * Parses the envelope of a like API response and decides whether the call succeeded. loadJson
 * reads success, code and message, builds the result as an instance of the class passed to the
 * constructor, and reads the header and a gateway error_code. The accessor methods then derive
 * validity, error state, auth failure and the code and sub-code strings from these fields. Code
 * text is kept both as a LikeItCode and as a raw int, so a number with no constant can still be
 * reported.
 */
package com.linecorp.linetv.model.linetv.channel.fan;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.common.ApiResponseModel;
import com.linecorp.linetv.model.linetv.HeaderModel;

import java.io.IOException;

public class LikeAddApiResponseModel<ResultModelType extends LikeAddResultModel> extends ApiResponseModel {

    private static final String TAG = "MODEL_LikeItApiResponseModel";

    private static final String JSON_SUCCESS = "success";
    private static final String JSON_CODE = "code";
    private static final String JSON_MESSAGE = "message";
    private static final String JSON_RESULT = "result";
    private static final String JSON_HEADER = "header";
    private static final String JSON_BODY = "body";

    public static final String STICKER_SEND_FAIL = "stickerSendFail";

    public boolean success = false;

    public LikeItCode code = null;

    /**
     * Raw number behind code; starts at Integer.MAX_VALUE and is reset through codeValueOf each
     * time a code string is parsed.
     */
    private int codeValue = LikeItCode.UNDEFINED_CODE.value;

    public String message = null;

    public ResultModelType result = null;

    private Class<ResultModelType> mResultModelClass = null;

    public HeaderModel header = null;

    /**
     * The class needs an accessible no-arg constructor, because loadJson creates the result by
     * reflection.
     */
    public LikeAddApiResponseModel(Class<ResultModelType> resultModelClass) {
        mResultModelClass = resultModelClass;
    }

    @Override
    public void loadJson(JsonParser jp) throws IOException {

        if (jp == null) return;

        String fieldName = null;
        JsonToken token = null;

        while (jp.nextToken() != JsonToken.END_OBJECT) {

            fieldName = jp.getCurrentName();

            if (TextUtils.isEmpty(fieldName)) continue;

            token = jp.nextToken();

            // @formatter:off

            if (JSON_HEADER.equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) { header = new HeaderModel(jp); continue; }
            }
            else if (JSON_BODY.equals(fieldName)) {
                // The body object is entered but not consumed, so its fields, such as result,
                // success and code, are matched by this same loop as if they were at top level;
                // the loop then stops at the body's END_OBJECT.
                if (token == JsonToken.START_OBJECT) { continue; }
            }
            else if (JSON_RESULT.equals(fieldName)) {
                if (token == JsonToken.START_OBJECT) {
                    try {
                        // On an instantiation or access failure, the error is logged locally and
                        // sent to the server, result stays null, and getSubCode and the result
                        // part of isAuthError find nothing.
                        result = mResultModelClass.newInstance();
                        result.loadJson(jp);
                    } catch (InstantiationException e) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, "LikeItApiResponseModel.loadJson - InstantiationException", e);
                        AppLogManager.eToServer(TAG, "LikeItApiResponseModel.loadJson - InstantiationException", e);
                    } catch (IllegalAccessException e) {
                        AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, "LikeItApiResponseModel.loadJson - IllegalAccessException", e);
                        AppLogManager.eToServer(TAG, "LikeItApiResponseModel.loadJson - IllegalAccessException", e);
                    }
                    continue;
                }
            }
            else if (JSON_SUCCESS.equals(fieldName)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) { success = jp.getBooleanValue(); continue; }
            }
            else if (JSON_CODE.equals(fieldName)) {
                // Example: "9002" gives INVALID_PARAMETER and 9002; "1234" gives UNDEFINED_CODE
                // but codeValue 1234; "abc" gives UNDEFINED_CODE and Integer.MAX_VALUE.
                if (token == JsonToken.VALUE_STRING) { code = LikeItCode.fromString(jp.getText()); codeValue = codeValueOf(jp.getText(), code); continue; }
            }
            else if (JSON_MESSAGE.equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) { message = jp.getText(); continue; }
            }
            else if ("error_code".equals(fieldName)) {
                // The gateway code is stored in fields inherited from ApiResponseModel; parsing
                // either it or code makes the format valid.
                if (token == JsonToken.VALUE_STRING) { apigwErrorCode = ApiGatewayErrorCode.fromString(jp.getText()); apigwErrorCodeValue = jp.getText(); continue; }
            }

            // @formatter:on

            ignoreUnknownField(jp, token);
        }
    }

    /**
     * True when at least one of code or the gateway code was parsed, even if code is
     * UNDEFINED_CODE.
     */
    @Override
    public boolean isValidFormat() { return !(code == null && apigwErrorCode == null); }

    @Override
    public boolean isValidContent() { return isValidFormat() && !isError(); }

    /**
     * Any missing piece counts as an error: success must be true, code must be exactly SUCCESS (a
     * null code fails), and there must be no auth error.
     */
    @Override
    public boolean isError() { return !success || (code != LikeItCode.SUCCESS) || isAuthError();  }

    @Override
    public String getCode() {
        // A gateway error comes first; otherwise the raw number is returned, so code "1234" yields
        // "1234" and "abc" yields "2147483647".
        if (isApiGatewayError()) return apigwErrorCodeValue;
        else if (code != null)   return Integer.toString(codeValue);
        else                     return null;
    }

    @Override
    public String getSubCode() {
        // Reports the result's raw status number, for example "1002", and null when no result or
        // no status was parsed.
        if (result != null && result.resultStatusCode != null) {
            return Integer.toString(result.resultStatusCodeValue);
        }

        return null;
    }

    /**
     * A header code of LINE_TV_MY_USER_ID_NOT_EXIST_EXCEPTION returns true at once; otherwise the
     * result status must be UNAUTHORIZED (1001) or NOT_CONNECTED_LINE (1002). With no header code
     * and no result status it is false.
     */
    public boolean isAuthError() {

        boolean auth = false;

        if (header != null && header.code != null) {
            auth = header.code == HeaderModel.LineTvCode.LINE_TV_MY_USER_ID_NOT_EXIST_EXCEPTION;
            if (auth) {
                return auth;
            }
        }

        if (result != null && result.resultStatusCode != null) {
            auth = result.resultStatusCode == LikeAddResultModel.LikeItResultStatusCode.UNAUTHORIZED ||
                   result.resultStatusCode == LikeAddResultModel.LikeItResultStatusCode.NOT_CONNECTED_LINE;
        }

        return auth;
    }

    @Override
    public String getMessage() { return message; }

    @Override
    public String getBodyClassName() {
        // Simple name of the requested result type, such as AddLikeResultModel, or null.
        if (mResultModelClass != null) return mResultModelClass.getSimpleName();
        else return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{ ");
        sb.append("success: ").append(success);
        // Prints the raw number, so an unlisted code still shows its own value; error_code is
        // added only for a gateway error.
        sb.append(", code: ").append((code == null) ? null : codeValue);
        sb.append(", message: ").append(message);
        sb.append(", result: ").append(result);

        if (isApiGatewayError()) {
            sb.append(", error_code: ").append(apigwErrorCodeValue);
        }

        sb.append(" }");

        return sb.toString();
    }

    /**
     * Only UNDEFINED_CODE retries the original text, so a number with no constant keeps its own
     * value; a listed code returns its constant's value, which equals the parsed number.
     */
    private static int codeValueOf(String codeText, LikeItCode parsed) {
        if (parsed == LikeItCode.UNDEFINED_CODE) {
            try {
                return Integer.parseInt(codeText);
            } catch (NumberFormatException e) {
                // keep the constant's value
            }
        }
        return parsed.value;
    }

    public enum LikeItCode {

        // @formatter:off
        SUCCESS(0),

        UNAUTHORIZED(9001),

        INVALID_PARAMETER(9002),

        INTERNAL_SERVER_ERROR(9003),

        UNKNOWN_ERROR(9999),

        UNDEFINED_CODE(Integer.MAX_VALUE);
        // @formatter:on


        public static LikeItCode fromString(String codeText) {

            // Null or empty text stays UNDEFINED_CODE without logging, non-numeric text is logged
            // as a parse error, and a number with no match also stays UNDEFINED_CODE; the text
            // "2147483647" matches UNDEFINED_CODE itself.
            LikeItCode code = UNDEFINED_CODE;

            if (!TextUtils.isEmpty(codeText)) {
                try {
                    int value = Integer.parseInt(codeText);
                    LikeItCode[] values = values();
                    for (LikeItCode c : values) {
                        if (c.value == value) {
                            code = c;
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                    AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
                }
            }

            return code;
        }

        public int value;

        LikeItCode(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Prints the number, so appending a code gives "9001" rather than "UNAUTHORIZED".
            return Integer.toString(value);
        }

    }
}
