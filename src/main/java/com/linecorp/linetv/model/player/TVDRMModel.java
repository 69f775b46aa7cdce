/*
 * Holds DRM settings for playback, read from JSON: a scheme type, content id, certificate and
 * license URLs, and a source, all as strings. loadJson walks the object's fields and hands each
 * name/value pair to parsing, which stores string values for the five known names.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TVDRMModel extends JsonModel {
    private static final String JSON_TYPE                     = "type";
    private static final String JSON_CONTENTID                = "contentId";
    private static final String JSON_CERTIFICATION_URL        = "certificationUrl";
    private static final String JSON_LICENSE_URL              = "licenseUrl";
    private static final String JSON_SOURCE                   = "source";
    
    public String type;
    public String contentId;
    public String certificationUrl;
    public String licenseUrl;
    public String source;
    
    public TVDRMModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }
    
    /**
     * Reads pairs until END_OBJECT; a null parser returns at once and leaves every field null.
     */
    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if(jp == null) {
            return ;
        }
        
        while(jp.nextToken() != JsonToken.END_OBJECT) {

            String fieldname = jp.getCurrentName();
            // Skipping empty names also means the switch in parsing never receives a null name,
            // which a switch on a String would reject with a NullPointerException.
            if (TextUtils.isEmpty(fieldname)) {
                continue;
            }
            JsonToken nextToken = jp.nextToken();

            parsing(nextToken, fieldname, jp);
            // Every value, whether parsing stored it or not, is then also passed to
            // ignoreUnknownField.
            ignoreUnknownField(jp, nextToken);
        }
    }

    /**
     * Stores a value only when the token is a string and the name is one of the five keys, so a
     * numeric contentId or an unlisted name changes nothing.
     */
    public void parsing(JsonToken nextToken, String fieldname, JsonParser jp) throws IOException {
        if(nextToken == JsonToken.VALUE_STRING){
            switch (fieldname) {
                case JSON_TYPE: // type
                    type = jp.getText();
                    break;
                case JSON_CONTENTID: // contentId
                    contentId = jp.getText();
                    break;
                case JSON_CERTIFICATION_URL: // certificationUrl
                    certificationUrl = jp.getText();
                    break;
                case JSON_LICENSE_URL: // licenseUrl
                    licenseUrl = jp.getText();
                    break;
                case JSON_SOURCE: // source
                    source = jp.getText();
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return "{" +
                " type: " + type +
                "{" +
                " contentId: " + contentId +
                "{" +
                " certificationUrl: " + certificationUrl +
                "{" +
                " licenseUrl: " + licenseUrl +
                "{" +
                " source: " + source +
                " }";
    }
}
