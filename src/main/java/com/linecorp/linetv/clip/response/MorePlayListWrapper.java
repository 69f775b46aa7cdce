/*
 * Unwraps a JSON object whose morePlayList key holds one playlist, and parses that playlist into a
 * Playlist.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class MorePlayListWrapper extends JsonModel {
    /**
     * Starts as an empty Playlist, so callers get a non-null object even when the key is missing
     * or is not an object.
     */
    public Playlist morePlayList = new Playlist();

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
            if ("morePlayList".equals(name)) {
                if (token == JsonToken.START_OBJECT) {
                    // The new Playlist replaces the default and reads the nested object through to
                    // its end.
                    morePlayList = new Playlist(jp);
                    continue;
                }
            }

            parseValue(jp, token);
        }
    }

    @Override
    public String toString() {
        return "{ morePlayList: " + morePlayList + " }";
    }
}
