/*
 * Reads a page of channels from a JSON object: the main and recommended channel lists, whether
 * more pages exist, and two count values. Unrecognized keys are passed to the inherited
 * parseValue.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ChannelListResponse extends JsonModel {
    public ChannelListResponse() {

    }

    /**
     * The parser must already be on the response object's START_OBJECT, because parse starts by
     * advancing to the first key.
     */
    public ChannelListResponse(JsonParser in) throws IOException {
        this.parse(in);
    }

    public JsonModelList<ChannelInfo> channelList;
    public JsonModelList<ChannelInfo> recommendChannelList;
    /**
     * Comes from the boolean moreYn key; stays false when the key is absent or not a JSON boolean.
     */
    public boolean moreAvailable;
    /**
     * total and totalCount are separate keys read independently; each stays 0 when missing or not
     * an integer.
     */
    public int total;
    public int totalCount;

    @Override
    public void parse(JsonParser in) throws IOException {
        if (in == null)
            return;

        while (in.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = in.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                continue; // This is invalid state. Skip.
            }

            JsonToken token = in.nextToken();
            if ("channelList".equals(fieldname)) {
                if (token == JsonToken.START_ARRAY) {
                    // Both lists hold ChannelInfo elements, not ChannelInfo2, and are left null
                    // when the key is missing or not an array.
                    channelList = new JsonModelList<>(in, ChannelInfo.class);
                    continue;
                }
            } else if ("recommendChannelList".equals(fieldname)) {
                if (token == JsonToken.START_ARRAY) {
                    recommendChannelList = new JsonModelList<>(in, ChannelInfo.class);
                    continue;
                }
            } else if ("moreYn".equals(fieldname)) {
                // Only true or false tokens are read; a string such as "Y" falls through to
                // parseValue and leaves moreAvailable unchanged.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    moreAvailable = in.getBooleanValue();
                    continue;
                }
            } else if ("total".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    total = in.getIntValue();
                    continue;
                }
            } else if ("totalCount".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    totalCount = in.getIntValue();
                    continue;
                }
            }
            parseValue(in, token);
        }
    }

    @Override
    public String toString() {
        return "{ channelList: " + channelList +
                "{ recommendChannelList: " + recommendChannelList +
                ", moreYn: " + moreAvailable +
                ", total: " + total +
                ", totalCount: " + totalCount +
                " }";
    }

}
