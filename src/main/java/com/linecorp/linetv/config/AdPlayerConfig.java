/*
 * Holds the ad-playback settings as public fields preset to defaults, and overwrites them from one
 * JSON object read token by token with Jackson. The parser constructor runs parse at once. parse
 * expects the parser to sit on the object's START_OBJECT, as PlayerConfig leaves it, and it stops
 * at the matching END_OBJECT. A key changes a field only when both its name and its JSON type
 * match; anything else goes to JsonModel.parseValue and the default stays. toString echoes every
 * field under its JSON key.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class AdPlayerConfig extends JsonModel {

    /**
     * These defaults stand when a key is missing or mistyped, or when the parser is null. Each
     * bitrate comes with a Q value; for example, initial bitrate 454920 pairs with 270.
     */
    public String player = "telvinex";
    public String streamingType = "pd";
    public int initialBitrateForFhd = 454920;
    public int initialBitrateQForFhd = 270;
    public int hlsAbrMaxBitrateWifiThresholdForFhd = 2284800;
    public int hlsAbrMaxBitrateWifiThresholdQForFhd = 720;
    public int hlsAbrMaxBitrateMobileThresholdForFhd = 1175040;
    public int hlsAbrMaxBitrateMobileThresholdQForFhd = 480;
    public int hlsAbrMinBitrateThresholdForFhd = 100000;
    public int hlsAbrMinBitrateThresholdQForFhd = 144;
    /**
     * This is the same unit as maxBufferingTimeForFhd, whose 240000 is four minutes, so 2000 is
     * two seconds.
     */
    public int initialBufferingTimeForFhd = 2000;
    public int playbackBufferingTimeForFhd = 2000;
    public int maxBufferingTimeForFhd = 240000;     //4 min

    public AdPlayerConfig() {
    }

    /**
     * Fills the fields straight from the parser. With a null parser, parse returns at once and the
     * defaults stand.
     */
    public AdPlayerConfig(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        JsonToken token;
        String field;

        if (parser == null) return;
        // Each pass reads a FIELD_NAME token. The loop ends on the END_OBJECT that closes this
        // object and leaves the parser there for the caller to continue.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            field = parser.getCurrentName();
            // A null or empty name is skipped before its value is read, so the next pass moves
            // onto that value token instead.
            if (TextUtils.isEmpty(field)) continue;
            // Moves onto the value so its token type can be checked against what each key expects.
            token = parser.nextToken();

            // A later duplicate key overwrites an earlier one. A type mismatch such as "player": 5
            // falls through to parseValue and leaves the default.
            if ("player".equals(field)
                    && (token == JsonToken.VALUE_STRING)) {
                player = parser.getText();
            } else if ("streaming_type".equals(field)
                    && (token == JsonToken.VALUE_STRING)) {
                streamingType = parser.getText();
            } else if ("initial_bitrate_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                // getIntValue throws a Jackson parse error, which is an IOException, for integers
                // outside int range such as 3000000000. That ends the whole parse, and fields read
                // earlier stay set.
                initialBitrateForFhd = parser.getIntValue();
            } else if ("initial_bitrate_q_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                initialBitrateQForFhd = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_wifi_threshold_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateWifiThresholdForFhd = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_wifi_threshold_q_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateWifiThresholdQForFhd = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_mobile_threshold_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateMobileThresholdForFhd = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_mobile_threshold_q_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateMobileThresholdQForFhd = parser.getIntValue();
            } else if ("hls_abr_min_bitrate_threshold_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMinBitrateThresholdForFhd = parser.getIntValue();
            } else if ("hls_abr_min_bitrate_threshold_q_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMinBitrateThresholdQForFhd = parser.getIntValue();
            } else if ("initial_buffering_time_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                initialBufferingTimeForFhd = parser.getIntValue();
            } else if ("playback_buffering_time_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                playbackBufferingTimeForFhd = parser.getIntValue();
            } else if ("max_buffering_time_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                maxBufferingTimeForFhd = parser.getIntValue();
            } else
                parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        // Prints the fields under their JSON key names rather than their Java names.
        return "{ player: " + player
                + ", streaming_type: " + streamingType
                + ", initial_bitrate_for_fhd: " + initialBitrateForFhd
                + ", initial_bitrate_q_for_fhd: " + initialBitrateQForFhd
                + ", hls_abr_max_bitrate_wifi_threshold_for_fhd: " + hlsAbrMaxBitrateWifiThresholdForFhd
                + ", hls_abr_max_bitrate_wifi_threshold_q_for_fhd: " + hlsAbrMaxBitrateWifiThresholdQForFhd
                + ", hls_abr_max_bitrate_mobile_threshold_for_fhd: " + hlsAbrMaxBitrateMobileThresholdForFhd
                + ", hls_abr_max_bitrate_mobile_threshold_q_for_fhd: " + hlsAbrMaxBitrateMobileThresholdQForFhd
                + ", hls_abr_min_bitrate_threshold_for_fhd: " + hlsAbrMinBitrateThresholdForFhd
                + ", hls_abr_min_bitrate_threshold_q_for_fhd: " + hlsAbrMinBitrateThresholdQForFhd
                + ", initial_buffering_time_for_fhd: " + initialBufferingTimeForFhd
                + ", playback_buffering_time_for_fhd: " + playbackBufferingTimeForFhd
                + ", max_buffering_time_for_fhd: " + maxBufferingTimeForFhd
                + " }";
    }
}
