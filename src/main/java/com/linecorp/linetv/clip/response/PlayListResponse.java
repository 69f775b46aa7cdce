/*
 * Reads a page of playlists from a JSON object: the playlist array, whether more pages exist, and
 * a flag recording whether the array had any entries.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class PlayListResponse extends JsonModel {
    public PlayListResponse() {

    }

    public PlayListResponse(JsonParser in) throws IOException {
        this.parse(in);
    }

    public JsonModelList<Playlist> playList;
    public boolean moreAvailable;
    /**
     * Used as a flag: 1 once a non-empty playList array is parsed, 0 otherwise. An empty array or
     * a missing key leaves it 0.
     */
    public int hasItems;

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
            if ("playList".equals(fieldname)) {
                if (token == JsonToken.START_ARRAY) {
                    playList = new JsonModelList<Playlist>(in, Playlist.class);
                    // The flag is derived here, not read from any key. A list of 2 playlists sets
                    // hasItems to 1, while an empty list leaves it unchanged.
                    if (playList != null && playList.size() > 0) {
                        hasItems = 1;
                    }
                    continue;
                }
            } else if ("moreYn".equals(fieldname)) {
                // moreYn must be a JSON boolean; other forms fall through to parseValue.
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                    moreAvailable = in.getBooleanValue();
                    continue;
                }
            }
            parseValue(in, token);
        }
    }

    @Override
    public String toString() {
        return "{ playList: " + playList +
               ", moreYn: " + moreAvailable +
               " }";
    }
}
