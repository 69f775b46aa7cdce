/*
 * Reads a promotional banner from one JSON object into four string fields (name, linkUrl, imgUrl
 * and nclickId) and prints them in toString.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PromoLinkBanner extends JsonModel {
    public String name;
    public String linkUrl;
    public String imgUrl;
    public String nclickId;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            String currentName;
            // Reads a key, then its value token, on each pass and stops at an END_OBJECT; a null
            // parser leaves all four fields unchanged.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (TextUtils.isEmpty(currentName)) {
                    continue;
                }

                // Keys match exactly and case-sensitively, so a key like "imgURL" or a non-string
                // value is not assigned and goes to parseValue.
                JsonToken token = parser.nextToken();
                if ("name".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    name = parser.getText();
                } else if ("linkUrl".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    linkUrl = parser.getText();
                } else if ("imgUrl".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    imgUrl = parser.getText();
                }else if ("nclickId".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    nclickId = parser.getText();
                } else {
                    parseValue(parser, token);
                }
            } //	while
        }
    }

    @Override
    public String toString() {
        return "{ name: " + name + ", linkUrl: " + linkUrl + ", imgUrl: " + imgUrl + ", nclickId: " + nclickId + " }";
    }
}
