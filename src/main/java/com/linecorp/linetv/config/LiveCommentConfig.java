/*
 * Holds five integer settings and one boolean switch for comments and thumbnails in live and
 * on-demand playback, each with a default, and overwrites them from a JSON object read with
 * Jackson. parse checks each key's token type: integers for the five numeric fields, and true or
 * false for liveDefaultCommentOnoff. A value of the wrong type leaves the default, and a null
 * parser or an empty object leaves every default.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class LiveCommentConfig extends JsonModel {
    public int liveComment = 5000;
    public int liveThumbnail = 10000;
    public int vodComment = 10000;
    public int maxCommentCount = 100;
    public int restartScroll = 10000;
    /**
     * liveDefaultCommentOnoff is the only field that starts false, so a JSON true is needed to
     * turn it on.
     */
    public boolean liveDefaultCommentOnoff = false;

    public LiveCommentConfig() {
    }

    public LiveCommentConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    /**
     * Example: {"max_comment_count": 50, "live_default_comment_onoff": "true"} sets
     * maxCommentCount to 50, but the quoted "true" is a string token, so liveDefaultCommentOnoff
     * stays false.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                if (!TextUtils.isEmpty(name)) {
                    JsonToken token = parser.nextToken();

                    if ("live_comment".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveComment = parser.getIntValue();
                            continue;
                        }
                    } else if ("live_thumbnail".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveThumbnail = parser.getIntValue();
                            continue;
                        }
                    } else if ("vod_comment".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.vodComment = parser.getIntValue();
                            continue;
                        }
                    } else if ("max_comment_count".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.maxCommentCount = parser.getIntValue();
                            continue;
                        }
                    } else if ("restart_scroll".equals(name)) {
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.restartScroll = parser.getIntValue();
                            continue;
                        }
                    } else if ("live_default_comment_onoff".equals(name)) {
                        if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                            this.liveDefaultCommentOnoff = parser.getBooleanValue();
                            continue;
                        }
                    }

                    // Also reached for numeric keys given a float or a string, as with
                    // "vod_comment": 7.5, which keeps vodComment at 10000.
                    parseValue(parser, token);
                }
            }
        }
    }

    /**
     * Lists all six fields under their JSON key names.
     */
    @Override
    public String toString() {
        return "{ live_comment: " + liveComment + ", live_thumbnail: " + liveThumbnail + ", vod_comment: " + vodComment + ", max_comment_count: " + maxCommentCount + ", restart_scroll: " + restartScroll + ", live_default_comment_onoff: " + liveDefaultCommentOnoff + " }";
    }
}
