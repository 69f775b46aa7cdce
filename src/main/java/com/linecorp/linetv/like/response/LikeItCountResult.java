/*
 * Parses a like count reply, keeping the status code, message and count only when each arrives
 * with its expected JSON type, and passing over any contents value.
 */
package com.linecorp.linetv.like.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class LikeItCountResult extends LikeItBaseResult {
    public String resultMessage;
    public int likeItCount;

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
            if ("resultStatusCode".equals(key)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    // Only integer codes are read; a status sent as a string falls to parseValue
                    // and resultStatus stays null.
                    this.resultStatus = ResultStatus.fromCode(jp.getIntValue());
                    continue;
                }
            } else if ("resultMessage".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    this.resultMessage = jp.getText();
                    continue;
                }
            } else if ("likeItCount".equals(key)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    // likeItCount stays 0 when absent or not an integer.
                    this.likeItCount = jp.getIntValue();
                    continue;
                }
            } else if ("contents".equals(key)) {
                // Skips the whole contents value whatever its type; skipChildren passes over an
                // array or object and does nothing for a scalar.
                jp.skipChildren();
                continue;
            }
            parseValue(jp, token);
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ resultStatusCode: ");
        if (this.resultStatus != null) {
            // Appending the enum uses its toString, which prints the numeric code, e.g. 1006 for
            // TIME_OUT.
            sb.append(this.resultStatus);
        } else {
            sb.append("null");
        }

        sb.append(", resultMessage: ").append(this.resultMessage);
        sb.append(", likeItCount: ").append(this.likeItCount);
        sb.append(" }");
        return sb.toString();
    }

}
