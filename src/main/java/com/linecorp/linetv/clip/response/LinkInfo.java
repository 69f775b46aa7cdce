/*
 * Holds one link entry, its URL, title and nclickId, read from a JSON object whose unrecognized
 * keys go to the inherited parseValue.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * Declares no constructor, so an instance starts empty and is filled by a separate parse call.
 */
public class LinkInfo extends JsonModel {
    public String linkUrl;
    public String title;
    public String nclickId;

    @Override
    public void parse(JsonParser in) throws IOException {
        if (in == null)
            return;

        // The loop stops at this object's END_OBJECT, so the parser must be inside the object when
        // parse starts.
        while (in.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = in.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                continue; // This is invalid state. Skip.
            }

            // Each field is set only from a string value; any other type, including JSON null,
            // leaves it null and goes to parseValue.
            JsonToken token = in.nextToken();
            if ("linkUrl".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    linkUrl = in.getText();
                    continue;
                }
            } else if ("title".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    title = in.getText();
                    continue;
                }
            } else if ("nclickId".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    nclickId = in.getText();
                    continue;
                }
            }
            parseValue(in, token);
        }
    }

    @Override
    public String toString() {
        return "{ linkUrl: " + linkUrl + ", title: " + title + ", nclickId: " + nclickId + " }";
    }
}
