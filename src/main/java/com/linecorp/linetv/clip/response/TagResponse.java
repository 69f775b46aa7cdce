/*
 * Reads the response for a tag view: the current clip, the clips and playlists under the tag, the
 * current playlist, and the tag's id, name and contents type. Objects and arrays are handed to
 * their own model or JsonModelList constructors on the same parser, while scalar values are read
 * here. toString builds its text through JsonBuilder, adding each field under its key.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.support.JsonBuilder;

import java.io.IOException;

public class TagResponse extends JsonModel {
    public ClipInfo currentClip;
    public JsonModelList<ClipInfo> tagClipList;
    public JsonModelList<Playlist> tagPlaylistList;
    public Playlist currentPlayList;
    //	태그아이디
    public int tagId;
    //	태그명
    public String tagName;
    public String contentsType;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser != null) {
            String currentName;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (TextUtils.isEmpty(currentName)) {
                    continue;
                }

                // Each key is matched together with its value token: the two lists need
                // START_ARRAY, and currentClip and currentPlayList need START_OBJECT. A null value
                // therefore leaves the field null and goes to parseValue.
                JsonToken token = parser.nextToken();
                if ("currentClip".equals(currentName) && token == JsonToken.START_OBJECT) {
                    currentClip = new ClipInfo(parser);
                } else if ("tagClipList".equals(currentName) && token == JsonToken.START_ARRAY) {
                    tagClipList = new JsonModelList<ClipInfo>(parser, ClipInfo.class);
                } else if ("tagPlaylistList".equals(currentName) && token == JsonToken.START_ARRAY) {
                    tagPlaylistList = new JsonModelList<Playlist>(parser, Playlist.class);
                } else if ("currentPlayList".equals(currentName) && token == JsonToken.START_OBJECT) {
                    currentPlayList = new Playlist(parser);
                } else if ("tagId".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
                    // A tagId beyond the int range makes getIntValue throw, which ends parse with
                    // that exception.
                    tagId = parser.getIntValue();
                } else if ("tagName".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    tagName = parser.getText();
                } else if ("contentsType".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    contentsType = parser.getText();
                } else {
                    parseValue(parser, token);
                }
            } //	while
        }
    }

    @Override
    public String toString() {
        // Lists go through addArray and single models through addJson, each under the same key
        // that parse reads it from.
        return new JsonBuilder()
                .addJson("currentClip", currentClip)
                .addArray("tagClipList", tagClipList)
                .addArray("tagPlaylistList", tagPlaylistList)
                .addJson("currentPlayList", currentPlayList)
                .addInt("tagId", tagId)
                .addString("tagName", tagName)
                .addString("contentsType", contentsType)
                .toString();
    }
}
