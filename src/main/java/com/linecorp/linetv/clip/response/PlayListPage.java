/*
 * Reads one page of playlist items from a JSON object: the items under playList and a moreYn flag.
 * playListState records whether a non-empty list arrived. Other keys and token kinds go to the
 * inherited parseValue.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class PlayListPage extends JsonModel {
    /**
     * Stays 0 until a non-empty playList is parsed, then becomes 1. Nothing in this class sets it
     * back to 0, and toString does not print it.
     */
    public int playListState;
    public JsonModelList<PlaylistItem> playList;
    public boolean moreYn;

    public PlayListPage() {
    }

    public PlayListPage(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp == null) {
            return;
        }

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            JsonToken token = jp.nextToken();
            if ("playList".equals(name)) {
                if (token == JsonToken.START_ARRAY) {
                    // The list is handed the parser while it sits on the array's START_ARRAY, with
                    // PlaylistItem as the element type.
                    playList = new JsonModelList<>(jp, PlaylistItem.class);
                    // 재생목록이 비어 있지 않으면 보유 상태로 표시
                    if (playList != null && playList.size() > 0) {
                        playListState = 1;
                    }
                    continue;
                }
            } else if ("moreYn".equals(name)) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    moreYn = jp.getBooleanValue();
                    continue;
                }
            }

            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        return "{ playList: " + playList + ", moreYn: " + moreYn + " }";
    }
}
