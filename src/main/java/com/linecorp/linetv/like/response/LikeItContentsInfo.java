/*
 * Holds one content item's like state read from a JSON object: its id, like count and whether it
 * is liked. parse keeps each field only when the value has the expected JSON type and hands other
 * keys to parseValue.
 */
package com.linecorp.linetv.like.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LikeItContentsInfo extends JsonModel {
    public String contentsId;
    public int likeItCount;
    /**
     * True only for the string Y in either case; any other text, or a missing key, leaves false.
     */
    public boolean likeItYn;



    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        String key;
        JsonToken token;
        while (JsonToken.END_OBJECT != jp.nextToken()) {
            key = jp.getCurrentName();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            token = jp.nextToken();

            if ("contentsId".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    this.contentsId = jp.getText();
                    continue;
                }
            } else if ("likeItCount".equals(key)) {
                // Only integer tokens are taken; a count sent as a string or a float falls to
                // parseValue and the field keeps 0.
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    this.likeItCount = jp.getIntValue();
                    continue;
                }
            } else if ("likeItYn".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    // equalsIgnoreCase on the literal means a JSON string of any other value, e.g.
                    // "N" or "yes", yields false.
                    this.likeItYn = "Y".equalsIgnoreCase(jp.getText());
                    continue;
                }
            }
            parseValue(jp, token);
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ contentsId: ").append(this.contentsId);
        sb.append(", likeItCount: ").append(this.likeItCount);
        sb.append(", likeItYn: ").append(this.likeItYn);
        sb.append(" }");
        return sb.toString();
    }

}
