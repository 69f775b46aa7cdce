/*
 * Describes one encoding option of a video, read from JSON: a name, id and profile as strings and
 * a pixel width and height as ints. Each field is filled only when its JSON token has the matching
 * type.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TVEncodingOptionModel extends JsonModel {
    private static final String JSON_NAME                     = "name";
    private static final String JSON_ID                       = "id";
    private static final String JSON_PROFILE                  = "profile";
    private static final String JSON_WIDTH                    = "width";
    private static final String JSON_HEIGHT                   = "height";
    
    public String name;
    public String id;
    public String profile;
    public int width;
    public int height;
    
    public TVEncodingOptionModel() {
    }
    
    public TVEncodingOptionModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    /**
     * Reads pairs until END_OBJECT, so the parser must already be inside the object; a null parser
     * returns at once and leaves the strings null and the sizes 0.
     */
    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if(jp == null) {
            return ;
        }
        
        while(jp.nextToken() != JsonToken.END_OBJECT) {

            String fieldname = jp.getCurrentName();
            // Tokens with no current name are skipped, so the nextToken call below moves from a
            // field name onto its value.
            if (TextUtils.isEmpty(fieldname)) {
                continue;
            }
            JsonToken nextToken = jp.nextToken();

            // For {"name":"720P","width":1280,"height":720} this chain sets name, width and height
            // and leaves id and profile null; a width sent as "1280" is a string token and is not
            // stored.
            if(JSON_NAME.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    name = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if(JSON_ID.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    id = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_PROFILE.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    profile = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_WIDTH.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                    width = jp.getIntValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_HEIGHT.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                    height = jp.getIntValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else {
                // Unlisted names go to ignoreUnknownField together with their value token.
                ignoreUnknownField(jp, nextToken);
            }
        }
    }

    @Override
    public String toString() {
        return "{" +
                " name: " + name +
                ", id: " + id +
                ", profile: " + profile +
                ", width: " + width +
                ", height: " + height +
                " }";
    }
}
