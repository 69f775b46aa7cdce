/*
 * Holds one search hit, an id, a type, a title and an image URL, parsed field by field from a JSON
 * object. The contentType text goes through the nested ContentType enum, which folds every
 * unmatched value into UNKNOWN, so loadJson never leaves contentType null. Unmatched names and
 * values of the wrong JSON type are passed to ignoreUnknownField.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class SearchContentModel extends JsonModel {

    /**
     * Protected, so subclasses can match these same keys.
     */
    protected static final String JSON_CONTENT_ID = "contentId";
    protected static final String JSON_CONTENT_TYPE = "contentType";
    protected static final String JSON_TITLE = "title";
    protected static final String JSON_IMAGE_URL = "imageUrl";

    public enum ContentType {
        CHANNEL,
        UNKNOWN;

        /**
         * Compares case-insensitively with each constant's name: "channel" or "CHANNEL" gives
         * CHANNEL, while null, an empty string or any other text gives UNKNOWN. The text "unknown"
         * also matches UNKNOWN directly.
         */
        public static ContentType fromName(String typeNameString) {

            ContentType[] types = values();
            for (ContentType type : types) {
                if (type.name().equalsIgnoreCase(typeNameString) == true) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    public String contentId;
    public ContentType contentType = ContentType.UNKNOWN;
    public String title;
    public String imageUrl;

    public SearchContentModel()
    {
        super();
    }

    public SearchContentModel(JsonParser jp) throws IOException {
        this();
        loadJson(jp);
    }

    @Override
    public void loadJson(JsonParser jp) throws IOException {

        if (jp == null) {
            return;
        }

        String fieldName = null;
        JsonToken token = null;

        while (jp.nextToken() != JsonToken.END_OBJECT) {

            fieldName = jp.getCurrentName();

            if (TextUtils.isEmpty(fieldName) == true) {
                continue;
            }

            token = jp.nextToken();

            // @formatter:off

            if (JSON_CONTENT_ID.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_STRING) { contentId = jp.getText(); continue; }
            }
            else if (JSON_CONTENT_TYPE.equals(fieldName) == true) {
                // A non-string contentType leaves the UNKNOWN default in place.
                if (token == JsonToken.VALUE_STRING) { contentType = ContentType.fromName(jp.getText()); continue; }
            }
            else if (JSON_TITLE.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_STRING) { title = jp.getText(); continue; }
            }
            else if (JSON_IMAGE_URL.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_STRING) { imageUrl = jp.getText(); continue; }
            }

            // @formatter:on

            ignoreUnknownField(jp, token);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("{ ");

        result.append("contentId: ").append(contentId).append(", ");
        result.append("contentType: ").append(contentType).append(", ");
        result.append("title: ").append(title).append(", ");
        result.append("imageUrl: ").append(imageUrl);

        result.append(" }");

        return result.toString();
    }

}
