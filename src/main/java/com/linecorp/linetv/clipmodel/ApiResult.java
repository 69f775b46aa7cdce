/*
 * Reads a result object that holds an integer code and a message from a Jackson token stream, and
 * maps the code to a ResultCode constant. parse walks the object's fields in order. It stores the
 * two keys it knows when their value tokens have the expected type, and passes every other value
 * to the inherited parseValue. The raw number is kept beside the constant, so a code the enum does
 * not list survives as UNDEFINED_CODE plus its number.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ApiResult extends JsonModel {

    /**
     * Each constant carries the numeric code it stands for: SUCCESS is 0, UNKNOWN_EXCEPTION is -1,
     * and the named errors use negative numbers from -1001 on. UNDEFINED_CODE is the fallback for
     * numbers that match none of them.
     */
    public enum ResultCode {

        SUCCESS(0),

        UNKNOWN_EXCEPTION(-1),

        ALREADY_VOTE_EXCEPTION(-1001),
        BAD_REQUEST_EXCEPTION(-1002),
        CANNOT_CHANGE_CLIP_EXPOSURE_STATUS_EXCEPTION(-1003),
        CANNOT_CREATE_PAGE_URL_EXCEPTION(-1004),
        CANNOT_MOVE_CLIP_EXCEPTION(-1005),
        CHANNEL_API_EXCEPTION(-1006),
        CHANNEL_NOT_FOUND_EXCEPTION(-1007),
        CLIP_API_EXCEPTION(-1008),
        CLIP_NOT_SHARABLE_EXCEPTION(-1009),
        DISPLAY_ORDER_DUPLICATED_EXCEPTION(-1010),
        DUPLICATE_ENSWERS_KEY_EXCEPTION(-1011),
        ELIMINATED_CANDIDATE_EXCEPTION(-1012),
        EXCEED_ACCOUNT_EXCEPTION(-1013),
        EXCEED_CONTACT_EXCEPTION(-1014),
        EXCEL_EXCEPTION(-1015),
        FAILED_CONNECTION_EXCEPTION(-1016),
        FAILED_LOGIN_EXCEPTION(-1017),
        HOL_TITLE_GENERATOR_EXCEPTION(-1018),
        INVALID_REPRESENT_CONTACT_EXCEPTION(-1019),
        LINE_TV_CHANNEL_NOT_EXIST_EXCEPTION(-1020),
        LINE_TV_CLIP_NOT_EXIST_EXCEPTION(-1021),
        LINE_TV_EXCEPTION(-1022),
        LINE_TV_PLAY_LIST_NOT_EXIST_EXCEPTION(-1023),
        LINE_TV_UNKNOWN_EXCEPTION(-1024),
        LIVE_JSON_CONVERT_EXCEPTION(-1025),
        LIVE_NOT_FOUND_EXCEPTION(-1026),
        NAVER_AUTH_API_SERVER_COMMUNICATION_EXCEPTION(-1027),
        NAVER_AUTH_API_SERVER_RESPONSE_ERROR(-1028),
        NOT_ACCESSIBLE_EXCEPTION(-1029),
        NOT_AVAILABLE_COPYRIGHT_DATA_EXCEPTION(-1030),
        NOT_CANDIDATE_EXCEPTION(-1031),
        NOT_FOUND_BROADCAST_CHANNEL_EXCEPTION(-1032),
        NOT_FOUND_CLIP_EXCEPTION(-1033),
        NOT_FOUND_ENSWERS_KEY_EXCEPTION(-1034),
        NOT_FOUND_GROUP_EXCEPTION(-1035),
        NOT_FOUND_JUDGE_EXCEPTION(-1036),
        NOT_FOUND_LIKE_IT_ACTION(-1037),
        NOT_FOUND_LIKE_IT_SERVICE_ID_EXCEPTION(-1038),
        NOT_FOUND_POLL_EXCEPTION(-1039),
        NOT_FOUND_PROGRAM_EXCEPTION(-1040),
        NOT_FOUND_UGC_SERVICE_CODE_EXCEPTION(-1041),
        NOT_NAVER_USER_EXCEPTION(-1042),
        NOT_SUPPORTED_OPERATION_EXCEPTION(-1043),
        OUT_OF_POLL_PERIOD_EXCEPTION(-1044),
        PARTNER_NOT_ENGAGED_EXCEPTION(-1045),
        REDIS_SERVERS_DIE_EXCEPTION(-1046),
        REVISED_EXCEL_PARSE_EXCEPTION(-1047),
        SEARCH_CLIP_API_EXCEPTION(-1048),
        THUMBNAIL_UPLOAD_EXCEPTION(-1049),
        TVCAST_ADMIN_AUTHORIZE_FAILURE(-1050),
        UNABLE_CREATE_COPYRIGHT_PROGRAM_NO_EXCEPTION(-1051),
        UNABLE_DOWNLOAD_FILE_EXCEPTION(-1052),
        UNABLE_REGIST_COPYRIGHT_PROGRAM_EXCEPTION(-1053),
        UNABLE_UPLOAD_ENSWERS_EXCEPTION(-1054),
        UNSUPPORTED_GENRE_TYPE_EXCEPTION(-1055),
        USER_DEFINE_EXCEPTION(-1056),
        VIDEO_CLIENT_EXCEPTION(-1057),
        VOTE_NOT_FOUND_EXCEPTION(-1058),
        VOTED_EXCEPTION(-1059),
        XML_PROVIDER_CREATE_EXCEPTION(-1060),
        WATCH_LATER_ADD_CLIP_EXIST_EXCEPTION(-1061),
        CLIP_NOT_EXPOSURE_EXCEPTION(-1062),
        CLIP_COUNTRY_LIMIT_EXCEPTION(-1063),
        LINE_TV_MY_USER_ID_NOT_EXIST_EXCEPTION(-1064),
        LINE_TV_SERVICE_TYPE_INVALID_EXCEPTION(-1065),
        LINE_TV_API_COMPATIBILITY_EXCEPTION(-1066),
        LINE_TV_INIT_DEFAULT_NOT_EXIST_EXCEPTION(-1067),
        LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION(-1068),
        LIVE_NOT_EXPOSURE_EXCEPTION(-1069),
        SERVER_NOT_AVAILABLE(-1071),
        RMC_INFRA_EXCEPTION(-1083),
        LIVE_TO_CLIP_MAPPING_EXCEPTION(-1084),
        LINETV_NEW_USER_CALLBACK_EXCEPTION(-1085),
        LINETV_STATION_HOME_NOT_EXIST_EXCEPTION(-1086),
        LINETV_CATEGORY_EXPIRED_EXCEPTION(-1089),

        /**
         * Any unmatched number; the answer keeps the number itself in codeValue.
         */
        UNDEFINED_CODE(Integer.MAX_VALUE),
        ;

        /**
         * fromCode compares incoming numbers against this field, and toString prints it.
         */
        public int code;

        ResultCode(int code) {
            this.code = code;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code equals the
         * argument, so fromCode(-1033) gives NOT_FOUND_CLIP_EXCEPTION and fromCode(500) gives
         * UNDEFINED_CODE; it never returns null.
         */
        public static ResultCode fromCode(int code) {
            ResultCode[] values = values();
            for (ResultCode value : values) {
                if (value.code == code) {
                    return value;
                }
            }

            return UNDEFINED_CODE;
        }

        /**
         * Returns the number, not the constant name, so concatenating a ResultCode into a string
         * shows -1007 rather than CHANNEL_NOT_FOUND_EXCEPTION; use name() when the name is wanted.
         */
        @Override
        public String toString() {
            return Integer.toString(code);
        }
    }

    /**
     * Stays null until parse reads an integer under the key code; a code sent as a string or as
     * any other token type leaves it null.
     */
    public ResultCode code;
    /** The number code came from, an unmatched one included. */
    public int codeValue = ResultCode.UNDEFINED_CODE.code;
    public String message;

    public ApiResult() {
    }

    public ApiResult(JsonParser parser) throws IOException {
        parse(parser);
    }

    /**
     * Expects the parser to sit on the object's START_OBJECT. Each pass moves to a field name and
     * then to its value, and the loop ends on this object's END_OBJECT, so an empty object leaves
     * every field at its default. A null parser returns at once.
     */
    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String name = jp.getCurrentName();
            // Tokens that carry no field name are skipped before any value is read.
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            final JsonToken token = jp.nextToken();
            if ("code".equals(name)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    // Both fields come from the same integer: for 500 the code becomes
                    // UNDEFINED_CODE while codeValue holds 500.
                    code = ResultCode.fromCode(jp.getIntValue());
                    codeValue = jp.getIntValue();
                    continue;
                }
            } else if ("message".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    message = jp.getText();
                    continue;
                }
            }
            // Unknown keys, and known keys whose value has an unexpected token type, go to
            // parseValue with the value token already current.
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        // Prints codeValue when a code was parsed and null otherwise, for example { code: -1007,
        // message: null }.
        return "{ code: " + (code == null ? null : codeValue) + ", message: " + message + " }";
    }
}
