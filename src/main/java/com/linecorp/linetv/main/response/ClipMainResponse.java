/*
 * Parses the clip main screen response: a list of representative clips, three clip pages (recent,
 * rank and liked), a category channel list and a contents tag list. parse reads field names in
 * whatever order they arrive and checks that each known value opens the expected array or object.
 * The model constructor for that value then consumes it from the shared parser. Unknown or
 * mistyped values go to the inherited parseValue. parse does not use the two enums at the end.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ClipMainResponse extends JsonModel {
    public JsonModelList<ClipInfo> representClipList;
    public ClipPage recentClipList;
    public ClipPage rankClipList;
    public ClipPage likeitClipList;
    public ChannelListResponse categoryChannelList;
    public ContentsTagListResponse contentsTagList;

    @Override
    public void parse(JsonParser jp) throws IOException {

        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                // Advances to the value token. The object-valued constructors below are called
                // with the parser already on START_OBJECT, so they read the nested object's fields
                // directly.
                JsonToken token = jp.nextToken();
                if ("representClipList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        representClipList = new JsonModelList<>(jp, ClipInfo.class);
                        continue;
                    }
                } else if ("recentClipList".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        recentClipList = new ClipPage(jp);
                        continue;
                    }
                } else if ("rankClipList".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        rankClipList = new ClipPage(jp);
                        continue;
                    }
                } else if ("likeitClipList".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        likeitClipList = new ClipPage(jp);
                        continue;
                    }
                } else if ("categoryChannelList".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        categoryChannelList = new ChannelListResponse(jp);
                        continue;
                    }
                } else if ("contentsTagList".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        contentsTagList = new ContentsTagListResponse(jp);
                        continue;
                    }
                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ representClipList: " + representClipList + ", recentClipList: " + recentClipList +
                ", rankClipList: " + rankClipList + ", likeitClipList: " + likeitClipList + ", categoryChannelList: " +
                categoryChannelList + ", contentsTagList: " + contentsTagList + " }";
    }


    /**
     * Not referenced by parse; ordinals follow declaration order, ENTERTAINMENT at 0 through CHILD
     * at 6.
     */
    public enum ClipCategory {
        ENTERTAINMENT,
        DRAMA,
        ARTIST,
        SPORTS,
        LIFE,
        LIBERAL,
        CHILD,
    }


    public enum ClipListType {
        RANK,
        CHANNELS
    }

}
