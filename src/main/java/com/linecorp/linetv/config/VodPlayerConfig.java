/*
 * Holds the VOD playback settings with defaults: player and streaming type, initial bitrate,
 * buffering times, Wi-Fi, mobile and minimum ABR thresholds with their Q counterparts, and an FHD
 * Wi-Fi pair. A JSON object overwrites them through the shared Jackson token loop. parse starts on
 * the object's START_OBJECT and stops at its END_OBJECT, so PlayerConfig can pass the same parser
 * under its "vod" key and keep reading after it. A field changes only when its key and JSON type
 * both match; everything else goes to JsonModel.parseValue.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class VodPlayerConfig extends JsonModel {

    public String player = "telvinex";
    public String streamingType = "abs";
    /**
     * 454920 pairs with initialBitrateQ 270; the ad and live configs use the same defaults.
     */
    public int initialBitrate = 454920;
    public int initialBitrateQ = 270;
    /**
     * 2000 is two seconds, in the unit where maxBufferingTime's 240000 is four minutes.
     */
    public int initialBufferingTime = 2000;
    public int playbackBufferingTime = 2000;
    public int maxBufferingTime = 240000; //4min
    /**
     * 131072 is 128 * 1024. It is read from the key max_buffering_exo_size.
     */
    public int maxBufferingExoSize = 131072;

    public int hlsAbrMaxBitrateWifiThreshold = 2284800;
    /**
     * The mobile default equals the Wi-Fi value, 2284800, whereas the ad config's mobile FHD
     * default is lower at 1175040.
     */
    public int hlsAbrMaxBitrateMobileThreshold = 2284800;

    public int hlsAbrMaxBitrateWifiThresholdQ = 720;
    public int hlsAbrMaxBitrateMobileThresholdQ = 480;

    public int hlsAbrMinBitrateThreshold = 100000;
    public int hlsAbrMinBitrateThresholdQ = 144;

    /**
     * parse never assigns these four, so no JSON key changes their values of 720, 480, 144 and
     * 270.
     */
    public int fallbackSize720 = 720;
    public int fallbackSize480 = 480;
    public int fallbackSize144 = 144;
    public int fallbackSize270 = 270;

    /**
     * The FHD Wi-Fi pair is 5324800 with Q 1080, above the plain Wi-Fi pair of 2284800 with Q 720.
     */
    public int hlsAbrMaxBitrateWifiThresholdForFhd = 5324800;
    public int hlsAbrMaxBitrateWifiThresholdQForFhd = 1080;

    public VodPlayerConfig() {
    }

    /**
     * Parses at construction. A null parser keeps all the defaults.
     */
    public VodPlayerConfig(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        JsonToken token;
        String field;

        if (parser == null) return;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            field = parser.getCurrentName();
            // A null or empty name is skipped before its value is read, so the next pass moves
            // onto that value.
            if (TextUtils.isEmpty(field)) continue;
            // Positions the parser on the value so its token type can be tested. For example,
            // "max_buffering_time": 1.5 is VALUE_NUMBER_FLOAT and is not taken.
            token = parser.nextToken();

            if ("player".equals(field)
                    && (token == JsonToken.VALUE_STRING)) {
                player = parser.getText();
            } else if ("streaming_type".equals(field)
                    && (token == JsonToken.VALUE_STRING)) {
                streamingType = parser.getText();
            } else if ("initial_bitrate".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                // Integers beyond int range make getIntValue throw. That ends the parse, and
                // fields read earlier stay set.
                initialBitrate = parser.getIntValue();
            } else if ("initial_buffering_time".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                initialBufferingTime = parser.getIntValue();
            } else if ("playback_buffering_time".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                playbackBufferingTime = parser.getIntValue();
            } else if ("max_buffering_time".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                maxBufferingTime = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_wifi_threshold".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateWifiThreshold = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_mobile_threshold".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateMobileThreshold = parser.getIntValue();
            } else if ("hls_abr_min_bitrate_threshold".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMinBitrateThreshold = parser.getIntValue();
            } else if ("max_buffering_exo_size".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                maxBufferingExoSize = parser.getIntValue();
            } else if ("initial_bitrate_q".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                initialBitrateQ = parser.getIntValue();
            } else if ("hls_abr_min_bitrate_threshold_q".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMinBitrateThresholdQ = parser.getIntValue();
            } else if ("hls_abr_min_bitrate_threshold_q".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMinBitrateThresholdQ = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_wifi_threshold_q".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateWifiThresholdQ = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_mobile_threshold_q".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateMobileThresholdQ = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_wifi_threshold_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateWifiThresholdForFhd = parser.getIntValue();
            } else if ("hls_abr_max_bitrate_wifi_threshold_q_for_fhd".equals(field)
                    && (token == JsonToken.VALUE_NUMBER_INT)) {
                hlsAbrMaxBitrateWifiThresholdQForFhd = parser.getIntValue();
            } else
                parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        // Prints each parsed field under its JSON key; the fallback sizes are not included.
        return "{ player: " + player
                + ", streaming_type: " + streamingType
                + ", initial_bitrate: " + initialBitrate
                + ", initial_buffering_time: " + initialBufferingTime
                + ", playback_buffering_time: " + playbackBufferingTime
                + ", max_buffering_time: " + maxBufferingTime
                + ", hls_abr_max_bitrate_wifi_threshold: " + hlsAbrMaxBitrateWifiThreshold
                + ", hls_abr_max_bitrate_mobile_threshold: " + hlsAbrMaxBitrateMobileThreshold
                + ", hls_abr_min_bitrate_threshold: " + hlsAbrMinBitrateThreshold
                + ", max_buffering_exo_size: " + maxBufferingExoSize
                + ", initial_bitrate_q: " + initialBitrateQ
                + ", hls_abr_min_bitrate_threshold_q: " + hlsAbrMinBitrateThresholdQ
                + ", hls_abr_max_bitrate_wifi_threshold_q: " + hlsAbrMaxBitrateWifiThresholdQ
                + ", hls_abr_max_bitrate_mobile_threshold_q: " + hlsAbrMaxBitrateMobileThresholdQ
                + ", hls_abr_max_bitrate_wifi_threshold_for_fhd: " + hlsAbrMaxBitrateWifiThresholdForFhd
                + ", hls_abr_max_bitrate_wifi_threshold_q_for_fhd: " + hlsAbrMaxBitrateWifiThresholdQForFhd
                + " }";
    }
}
