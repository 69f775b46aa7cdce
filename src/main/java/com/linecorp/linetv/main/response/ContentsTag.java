/*
 * Models one contents tag: an optional clip page and playlist set, plus tag id, name, image URL
 * and two type strings. parse consumes fields until the tag object's closing brace. It builds
 * ClipPage and PlaylistSet from nested objects and copies scalar values only when their token type
 * matches; other values go to the inherited parseValue.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ContentsTag extends JsonModel {

    /**
     * Set only when clipSet arrives as an object; either this or playlistSet may stay null, so
     * callers should not assume both are present.
     */
    public ClipPage clipSet;
    public PlaylistSet playlistSet;

    public String contentsType;
    public String contentsTagType;
    /**
     * Read with getIntValue from an integer token; stays 0 when absent, and a quoted id such as
     * "12" is not read here but passed to parseValue.
     */
    public int tagId;
    public String tagImageUrl;
    public String tagName;

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                // Reads the value after the field name. A branch that finds the wrong token type
                // does not continue, so the value reaches parseValue below.
                JsonToken token = jp.nextToken();
                if ("clipSet".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        clipSet = new ClipPage(jp);
                        continue;
                    }
                } else if ("playlistSet".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        // PlaylistSet's parser constructor parses up to this nested object's
                        // closing brace, leaving the outer loop ready for the next field.
                        playlistSet = new PlaylistSet(jp);
                        continue;
                    }
                } else if ("contentsType".equals(fieldName)) {
                    if(token == JsonToken.VALUE_STRING) {
                        contentsType = jp.getText();
                        continue;
                    }
                } else if ("contentsTagType".equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        contentsTagType = jp.getText();
                        continue;
                    }
                } else if ("tagId".equals(fieldName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        tagId = jp.getIntValue();
                        continue;
                    }
                } else if ("tagImageUrl".equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        tagImageUrl = jp.getText();
                        continue;
                    }
                } else if ("tagName".equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        tagName = jp.getText();
                        continue;
                    }
                }
                parseValue(jp, token);
            }

        }
    }


    @Override
    public String toString() {
        return "{ clipSet: " + clipSet + " , playlistSet: " + playlistSet +
                ", contentsType: " +  contentsType + ", contentsTagType: " + contentsTagType + ", tagId: " + tagId +
                ", tagImageUrl: " + tagImageUrl + ", tagName: " + tagName + " }";
    }

}
