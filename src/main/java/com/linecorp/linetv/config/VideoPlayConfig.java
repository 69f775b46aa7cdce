/*
 * Holds video playback settings: auto-play and mobile-data flags, a default quality number, and a
 * maximum width and height, each with a preset default. One JSON object is read key by key. A
 * field changes only when its key carries the expected type: booleans for the flags, integers for
 * the rest.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class VideoPlayConfig extends JsonModel {
    public boolean autoPlay = true; // auto_play
    public boolean use3gData = true; // 3g_data
    /**
     * Replaced only by a JSON integer. A value of 1.0 is VALUE_NUMBER_FLOAT and keeps 0.
     */
    public int defaultQuality = 0; // default_quality

    // 필수 화질 설정
    public int mandatoryQualityMaxWidth = 800; // mandatory_quality_max_width
    /**
     * Width and height are set independently, so an object with only
     * "mandatory_quality_max_width": 1280 gives 1280 by 480.
     */
    public int mandatoryQualityMaxHeight = 480; // mandatory_quality_max_height

    public VideoPlayConfig() {}

    public VideoPlayConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        // Runs until this object's END_OBJECT, which is where FeatureConfig resumes after building
        // video.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            ctoken = jp.nextToken();
            
            if ("auto_play".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    autoPlay = jp.getBooleanValue();
                    continue;
                }
            } else if ("3g_data".equals(cname)) {
                // Only JSON true or false updates use3gData. "3g_data": "no" keeps true.
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    use3gData = jp.getBooleanValue();
                    continue;
                }
            } else if ("default_quality".equals(cname)) {
                if (ctoken == JsonToken.VALUE_NUMBER_INT) {
                    defaultQuality = jp.getIntValue();
                    continue;
                }
            } else if ("mandatory_quality_max_width".equals(cname)) {
                if (ctoken == JsonToken.VALUE_NUMBER_INT) {
                    mandatoryQualityMaxWidth = jp.getIntValue();
                    continue;
                }
            } else if ("mandatory_quality_max_height".equals(cname)) {
                if (ctoken == JsonToken.VALUE_NUMBER_INT) {
                    mandatoryQualityMaxHeight = jp.getIntValue();
                    continue;
                }
            }
            // Handles unknown keys and wrong-typed values, e.g. "auto_play": 1, leaving the field
            // at its default.
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ auto_play: " + autoPlay
                + ", 3g_data: " + use3gData
                + ", default_quality: " + defaultQuality
                + ", mandatory_quality_max_width: " + mandatoryQualityMaxWidth
                + ", mandatory_quality_max_height: " + mandatoryQualityMaxHeight
                + " }";
    }
}
