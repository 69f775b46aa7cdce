/*
 * Holds one pair of image-variant names, hd and fhd, for a single kind of picture. The two-string
 * constructor sets preset values; the parser constructor starts both as null and fills only those
 * the JSON object gives as strings.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalNetworkImageQualityThumbnailModel extends JsonModel {

    private static final String JSON_HIGH_DEFINITION                    = "hd";
    private static final String JSON_FULL_HIGH_DEFINITION               = "fhd";
    
    public String hd;
    public String fhd;

    /**
     * Used for the built-in defaults in the Android image-quality model.
     */
    public ConnInfoOptionalNetworkImageQualityThumbnailModel(String hd, String fhd) {
        this.hd = hd;
        this.fhd = fhd;
    }

    /**
     * No defaults on this path: a JSON object without "fhd" leaves fhd null.
     */
    public ConnInfoOptionalNetworkImageQualityThumbnailModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if (parser == null) { return; }
        // Stops on this object's END_OBJECT, so a parent loop continues with its own next key.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String currentFieldName = parser.getCurrentName();
            if (TextUtils.isEmpty(currentFieldName)) { continue; }
            JsonToken nextToken = parser.nextToken();
            if (JSON_HIGH_DEFINITION.equals(currentFieldName)) {
                // A number or null value is not taken; it goes to ignoreUnknownField and hd keeps
                // its current value.
                if (nextToken == JsonToken.VALUE_STRING) {
                    this.hd = parser.getText();
                    continue;
                }
            } else if (JSON_FULL_HIGH_DEFINITION.equals(currentFieldName)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    this.fhd = parser.getText();
                    continue;
                }
            }
            ignoreUnknownField(parser, nextToken);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append(JSON_HIGH_DEFINITION + ": " + hd + ", ");
        sb.append(JSON_FULL_HIGH_DEFINITION + ": " + fhd + " }");
        return sb.toString();
    }

}
