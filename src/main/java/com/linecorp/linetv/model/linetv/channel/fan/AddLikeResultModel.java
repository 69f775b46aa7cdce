/*
 * Parses the result object of a like request: status code, like flag, like count and sticker URL,
 * stored in this class and in the status fields of LikeAddResultModel. Its public no-arg
 * constructor lets LikeAddApiResponseModel create it by reflection and then call loadJson on the
 * result object.
 */
package com.linecorp.linetv.model.linetv.channel.fan;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class AddLikeResultModel extends LikeAddResultModel {

    private static final String JSON_LIKE_IT_CONTENTS_Y_N = "likeItContentsYn";
    private static final String JSON_LIKE_IT_COUNT = "likeItCount";
    private static final String JSON_LIKE_ADD_STICKER_URL = "stickerUrl";

    /** Like 등록/취소 성공 여부 (Y/N) */
    public String likeItContentsYn;

    /** 좋아요 수 */
    public int likeItCount;

    /** 팬추가/취소 sticker Url */
    public String stickerUrl;


    public AddLikeResultModel() { }

    public AddLikeResultModel(JsonParser jp) throws IOException { loadJson(jp); }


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

            if (JSON_RESULT_STATUS_CODE.equals(fieldName)) {
                // The status arrives as a JSON string and is read twice, into the enum and as a
                // raw int: "2003" gives SUCCESS_UNLIKE_IT and 2003, "5000" gives UNKNOWN_ERROR and
                // 5000. Non-numeric text throws NumberFormatException out of loadJson, and a
                // numeric JSON value is passed to ignoreUnknownField, leaving resultStatusCode
                // null.
                if (token == JsonToken.VALUE_STRING) { resultStatusCode = LikeItResultStatusCode.fromInteger(jp.getText()); resultStatusCodeValue = Integer.parseInt(jp.getText()); continue; }
            }
            else if (JSON_LIKE_IT_CONTENTS_Y_N.equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) { likeItContentsYn = jp.getText(); continue; }
            }
            else if (JSON_LIKE_IT_COUNT.equals(fieldName)) {
                if (token == JsonToken.VALUE_NUMBER_INT) { likeItCount = jp.getIntValue(); continue; }
            }
            else if (JSON_LIKE_ADD_STICKER_URL.equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) { stickerUrl = jp.getText(); continue; }
            }
            // @formatter:on

            ignoreUnknownField(jp, token);
        }
    }


    /**
     * True only for the exact text "Y"; null, "N" or "y" give false.
     */
    public boolean isLikeYes() {
        return "Y".equals(likeItContentsYn);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{ ");

        sb.append("resultStatusCode: ");
        // Prints the raw number rather than the enum, so an unlisted 5000 shows as 5000, not 9999.
        if (resultStatusCode != null) sb.append(resultStatusCodeValue);
        else                          sb.append("null");

        sb.append(", likeItContentsYn: ").append(likeItContentsYn);
        sb.append(", likeItCount: ").append(likeItCount);
        sb.append(", stickerUrl: ").append(stickerUrl);

        sb.append(" }");

        return sb.toString();
    }
}
