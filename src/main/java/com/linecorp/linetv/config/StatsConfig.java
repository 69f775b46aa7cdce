/*
 * Holds on/off switches for play, live play, quality, active user, search query, host, and ad
 * start/end logging, all starting as true. When one JSON object is parsed, a switch changes only
 * if its key carries a literal JSON true or false. Anything else leaves the default and is passed
 * to the inherited parseValue.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class StatsConfig extends JsonModel {
    /**
     * Defaults are true, so an absent key, or a whole stats object never parsed, leaves each of
     * these switches on.
     */
    public boolean playCount = true; // play_count
    public boolean playTime = true; // play_time
    public boolean playQuality = true; //play_quality
    public boolean playCountLive = true; // play_count_live
    public boolean playTimeLive = true; // play_time_live
    public boolean activeUser = true; // active_user
    public boolean searchQuery = true; // search_query
    public boolean extraFlag = true;
    public boolean aceHost = true; // ace_host
    /**
     * The two ad switches use camelCase keys, unlike the snake_case keys of the others, and parse
     * must match those exact spellings.
     */
    public boolean adStartLogEnabled = true; // androidLogAdStart
    public boolean adEndLogEnabled = true; // androidLogAdEnd

    public StatsConfig() {}

    public StatsConfig(final JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(final JsonParser jp) throws IOException {
        // Without a parser, every switch stays true.
        if (jp == null) {
            return;
        }

        JsonToken ctoken;
        String cname;
        // Keys can arrive in any order. A repeated key takes its last boolean value, e.g.
        // "play_time": false then true leaves true.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            cname = jp.getCurrentName();
            if (TextUtils.isEmpty(cname)) {
                continue;
            }
            // Moves onto the value token, which each branch checks before calling getBooleanValue,
            // so only JSON booleans are read.
            ctoken = jp.nextToken();
            
            if ("play_count".equals(cname)) {
                // A string "false" or the number 0 is not a boolean token, so play_count stays
                // true and the value goes to parseValue.
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    playCount = jp.getBooleanValue();
                    continue;
                }
            } else if ("play_time".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    playTime = jp.getBooleanValue();
                    continue;
                }
            } else if ("active_user".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    activeUser = jp.getBooleanValue();
                    continue;
                }
            } else if ("search_query".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    searchQuery = jp.getBooleanValue();
                    continue;
                }
            } else if ("ace_host".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    aceHost = jp.getBooleanValue();
                    continue;
                }
            } else if ("play_count_live".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    playCountLive = jp.getBooleanValue();
                    continue;
                }
            } else if ("play_time_live".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    playTimeLive = jp.getBooleanValue();
                    continue;
                }
            } else if ("androidLogAdStart".equals(cname)) {
                // Matching is case-sensitive, so "androidlogadstart" would not reach this branch.
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    adStartLogEnabled = jp.getBooleanValue();
                    continue;
                }
            } else if ("androidLogAdEnd".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    adEndLogEnabled = jp.getBooleanValue();
                    continue;
                }
            } else if ("play_quality".equals(cname)) {
                if (ctoken == JsonToken.VALUE_TRUE || ctoken == JsonToken.VALUE_FALSE) {
                    playQuality = jp.getBooleanValue();
                    continue;
                }
            }
            // Reached by unknown keys and by listed keys with non-boolean values. Neither changes
            // a field.
            parseValue(jp, ctoken);
        }
    }

    @Override
    public String toString() {
        return "{ play_count: " + playCount
                + ", play_time: " + playTime
                + ", active_user: " + activeUser
                + ", search_query: " + searchQuery
                + ", play_count_live: " + playCountLive
                + ", play_time_live: " + playTimeLive
                + ", androidLogAdStart: " + adStartLogEnabled
                + ", androidLogAdEnd: " + adEndLogEnabled
                + ", play_quality: " + playQuality
                + " }";
    }
}
