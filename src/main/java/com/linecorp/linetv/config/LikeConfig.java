/*
 * Holds the like-related endpoint paths, each a default relative path that a string under its JSON
 * key replaces. parse reads one object's keys up to its END_OBJECT. The keys map as follows: add
 * sets addUrl, remove sets removeUrl, count sets countUrl, list sets listUrl, like_add sets
 * likeAddUrl and unlike sets unlikeUrl.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LikeConfig extends JsonModel {
    public String likeAddUrl = "/linetv/linetv/likeitAdd.json";
    public String addUrl = "/linetv/likeit/common_likeItContentAdd.json";
    /**
     * removeUrl and unlikeUrl start with the same path but are set by separate keys, so the JSON
     * can make them differ.
     */
    public String removeUrl = "/linetv/likeit/common_unLikeItContent.json";
    public String countUrl = "/linetv/likeit/common_likeItContentsTotalCountList.json";
    public String listUrl = "/linetv/likeit/common_likeItContentFriendList.json";
    public String unlikeUrl = "/linetv/likeit/common_unLikeItContent.json";

    public LikeConfig() {
    }

    public LikeConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            // Skips an entry with an empty or missing name without advancing to its value.
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            // Each branch accepts only VALUE_STRING; a null or numeric value falls through to
            // parseValue and the default stays.
            if ("add".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    addUrl = jp.getText();
                    continue;
                }
            } else if ("remove".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    removeUrl = jp.getText();
                    continue;
                }
            } else if ("count".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    countUrl = jp.getText();
                    continue;
                }
            } else if ("list".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    listUrl = jp.getText();
                    continue;
                }
            } else if ("like_add".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    likeAddUrl = jp.getText();
                    continue;
                }
            } else if ("unlike".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    unlikeUrl = jp.getText();
                    continue;
                }
            }
            // Unknown keys and mistyped values end here with their token.
            parseValue(jp, token);
        }
    }

    /**
     * Labels mirror the JSON keys rather than the field names.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" add: ").append(addUrl);
        sb.append(", remove: ").append(removeUrl);
        sb.append(", count: ").append(countUrl);
        sb.append(", list: ").append(listUrl);
        sb.append(", like_add: ").append(likeAddUrl);

        sb.append(" }");
        return sb.toString();
    }
}
