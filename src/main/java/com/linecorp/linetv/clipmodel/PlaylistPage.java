/*
 * Maps a JSON page of playlists into a list of Playlist entries, a more-pages flag and a total
 * count. parse expects the caller to have read the object's opening brace, and it returns on the
 * matching END_OBJECT. That lets TagSearchResult parse a nested "playlistResult" object and then
 * carry on with its own keys.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class PlaylistPage extends JsonModel {
    public boolean hasMore;
    /**
     * Null, not an empty list, when the "playlistList" key is absent or its value is not an array.
     */
    public JsonModelList<Playlist> playlists;
    public int totalCount;

    public PlaylistPage() {
    }

    public PlaylistPage(JsonParser jsonParser) throws IOException {
        parse(jsonParser);
    }

    @Override // com.linecorp.linetv.model.JsonModel
    public void parse(JsonParser jsonParser) throws IOException {
        if (jsonParser == null) {
            return;
        }
        while (true) {
            if (jsonParser.nextToken() == JsonToken.END_OBJECT) {
                return;
            }
            String currentName = jsonParser.getCurrentName();
            if (!TextUtils.isEmpty(currentName)) {
                JsonToken nextToken = jsonParser.nextToken();
                // JsonModelList receives the parser positioned on START_ARRAY, with Playlist.class
                // as the element type.
                if ("playlistList".equals(currentName)) {
                    if (nextToken == JsonToken.START_ARRAY) {
                        this.playlists = new JsonModelList<>(jsonParser, Playlist.class);
                        continue;
                    }
                } else if ("moreYn".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_TRUE || nextToken == JsonToken.VALUE_FALSE) {
                        this.hasMore = jsonParser.getBooleanValue();
                        continue;
                    }
                } else if ("totalCount".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        // Read independently of playlists; nothing here checks that it equals
                        // playlists.size().
                        this.totalCount = jsonParser.getIntValue();
                        continue;
                    }
                }
                // Unknown keys and unexpected token types are skipped
                parseValue(jsonParser, nextToken);
            }
        }
    }

    public String toString() {
        return "{ playlistList: " + this.playlists + ", moreYn: " + this.hasMore + ", totalCount: " + this.totalCount + " }";
    }
}
