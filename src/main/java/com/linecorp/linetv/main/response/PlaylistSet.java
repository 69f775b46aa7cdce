/*
 * Parses one page of playlists with a flag telling whether more exist. It can be filled at once
 * from a parser or built empty and parsed later.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class PlaylistSet extends JsonModel {
    public JsonModelList<Playlist> playlist;
    public boolean hasMore;

    public PlaylistSet() {};

    /**
     * ContentsTag calls this with the parser on this object's START_OBJECT, so parse returns at
     * the matching END_OBJECT and the caller continues with its next field.
     */
    public PlaylistSet(JsonParser jp) throws IOException {
        parse(jp);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = jp.nextToken();
                if ("playlist".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        playlist = new JsonModelList<>(jp, Playlist.class);
                        continue;
                    }
                } else if ("moreYn".equals(fieldName)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        hasMore = jp.getBooleanValue();
                        continue;
                    }
                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ playlist: " + playlist + ", moreYn: " + hasMore + " }";
    }
}
