/*
 * Reads one playlist entry, including its embedded clip, from a JSON object and implements the
 * extra-small playlist card model. Once all keys are read, the playlist's channel id and number
 * are copied into that clip, so the clip carries them as well.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.ui.item.card.ClipXsmallPlaylistItem.ClipXsmallPlaylistModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class PlaylistItem extends JsonModel implements ClipXsmallPlaylistModel {
    public String title;
    public String channelId ;
    public String channelName;
    public int clipCount;
    public int playlistNo;
    public String thumbnailUrl;
    public int playlistDisplayOrder;
    public ClipInfo clip;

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
                if ("title".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    title = parser.getText();
                } else if ("channelId".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    channelId = parser.getText();
                } else if ("channelName".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    channelName = parser.getText();
                } else if ("clipCount".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
                    clipCount = parser.getIntValue();
                } else if ("clip".equals(currentName) && token == JsonToken.START_OBJECT) {
                    // The clip is built here from the nested object, possibly before channelId or
                    // playlistNo has been read, which is why the copy below waits for the loop to
                    // end.
                    clip = new ClipInfo(parser);
                } else if ("playlistNo".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
                    playlistNo = parser.getIntValue();
                } else if ("thumbnailUrl".equals(currentName) && token == JsonToken.VALUE_STRING) {
                    thumbnailUrl = parser.getText();
                } else if ("playlistDisplayOrder".equals(currentName) && token == JsonToken.VALUE_NUMBER_INT) {
                    playlistDisplayOrder = parser.getIntValue();
                } else {
                    parseValue(parser, token);
                }
            } //	while


            // Running after the loop makes key order irrelevant: for
            // {"clip":{...},"channelId":"ch1","playlistNo":7} the clip ends with channelId "ch1"
            // and extraInt 7. An empty channelId or a playlistNo of 0 or less leaves the clip's
            // own values unchanged, and without a clip object nothing is copied.
            if (clip != null) {
                if (TextUtils.isEmpty(channelId) == false)
                    clip.channelId = channelId;
                if (playlistNo > 0)
                    clip.extraInt = playlistNo;
            }
        }

    }

    @Override
    public String toString() {
        return "{ title: " + title + ", channelId: " + channelId + ", channelName: " + channelName + ", clipCount: " + clipCount + ", playlistNo: " + playlistNo + ", thumbnailUrl: " + thumbnailUrl + ", playlistDisplayOrder: " + playlistDisplayOrder + ", clip: " + clip + " }";
    }
}
