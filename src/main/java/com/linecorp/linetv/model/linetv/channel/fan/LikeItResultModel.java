package com.linecorp.linetv.model.linetv.channel.fan;

import com.linecorp.linetv.model.common.JsonModel;

/**
 * Base for result bodies; subclasses read the status code under JSON_RESULT_STATUS_CODE.
 */
public abstract class LikeItResultModel extends JsonModel {
    protected static final String JSON_RESULT_STATUS_CODE = "resultStatusCode";

    public LikeItResultStatusCode resultStatusCode;
    /** The number resultStatusCode came from, an unknown one included. */
    public int resultStatusCodeValue = LikeItResultStatusCode.UNKNOWN_ERROR.code;

    public enum LikeItResultStatusCode {
        // @formatter:off
        SUCCESS                 (0),
        UNAUTHORIZED            (1001),
        NOT_CONNECTED_LINE      (1002),
        NO_LINE_FRIEND          (1003),
        TIME_OUT                (1006),
        INVALID_CONTENT         (2001),  // 존재하지 않는 컨텐츠
        DUPLICATED              (2002),  // 좋아요 중복등록
        SUCCESS_UNLIKE_IT       (2003),
        FAIL_UNLIKE_IT          (2004),
        NOT_LIKED_CONTENT       (2005),
        TIMELINE_NOT_CHECK      (3001),
        TIMELINE_PUBLIC         (3002),
        TIMELINE_PRIVATE        (3003),
        SUCCESS_SHARE_TIMELINE  (3004),
        GET_CONTENT_ERROR       (4001),  // 컨텐츠 정보 조회중 에러 발생
        UNKNOWN_ERROR           (9999);  // 그외 에러
        // @formatter:on

        public int code;

        LikeItResultStatusCode(int value) {
            this.code = value;
        }

        /**
         * An unknown number maps to UNKNOWN_ERROR; the result keeps the number itself in
         * resultStatusCodeValue.
         */
        public static LikeItResultStatusCode fromInteger(int code) {
            for (LikeItResultStatusCode statusCode : LikeItResultStatusCode.values()) {
                if (statusCode.code == code) {
                    return statusCode;
                }
            }

            return UNKNOWN_ERROR;
        }

        /**
         * Prints the number, not the constant name.
         */
        public String toString () {
            return Integer.toString(code);
        }

    }
}
