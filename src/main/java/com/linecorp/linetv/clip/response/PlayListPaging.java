/*
 * Wraps two optional paging results read from one JSON object: pagingPlayList as a
 * PlayListResponse and pagingThumbnailPlayList as a PlayListPage. Each is built only when its
 * value is a nested object. Otherwise the field stays null and the value goes to the inherited
 * parseValue.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PlayListPaging extends JsonModel {

    public PlayListResponse pagingPlayList;

    public PlayListPage pagingThumbnailPlayList;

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
            if ("pagingPlayList".equals(name)) {
                if (token == JsonToken.START_OBJECT) {
                    pagingPlayList = new PlayListResponse(jp);
                    continue;
                }
            } else if ("pagingThumbnailPlayList".equals(name)) {
                if (token == JsonToken.START_OBJECT) {
                    // PlayListPage's constructor reads through the nested object's END_OBJECT, so
                    // the loop can go on to the next key.
                    pagingThumbnailPlayList = new PlayListPage(jp);
                    continue;
                }
            }

            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        return "{ pagingPlayList: " + pagingPlayList + ","
                + " pagingThumbnailPlayList: " + pagingThumbnailPlayList + " }";
    }
}
