/*
 * Reads a banner's name, link URL, image URL and nclickId from one JSON object, each only from a
 * string value, and prints them in toString.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LinkBanner extends JsonModel {
    public String name;
    public String linkUrl;
    public String imgUrl;
    public String nclickId;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            String currentName;
            // Each pass reads a key and then its value token; a token without a name is skipped
            // and the loop moves on.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (TextUtils.isEmpty(currentName)) {
                    continue;
                }

                // A null or numeric value under any of the four keys leaves that field unset and
                // is passed to parseValue with its token.
                JsonToken token = parser.nextToken();
                if ("name".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    name = parser.getText();
                } else if ("linkUrl".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    linkUrl = parser.getText();
                } else if ("imgUrl".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    imgUrl = parser.getText();
                } else if ("nclickId".equals(currentName) && token == JsonToken.VALUE_STRING) {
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
