/*
 * Reads a link banner's four string fields (link URL, image URL, background color and nclickId)
 * from a Jackson token stream. parse expects the parser on the object's START_OBJECT and stops at
 * its END_OBJECT. Known keys with string values are stored, and everything else goes to the
 * inherited parseValue.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LinkBanner extends JsonModel {
    public String linkUrl;
    public String imgUrl;
    public String bgColor;
    public String nclickId;

    public LinkBanner() {
    }

    public LinkBanner(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            final JsonToken token = jp.nextToken();
            if ("linkUrl".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    linkUrl = jp.getText();
                    continue;
                }
            } else if ("imgUrl".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    imgUrl = jp.getText();
                    continue;
                }
            } else if ("bgcolor".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    bgColor = jp.getText();
                    continue;
                }
            } else if ("nclickId".equals(name)) {
                if (token == JsonToken.VALUE_STRING) {
                    nclickId = jp.getText();
                    continue;
                }
            }
            // Reached for unknown keys and for known keys whose value is not a string, such as a
            // JSON null, which leaves the field null.
            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        // Labels the color bgcolor, matching the JSON key.
        return "{ linkUrl: " + linkUrl + ", imgUrl: " + imgUrl + ", bgcolor: " + bgColor + ", nclickId: " + nclickId + " }";
    }
}
