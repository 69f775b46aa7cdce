/*
 * Holds one content item's like state: its id, its like count and whether it is liked. The state
 * is read field by field from a JSON object until that object's END_OBJECT. The item is built
 * either empty, as a default entry, or straight from a parser positioned at the object.
 */
package com.linecorp.linetv.model.linetv.channel.fan;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class LikeItContentModel extends JsonModel {
    private static final String JSON_CONTENTS_ID = "contentsId";
    private static final String JSON_LIKE_IT_COUNT = "likeItCount";
    private static final String JSON_LIKE_IT_Y_N = "likeItYn";

    /**
     * When a field is absent these stay null, 0 and false.
     */
    public String contentsId;
    public int likeItCount;
    public boolean likeItYn;

    public LikeItContentModel () {
    }

    public LikeItContentModel (JsonParser parser) throws IOException {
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

                if (JSON_CONTENTS_ID.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        contentsId = parser.getText();
                        continue;
                    }
                } else if (JSON_LIKE_IT_COUNT.equals(fieldName) == true) {
                    // Only integer tokens are taken; a quoted number such as "12" goes to
                    // ignoreUnknownField and the count stays 0.
                    if (jsonToken == JsonToken.VALUE_NUMBER_INT) {
                        likeItCount = parser.getIntValue();
                        continue;
                    }
                } else if (JSON_LIKE_IT_Y_N.equals(fieldName) == true) {
                    if (jsonToken == JsonToken.VALUE_STRING) {
                        // Only "Y" in either case sets true. "N", any other text, a non-string
                        // value or an absent field leaves false.
                        likeItYn = "Y".equalsIgnoreCase(parser.getText()) ? true : false;
                        continue;
                    }
                }

                // Reached for unknown names and for known names with an unexpected token type.
                ignoreUnknownField(parser, jsonToken);
            }
        }
    }

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        // Absent fields print as their defaults: null, 0 and false.
        sb.append("{ contentsId: ").append(contentsId)
                .append(", likeItCount: ").append(likeItCount)
                .append(", likeItYn: ").append(likeItYn)
                .append(" }");
        return sb.toString();
    }
}
