/*
 * Holds endpoint paths for statistics and logging plus two switches, each with a built-in default.
 * parse reads one JSON object up to its END_OBJECT. It overrides a path only from a string value
 * and a switch only from a true or false literal. parse never assigns searchLogUrl, so that field
 * keeps its initializer value through parsing.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class StatsConfig2 extends JsonModel {
    public String playCountUrl = "/rmcnmv/rmcnmv/PlayCount.json";
    public String playTimeUrl = "/videostat/videostat/PlayTime.json";
    public String playQualityUrl = "/videostat/videostat/playQuality.json";
    /**
     * The Live paths have their own keys, play_count_live and play_time_live, separate from
     * play_count and play_time.
     */
    public String playCountLiveUrl = "/linetv/livePlatform/pc.html";
    public String playTimeLiveUrl = "/linetv/livePlatform/pt.html";
    public String activeUserUrl = "/videostat/videostat/ActiveUser.json";
    public String searchQueryUrl = "/videostat/videostat/SearchQuery.json";
    public String searchLogUrl = "/linetv/linetv/searchLog.json";
    /**
     * Both switches default to false until the JSON supplies a boolean literal for them.
     */
    public boolean playQualityEnable = false;
    public boolean performanceLogEnable = false;

    public StatsConfig2() {
    }

    public StatsConfig2(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String fieldName = jp.getCurrentName();
            // Empty names are skipped before any value is read.
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            final JsonToken token = jp.nextToken();
            // Key names are snake_case and do not follow the field names exactly: play_quality
            // sets playQualityUrl and play_quality_enable sets playQualityEnable.
            if ("play_count".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    playCountUrl = jp.getText();
                    continue;
                }
            } else if ("play_time".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    playTimeUrl = jp.getText();
                    continue;
                }
            } else if ("active_user".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    activeUserUrl = jp.getText();
                    continue;
                }
            } else if ("search_query".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    searchQueryUrl = jp.getText();
                    continue;
                }
            } else if ("play_count_live".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    playCountLiveUrl = jp.getText();
                    continue;
                }
            } else if ("play_time_live".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    playTimeLiveUrl = jp.getText();
                    continue;
                }
            } else if ("play_quality".equals(fieldName)) {
                if (token == JsonToken.VALUE_STRING) {
                    playQualityUrl = jp.getText();
                    continue;
                }
            } else if ("play_quality_enable".equals(fieldName)) {
                // Accepts both literals; a quoted "true" is a VALUE_STRING, so it is passed to
                // parseValue and the switch stays false.
                if (token == JsonToken.VALUE_FALSE || token == JsonToken.VALUE_TRUE) {
                    playQualityEnable = jp.getBooleanValue();
                    continue;
                }
            } else if ("performance_log_enable".equals(fieldName)) {
                if (token == JsonToken.VALUE_FALSE || token == JsonToken.VALUE_TRUE) {
                    performanceLogEnable = jp.getBooleanValue();
                    continue;
                }
            }

            // Receives unknown keys and known keys with mistyped values; the matching field keeps
            // what it had.
            parseValue(jp, token);
        }
    }

    /**
     * Prints the seven paths under their JSON key names.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" play_count: ").append(playCountUrl);
        sb.append(", play_time: ").append(playTimeUrl);
        sb.append(", active_user: ").append(activeUserUrl);
        sb.append(", search_query: ").append(searchQueryUrl);
        sb.append(", play_count_live: ").append(playCountLiveUrl);
        sb.append(", play_time_live: ").append(playTimeLiveUrl);
        sb.append(", play_quality: ").append(playQualityUrl);

        sb.append(" }");
        return sb.toString();
    }
}
