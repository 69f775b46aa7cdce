/*
 * Parses a user's like status for a content item: status code, user status category, liked flag,
 * counts and a list of friend profiles. parse keeps typed values only, and the helpers give
 * null-tolerant access: getFriendCount returns 0 when the list is null, and isLikeItContentsYn
 * treats a missing flag as false.
 */
package com.linecorp.linetv.like.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.clip.response.UserProfile;

import java.io.IOException;

public class LikeItUserStatusResult extends LikeItBaseResult {

    /**
     * Matched by exact constant name, so the server text must equal one of these names, case
     * included.
     */
    public enum LikeItUserStatus {
        NONE,
        LIKEITALONE,
        LIKEITWITHFRIENDS,
        LIKEITFRIENDS
    }

    public LikeItUserStatus likeItUserStatus;
    public String likeItContentsYn;
    public int likeItCount;
    public int totalCount;
    /**
     * Starts as an empty list so it is non-null when the reply has no friend list; parse replaces
     * it when the key carries an array.
     */
    public JsonModelList<UserProfile> likeItContentFriendList = new JsonModelList<>();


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
                    this.resultStatus = ResultStatus.fromCode(jp.getIntValue());
                    continue;
                }
            } else if ("likeItUserStatus".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    try {
                        // valueOf throws IllegalArgumentException for text with no matching name,
                        // e.g. lower-case likeitalone; the catch logs it and falls back to NONE.
                        this.likeItUserStatus = LikeItUserStatus.valueOf(jp.getText());
                    } catch (RuntimeException e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                        this.likeItUserStatus = LikeItUserStatus.NONE;
                    }
                    continue;
                }
            } else if ("likeItContentsYn".equals(key)) {
                if (token == JsonToken.VALUE_STRING) {
                    this.likeItContentsYn = jp.getText();
                    continue;
                }
            } else if ("likeItCount".equals(key)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    this.likeItCount = jp.getIntValue();
                    continue;
                }
            } else if ("totalCount".equals(key)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    this.totalCount = jp.getIntValue();
                    continue;
                }
            } else if ("likeItContentFriendList".equals(key)) {
                if (token == JsonToken.START_ARRAY) {
                    // Replaces the default empty list; the list constructor reads the array
                    // elements as UserProfile objects.
                    this.likeItContentFriendList = new JsonModelList<UserProfile>(jp, UserProfile.class);
                    continue;
                }
            }
            parseValue(jp, token);
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ resultStatusCode: ").append(this.resultStatus == null ? null : this.resultStatus.code);
        sb.append(", likeItUserStatus: ").append(this.likeItUserStatus);
        sb.append(", likeItContentsYn: ").append(this.likeItContentsYn);
        sb.append(", likeItCount: ").append(this.likeItCount);
        sb.append(", totalCount: ").append(this.totalCount);
        sb.append(", likeItContentFriendList: ").append(this.likeItContentFriendList);
        sb.append(" }");
        return sb.toString();
    }

    /**
     * Counts the parsed profiles; this can differ from totalCount, which is taken from the reply
     * as sent.
     */
    public int getFriendCount() {
        if (likeItContentFriendList != null) {
            return likeItContentFriendList.size();
        } else {
            return 0;
        }
    }

    public JsonModelList<UserProfile> getFriendList() {
        // Returns the field itself, so changes made through it affect this result.
        return likeItContentFriendList;
    }

    /**
     * Case-insensitive: Y or y gives true; null, empty or any other text gives false.
     */
    public boolean isLikeItContentsYn() {
        if (TextUtils.isEmpty(likeItContentsYn)) {
            return false;
        }
        return likeItContentsYn.equalsIgnoreCase("Y");
    }
}
