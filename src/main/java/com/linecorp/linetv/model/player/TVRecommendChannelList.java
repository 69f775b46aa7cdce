/*
 * Parses an object whose items array holds recommended channels, building one TVRecommendChannel
 * per element through JsonModelList. Every other key is passed to ignoreUnknownField.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;
import com.linecorp.linetv.model.common.JsonModelList;

import java.io.IOException;

public class TVRecommendChannelList extends JsonModel{
    private static final String JSON_RECOMMEND_CLIP_LIST = "items";
    /**
     * Null when the response has no items key or items is not an array, so callers must check
     * before iterating.
     */
    public JsonModelList<TVRecommendChannel> items;

    public TVRecommendChannelList(){
    }

    public TVRecommendChannelList(JsonParser parser) throws IOException{
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if(parser == null){
            return;
        }

        while(parser.nextToken() != JsonToken.END_OBJECT){
            String fieldName = parser.getCurrentName();
            if(TextUtils.isEmpty(fieldName)){
                continue;
            }
            JsonToken curToken = parser.nextToken();


            if(JSON_RECOMMEND_CLIP_LIST.equals(fieldName)){
                if(curToken == JsonToken.START_ARRAY){
                    items = new JsonModelList<TVRecommendChannel>(parser, TVRecommendChannel.class);
                } else {
                    ignoreUnknownField(parser, curToken);
                }
            }
            else {
                ignoreUnknownField(parser, curToken);
            }
        }
    }

    @Override
    public String toString() {
        return "{ items: " + items + " }";
    }
}
