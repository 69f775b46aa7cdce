/*
 * Parses a list of per-content like states, with a status code, message, timestamp and token, into
 * a LikeItBaseResult subclass. Contents are read element by element through JsonModelList as
 * LikeItContentsInfo objects. After the loop, a SUCCESS status with no contents gets one default
 * entry, so the list is non-empty for that status.
 */
package com.linecorp.linetv.like.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class LikeItContentsListResult extends LikeItBaseResult {
    public String resultMessage;
    public JsonModelList<LikeItContentsInfo> contents;
    public long timestamp;
    public String likeItToken;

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
            // resultStatusCode must be a JSON integer; fromCode maps unlisted values to
            // UNKNOWN_ERROR.
            if ("resultStatusCode".equals(key)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    this.resultStatus = ResultStatus.fromCode(jp.getIntValue());
                    continue;
                }
            } else if ("resultMessage".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    this.resultMessage = jp.getText();
                    continue;
                }

            } else if ("contents".equals(key)) {
                if (token == JsonToken.START_ARRAY) {
                    // The list constructor reads the array from the parser positioned on its
                    // opening bracket.
                    this.contents = new JsonModelList<LikeItContentsInfo>(jp, LikeItContentsInfo.class);
                    continue;
                }

            } else if ("timestamp".equals(key)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    // timestamp and likeItToken have no continue, so after being stored their
                    // tokens are also passed to parseValue.
                    this.timestamp = jp.getLongValue();
                }
            } else if ("likeItToken".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    this.likeItToken = jp.getText();
                }
            }
            parseValue(jp, token);
        }

        // a successful result always carries at least one contents entry
        if (resultStatus == ResultStatus.SUCCESS && (contents == null || contents.size() == 0)) {
            if (contents == null) {
                contents = new JsonModelList<LikeItContentsInfo>();
            }
            LikeItContentsInfo contentsInfo = new LikeItContentsInfo();
            contents.add(contentsInfo);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the numeric code, or null when no status was parsed.
        sb.append("{ resultStatusCode: ").append(this.resultStatus == null ? null : this.resultStatus.code);
        sb.append(", resultMessage: ").append(this.resultMessage);
        sb.append(", contents: ").append(this.contents);
        sb.append(", timestamp: ").append(this.timestamp);
        sb.append(", likeItToken: ").append(this.likeItToken);
        sb.append(" }");
        return sb.toString();
    }

}
