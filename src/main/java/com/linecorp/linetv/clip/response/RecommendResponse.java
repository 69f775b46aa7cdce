/*
 * Reads a recommendation response made of a clip page and a recommended channel list, each parsed
 * by its own model from the same parser.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class RecommendResponse extends JsonModel {
    public ClipPage recommendClipList;
    public RecommendChannelListModel recommendChannelList;


    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            String currentName;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (TextUtils.isEmpty(currentName)) {
                    continue;
                }

                JsonToken token = parser.nextToken();
                // Both keys must hold JSON objects; if one is missing or has another shape, its
                // field stays null on a new instance.
                if ("recommendClipList".equals(currentName) && token == JsonToken.START_OBJECT) {
                    recommendClipList = new ClipPage(parser);
                } else if ("recommendChannelList".equals(currentName) && token == JsonToken.START_OBJECT) {
                    // The nested model is constructed with the parser on its opening brace and
                    // reads the object from there.
                    recommendChannelList = new RecommendChannelListModel(parser);
                } else {
                    parseValue(parser, token);
                }

            } //	while
        }

    }

    @Override
    public String toString() {
        return "{ recommendClipList: " + recommendClipList + ", recommendChannelList: " + recommendChannelList + " }";
    }
}
