/*
 * Holds the body of an unlike response: a status code as enum and raw number, a message and the
 * resulting like count. loadJson reads one field per pass until the object's END_OBJECT. It steps
 * over contents without parsing it.
 */
package com.linecorp.linetv.model.linetv.channel.fan;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class LikeItUnlikeResultModel extends LikeItResultModel {
    private static final String JSON_RESULT_MESSAGE = "resultMessage";
    private static final String JSON_RESULT_CONTENT = "contents";
    private static final String JSON_LIKE_IT_COUNT = "likeItCount";

    public String resultMessage;
    /**
     * 0 when the field is absent or its value is not an integer.
     */
    public int likeItCount;

    public LikeItUnlikeResultModel () {
    }

    public LikeItUnlikeResultModel (JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson (JsonParser parser) throws IOException {
        if (parser != null) {
            while (true) {
                if (parser.nextToken() == JsonToken.END_OBJECT) {
                    break;
                }

                String fieldName = parser.getCurrentName();
                // A token without a field name is skipped before any value is read.
                if (TextUtils.isEmpty(fieldName) == true) {
                    continue;
                }

                JsonToken jsonToken = parser.nextToken();

                if (JSON_RESULT_STATUS_CODE.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        // fromInteger maps unknown numbers to UNKNOWN_ERROR. The next line keeps
                        // the number itself, so 1234 prints as 1234 rather than 9999.
                        resultStatusCode = LikeItResultStatusCode.fromInteger(parser.getIntValue());
                        resultStatusCodeValue = parser.getIntValue();
                        continue;
                    }
                } else if (JSON_RESULT_MESSAGE.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        resultMessage = parser.getText();
                        continue;
                    }
                } else if (JSON_LIKE_IT_COUNT.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        likeItCount = parser.getIntValue();
                        continue;
                    }
                } else if (JSON_RESULT_CONTENT.equals(fieldName) == true) {
                    // contents는 읽지 않고 넘어감
                    parser.skipChildren();
                    // skipChildren moves to the matching end of an array or object value and does
                    // nothing for a scalar. Either way the value is finished, so the loop
                    // continues instead of calling ignoreUnknownField.
                    continue;
                }

                // Reached for unknown names and for known names with an unexpected token type.
                ignoreUnknownField(parser, jsonToken);
            }
        }
    }

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        sb.append("{ resultStatusCode: ");
        // A missing status prints "null"; otherwise the numeric code is printed.
        if (resultStatusCode != null) {
            // Prints the raw number kept at parse time rather than the enum's code.
            sb.append(resultStatusCodeValue);
        } else {
            sb.append("null");
        }
        sb.append(", resultMessage: ").append(resultMessage)
                .append(", likeItCount: ").append(likeItCount)
                .append(" }");
        return sb.toString();
    }
}
