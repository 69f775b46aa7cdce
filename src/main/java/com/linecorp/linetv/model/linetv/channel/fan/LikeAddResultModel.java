package com.linecorp.linetv.model.linetv.channel.fan;

import com.linecorp.linetv.model.common.JsonModel;

/**
 * Base for like results. Subclasses fill resultStatusCode from the resultStatusCode key.
 */
public abstract class LikeAddResultModel extends JsonModel
{
    protected static final String JSON_RESULT_STATUS_CODE = "resultStatusCode";

    public enum LikeItResultStatusCode {
        // @formatter:off
        SUCCESS(0),

        /** 로그인 필요 */
        UNAUTHORIZED(1001),

        /** 라인 미연결 */
        NOT_CONNECTED_LINE(1002),

        /** 라인 프렌드 아님 */
        NO_LINE_FRIEND(1003),

        /** 잘못된 콘텐츠 */
        INVALID_CONTENT(2001),

        /** 좋아요 중복 */
        DUPLICATED(2002),

        /** 좋아요 취소 성공 */
        SUCCESS_UNLIKE_IT(2003),

        /** 좋아요 취소 실패 */
        FAIL_UNLIKE_IT(2004),

        /** 이미 취소한 콘텐츠 */
        NOT_LIKED_CONTENT(2005),

        /** 타임라인 미추가 */
        TIMELINE_NOT_CHECK(3001),

        /** 타임라인 추가 and 공개 */
        TIMELINE_PUBLIC(3002),

        /** 타임라인 추가 and 비공개 */
        TIMELINE_PRIVATE(3003),

        /** 타임라인 추가 성공 */
        SUCCESS_SHARE_TIMELINE(3004),

        /** GET_CONTENT 시 에러 */
        GET_CONTENT_ERROR(4001),

        /** 정의되지 않은 에러 */
        UNKNOWN_ERROR(9999);
        // @formatter:on

        public int code;

        LikeItResultStatusCode(int code) {
            this.code = code;
        }
        /**
         * Null or non-numeric input throws NumberFormatException. A number with no matching
         * constant returns UNKNOWN_ERROR; the result keeps the number in resultStatusCodeValue.
         */
        public static LikeItResultStatusCode fromInteger(String valueString) {
            LikeItResultStatusCode[] values = LikeItResultStatusCode.values();
            for (LikeItResultStatusCode value : values) {
                if (value.code == Integer.parseInt(valueString)) {
                    return value;
                }
            }

            return UNKNOWN_ERROR;
        }

        /**
         * Prints the number, such as "2002" for DUPLICATED. This is the text getSubCode returns.
         */
        @Override
        public String toString() { return Integer.toString(code); }
    }

    public LikeItResultStatusCode resultStatusCode;
    /** The number resultStatusCode came from, an unknown one included. */
    public int resultStatusCodeValue = LikeItResultStatusCode.UNKNOWN_ERROR.code;

    public LikeAddResultModel() {}

}
