/*
 * Reads three VOD proxy switches from a JSON object: "httpproxy", "thumbnail_seeking" and
 * "thumbnail_preloading". Each starts true and is replaced only by a true or false literal under
 * its exact key.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalProxyVodModel extends JsonModel {

    private static final String JSON_HTTPPROXY = "httpproxy";
    private static final String JSON_THUMBNAIL_SEEKING = "thumbnail_seeking";
    private static final String JSON_THUMBNAIL_PRELOADING = "thumbnail_preloading";


    /**
     * All three default to true, so an empty object, a null parser or the no-argument constructor
     * leaves every switch on.
     */
    public boolean httpProxy = true;
    public boolean thumbNailSeeking = true;
    public boolean thumbNailPreLoading = true;

    public ConnInfoOptionalProxyVodModel () {
    }

    public ConnInfoOptionalProxyVodModel (JsonParser parser) throws IOException {
        this.loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if ( parser != null ) {
            JsonToken token;
            String name;
            // Runs until this object's END_OBJECT; the parser must start on the object's
            // START_OBJECT so that the first nextToken lands on the first key.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                name = parser.getCurrentName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                token = parser.nextToken();
                if (JSON_HTTPPROXY.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        httpProxy = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_THUMBNAIL_SEEKING.equals(name)) {
                    // A string "false" does not match VALUE_FALSE, so in that case
                    // thumbNailSeeking stays true.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        thumbNailSeeking = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_THUMBNAIL_PRELOADING.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        thumbNailPreLoading = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else {
                    // Other keys go to ignoreUnknownField with their value token and leave the
                    // switches unchanged.
                    ignoreUnknownField(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        // With the defaults this yields "{ httpproxy: true{ thumbnail_seeking: true{
        // thumbnail_preloading: true }".
        return "{ "
                + JSON_HTTPPROXY + ": " + this.httpProxy
                + "{ "
                + JSON_THUMBNAIL_SEEKING + ": " + this.thumbNailSeeking
                + "{ "
                + JSON_THUMBNAIL_PRELOADING + ": " + this.thumbNailPreLoading
                + " }";
    }
}
