/*
 * Parses and holds the header of a LINE TV API response, which is a numeric result code and a
 * message. loadJson walks the tokens of one JSON object. It turns an integer "code" into a
 * LineTvCode through fromNumber, keeps the raw number in codeValue, and reads a string "message".
 * Other fields, and these fields with another JSON type, go to ignoreUnknownField. The enum's
 * toString prints the number, so any text built from a header or a code shows numbers, not names.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class HeaderModel extends JsonModel {
    private static final String JSON_CODE = "code";
    private static final String JSON_MESSAGE = "message";

    public HeaderModel() {
    }

    /**
     * codeValue is left at its default, Integer.MAX_VALUE, so toString of a header built this way
     * prints that number for any non-null code passed in.
     */
    public HeaderModel(LineTvCode code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Parses at once, and loadJson stops at the first END_OBJECT, so the parser must be placed
     * where the next tokens belong to this header object.
     */
    public HeaderModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    /**
     * Result codes: 0 for success and negative numbers for failures. The numbers have gaps (-1072
     * through -1082, -1087 and -1088 have no constant), and every number missing here maps to
     * UNDEFINED_CODE.
     */
    public enum LineTvCode {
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
         * Any unmatched number; the header keeps the number itself in codeValue.
         */
        UNDEFINED_CODE(Integer.MAX_VALUE),
        ;

        public int value;
        
        LineTvCode(int value) {
            this.value = value;
        }

        /**
         * This is a linear search over values(). When nothing matches, UNDEFINED_CODE is returned,
         * for example for fromNumber(-1070).
         */
        public static LineTvCode fromNumber(int number) {
            for (LineTvCode code : values()) {
                if (code.value == number) {
                    return code;
                }
            }
            return UNDEFINED_CODE;
        }
        
        /**
         * Returns the number, not the constant's name: SUCCESS gives "0" and
         * CHANNEL_NOT_FOUND_EXCEPTION gives "-1007". name() and valueOf still work with the names.
         */
        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }

    /**
     * Null until an integer "code" is parsed, and toString uses it to decide whether to show
     * codeValue.
     */
    public LineTvCode code;
    /** The number code came from, an unmatched one included. */
    public int codeValue = LineTvCode.UNDEFINED_CODE.value;
    public String message;

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if (parser != null) {
            // Each pass takes one field name, then the second nextToken below moves onto that
            // field's value.
            while( parser.nextToken() != JsonToken.END_OBJECT ) {

                String fieldName = parser.getCurrentName();
                // Tokens that carry no name, such as the opening START_OBJECT, are passed over
                // here.
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = parser.nextToken();
                if (JSON_CODE.equals(fieldName)) {
                    // For example, "code": -1007 sets CHANNEL_NOT_FOUND_EXCEPTION and -1007, while
                    // "code": -1070 sets UNDEFINED_CODE but keeps -1070 in codeValue. getIntValue
                    // may throw when the number does not fit in an int.
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        code = LineTvCode.fromNumber(parser.getIntValue());
                        codeValue = parser.getIntValue();
                        continue;
                    }
                } else if (JSON_MESSAGE.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        message = parser.getText();
                        continue;
                    }
                }

                // Reached for unknown names and for known names whose value has another type, such
                // as "code": "0". In that case the field keeps its prior value.
                ignoreUnknownField(parser, token); 
            }
        }
    }

    @Override
    public String toString() {
        // Prints null until a code has been parsed, then the raw number, for example { code:
        // -1070, message: ... }.
        return "{ code: " + (code == null ? null : codeValue)
                + ", message: " + message
                + " }";
    }
}
