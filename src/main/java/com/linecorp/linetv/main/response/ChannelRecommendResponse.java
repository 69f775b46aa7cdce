/*
 * Parses a channel recommendation response: the recommended channel list, keyword strings, a seed
 * channel id, a score-display flag and a timestamp. parse reads field by field until the object's
 * closing brace, keeps a known field only when its value has the expected JSON type, and hands
 * everything else to the inherited parseValue. Fields absent from the input keep Java defaults:
 * null, false or 0.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clip.response.RecommendChannelModel;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChannelRecommendResponse extends JsonModel {
    /**
     * Filled from either "recommendChannelList" or "channelList"; if both arrive, whichever comes
     * later in the JSON replaces the earlier list.
     */
    public JsonModelList<RecommendChannelModel> recommendChannelList;
    /**
     * Stays null when the field is absent; an empty JSON array gives an empty list.
     */
    public List<String> keywords;
    public String seedChannelId;
    public boolean displayScore;
    public long timestamp;

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = jp.nextToken();
                if ("recommendChannelList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        recommendChannelList = new JsonModelList<>(jp, RecommendChannelModel.class);
                        continue;
                    }
                } else if ("channelList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        recommendChannelList = new JsonModelList<>(jp, RecommendChannelModel.class);
                        continue;
                    }
                } else if("keywords".equals(fieldName)) {
                    if(token == JsonToken.START_ARRAY) {
                        keywords = new ArrayList<>();
                        if (jp != null) {
                            JsonToken valueToken;
                            // Reads elements up to the array's closing bracket and keeps only
                            // string values, so ["a", 3, "b"] yields ["a", "b"].
                            while ((valueToken = jp.nextToken()) != JsonToken.END_ARRAY) {
                                if (valueToken == JsonToken.VALUE_STRING) {
                                    try {
                                        keywords.add(jp.getText());
                                    } catch (Exception e) {
                                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                                    }
                                }
                            }
                        }
                        continue;
                    }
                } else if ("seedChannelId".equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        seedChannelId = jp.getText();
                        continue;
                    }
                } else if ("displayScore".equals(fieldName)) {
                    // Only a JSON true or false is read here; a quoted "true" or a number is not
                    // read by this branch and falls through to parseValue.
                    if (token == JsonToken.VALUE_FALSE || token == JsonToken.VALUE_TRUE) {
                        displayScore = jp.getBooleanValue();
                        continue;
                    }
                } else if ("timestamp".equals(fieldName)) {
                    // Only an integer token is read here, as a long; a fractional or quoted
                    // timestamp goes to parseValue instead.
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        timestamp = jp.getLongValue();
                        continue;
                    }
                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ recommendChannelList: " + recommendChannelList + ", keywords: " + keywords +
                ", seedChannelId: " + seedChannelId + ", displayScore: " + displayScore + ", timestamp: " + timestamp + " }";
    }
}
