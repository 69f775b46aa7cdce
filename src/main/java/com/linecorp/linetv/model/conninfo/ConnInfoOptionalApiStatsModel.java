/*
 * Holds the relative paths of the stats endpoints and a performance-log switch, starting from
 * built-in values and overwriting each only when a parsed JSON object supplies it with the right
 * value type. loadJson walks the object key by key, assigns matching string or boolean values, and
 * hands every other key to ignoreUnknownField. toString prints the values under their JSON key
 * names.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalApiStatsModel extends JsonModel {

    /**
     * Keys compared exactly by loadJson; the live keys carry a "_live" suffix, so
     * "play_count_live" fills playLiveCount and never playCount.
     */
    private static final String JSON_PLAY_COUNT                 = "play_count";
    private static final String JSON_PLAY_TIME                  = "play_time";
    private static final String JSON_ACTIVE_USER                = "active_user";
    private static final String JSON_SEARCH_QUERY               = "search_query";
    private static final String JSON_LIVE_PLAY_COUNT            = "play_count_live";
    private static final String JSON_LIVE_PLAY_TIME             = "play_time_live";
    private static final String JSON_PERFORMANCE_LOG_ENABLE     = "performance_log_enable";

    /**
     * Defaults kept when the JSON lacks the key, gives it a non-string value, or the parser is
     * null.
     */
    public String playCount         = "/rmcnmv/rmcnmv/PlayCount.json";
    public String playTime          = "/videostat/videostat/PlayTime.json";
    public String playLiveCount     = "/linetv/livePlatform/pc.html";
    public String playLiveTime      = "/linetv/livePlatform/pt.html";
    public String activeUser        = "/videostat/videostat/ActiveUser.json";
    public String searchQuery       = "/videostat/videostat/SearchQuery.json";
    public String searchResultLog   = "/linetv/linetv/searchLog.json";
    public boolean performanceLogEnable = false;

    public ConnInfoOptionalApiStatsModel() {
        // do nothing
    }

    /**
     * Parses at construction; loadJson reads until an END_OBJECT, so the parser should be
     * positioned inside the object.
     */
    public ConnInfoOptionalApiStatsModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        // A null parser leaves every default untouched.
        if (parser == null) { return; }
        // Each pass reads a field name, then nextToken steps onto its value; a token without a
        // name is skipped and the loop moves on.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String currentFieldName = parser.getCurrentName();
            if (TextUtils.isEmpty(currentFieldName)) { continue; }
            JsonToken nextToken = parser.nextToken();
            // A key takes effect only when its value token has the expected type: "play_count": 5
            // gives VALUE_NUMBER_INT, skips the assignment, keeps the default path and falls
            // through to ignoreUnknownField.
            if (JSON_PLAY_COUNT.equals(currentFieldName)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    this.playCount = parser.getText();
                    continue;
                }
            } else if (JSON_PLAY_TIME.equals(currentFieldName)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    this.playTime = parser.getText();
                    continue;
                }
            } else if (JSON_ACTIVE_USER.equals(currentFieldName)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    this.activeUser = parser.getText();
                    continue;
                }
            } else if (JSON_SEARCH_QUERY.equals(currentFieldName)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    this.searchQuery = parser.getText();
                    continue;
                }
            } else if (JSON_LIVE_PLAY_COUNT.equals(currentFieldName)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    this.playLiveCount = parser.getText();
                    continue;
                }
            } else if (JSON_LIVE_PLAY_TIME.equals(currentFieldName)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    this.playLiveTime = parser.getText();
                    continue;
                }
            } else if (JSON_PERFORMANCE_LOG_ENABLE.equals(currentFieldName)) {
                // Only JSON true or false is accepted; the string "true" leaves
                // performanceLogEnable false.
                if (nextToken == JsonToken.VALUE_FALSE || nextToken == JsonToken.VALUE_TRUE) {
                    this.performanceLogEnable = parser.getBooleanValue();
                    continue;
                }
            }
            // Reached for unknown keys and for known keys whose value has the wrong token type,
            // with that value's token passed along.
            ignoreUnknownField(parser, nextToken);
        }
    }

    @Override
    public String toString() {
        // Produces one line such as "{ play_count: /rmcnmv/rmcnmv/PlayCount.json, ...,
        // performance_log_enable: false }".
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append(JSON_PLAY_COUNT + ": " + playCount + ", ");
        sb.append(JSON_PLAY_TIME + ": " + playTime + ", ");
        sb.append(JSON_ACTIVE_USER + ": " + activeUser + ", ");
        sb.append(JSON_SEARCH_QUERY + ": " + searchQuery + ", ");
        sb.append(JSON_LIVE_PLAY_COUNT + ": " + playLiveCount + ", ");
        sb.append(JSON_LIVE_PLAY_TIME + ": " + playLiveTime + ", ");
        sb.append(JSON_PERFORMANCE_LOG_ENABLE + ": " + performanceLogEnable + " }");
        return sb.toString();
    }
}
