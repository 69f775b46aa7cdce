/*
 * Holds the body of a like-count list response: a status code as enum and raw number, a message, a
 * list of content items, a timestamp and a token. loadJson reads fields until the object's
 * END_OBJECT and passes the contents array to JsonModelList with LikeItContentModel as the element
 * type. Once the whole object is read, it pads an empty successful list with one default item.
 */
package com.linecorp.linetv.model.linetv.channel.fan;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;

public class LikeItCountListResultModel extends LikeItResultModel {
    private static final String JSON_RESULT_MESSAGE = "resultMessage";
    private static final String JSON_CONTENTS = "contents";
    private static final String JSON_TIMESTAMP = "timestamp";
    private static final String JSON_LIKEIT_TOKEN = "likeItToken";

    public String resultMessage;
    /**
     * Null when the response had no contents field or its value was not an array.
     */
    public JsonModelList <LikeItContentModel> contents;
    public long timestamp;
    public String likeItToken;

    public LikeItCountListResultModel () {
    }

    public LikeItCountListResultModel (JsonParser parser) throws IOException {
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
                        // Unknown numbers become UNKNOWN_ERROR, while the next line keeps the
                        // number itself; 1234 is stored as UNKNOWN_ERROR with value 1234.
                        resultStatusCode = LikeItResultStatusCode.fromInteger(parser.getIntValue());
                        resultStatusCodeValue = parser.getIntValue();
                        continue;
                    }
                } else if (JSON_RESULT_MESSAGE.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        resultMessage = parser.getText();
                        continue;
                    }
                } else if (JSON_CONTENTS.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.START_ARRAY) {
                        // The element class tells the list which model to use for each array
                        // element.
                        contents = new JsonModelList<LikeItContentModel>(parser, LikeItContentModel.class);
                        continue;
                    }
                } else if (JSON_TIMESTAMP.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        timestamp = parser.getLongValue();
                    }
                } else if (JSON_LIKEIT_TOKEN.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        likeItToken = parser.getText();
                    }
                }

                // Reached for unknown names, for values with an unexpected token type, and also
                // after timestamp and likeItToken are read, since those branches have no continue.
                ignoreUnknownField(parser, jsonToken);
            }

            // 응답결과가 성공인데 Contents 가 비어있는 경우 기본값을 넣어줌
            if (resultStatusCode == LikeItResultStatusCode.SUCCESS && contents != null && contents.size() == 0) {
                LikeItContentModel item = new LikeItContentModel();
                contents.add(item);
            }
        }
    }

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        // Prints the raw status number, or null when no status was read.
        sb.append("{ resultStatusCode: ").append((resultStatusCode != null) ? resultStatusCodeValue : null)
                .append(", resultMessage: ").append(resultMessage)
                .append(", contents: ").append(contents)
                .append(", timestamp: ").append(timestamp)
                .append(", likeItToken: ").append(likeItToken)
                .append(" }");
        return sb.toString();
    }
}
