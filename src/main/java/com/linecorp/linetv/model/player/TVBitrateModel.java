/*
 * Holds a video and an audio bitrate read from a JSON object by streaming over parser tokens.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TVBitrateModel extends JsonModel {
    private static final String JSON_VIDEO                    = "video";
    private static final String JSON_AUDIO                    = "audio";
    
    public double video;
    public double audio;
    
    public TVBitrateModel() {
    }
    
    public TVBitrateModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    /**
     * Reads name/value pairs until the END_OBJECT token, so the parser must already be inside the
     * object; a null parser leaves both values at 0.0.
     */
    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if(jp == null) {
            return ;
        }
        
        while(jp.nextToken() != JsonToken.END_OBJECT) {

            String fieldname = jp.getCurrentName();
            // Tokens with no current name are skipped, so only a field name starts a pair.
            if (TextUtils.isEmpty(fieldname)) {
                continue;
            }
            JsonToken nextToken = jp.nextToken();

            // Only floating-point tokens are stored: {"video": 1.5} sets video to 1.5, while
            // {"video": 2} is an integer token, goes to ignoreUnknownField and leaves video at
            // 0.0.
            if(JSON_VIDEO.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_FLOAT) {
                    video = jp.getDoubleValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if(JSON_AUDIO.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_FLOAT) {
                    audio = jp.getDoubleValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else {
                ignoreUnknownField(jp, nextToken);
            }
        }
    }

    @Override
    public String toString() {
        return "{" +
                " video: " + video +
                ", audio: " + audio +
                " }";
    }
}
