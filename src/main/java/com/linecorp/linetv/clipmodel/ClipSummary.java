/*
 * Maps a JSON summary of a playlist entry and converts it to a ClipInfo through toClip. The
 * summary holds a channel id, clip number, clip count, playlist number and title, thumbnail URL,
 * navigation values and a music UI flag. There is no explicit constructor, so the caller creates
 * an instance and calls parse after reading the object's opening brace. A field keeps its initial
 * value when its key is missing or its value has an unexpected token type. So navigation stays
 * CHANNEL_TOP and navigationTab stays null unless the JSON supplies strings for them.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.ui.item.card.ClipSmallPlaylistItem;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class ClipSummary extends JsonModel implements ClipSmallPlaylistItem.ClipSmallPlaylistModel {
    public String channelId;
    public int clipNo;
    public long clipCount;
    public boolean musicUiExposed;
    public int playlistNo;
    public String playlistTitle;
    public String thumbnailUrl;
    /**
     * Defaults to CHANNEL_TOP, and parse keeps that value both when the key is absent and when its
     * string names no NavigationType constant.
     */
    public NavigationType navigation = NavigationType.CHANNEL_TOP;
    public ContentSection navigationTab = null;

    @Override // com.linecorp.linetv.model.JsonModel
    public void parse(JsonParser jsonParser) throws IOException {
        if (jsonParser == null) {
            return;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            if (!TextUtils.isEmpty(currentName)) {
                JsonToken nextToken = jsonParser.nextToken();
                if ("clipNo".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.clipNo = jsonParser.getIntValue();
                        continue;
                    }
                } else if ("channelId".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.channelId = jsonParser.getText();
                        continue;
                    }
                } else if ("clipCount".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.clipCount = jsonParser.getLongValue();
                        continue;
                    }
                } else if ("navigation".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        // parseOrDefault catches the IllegalArgumentException for an unknown or
                        // wrongly cased name, logs it and returns CHANNEL_TOP. For example,
                        // "ON_AIR" yields CHANNEL_TOP.
                        this.navigation = NavigationType.parseOrDefault(jsonParser.getText());
                        continue;
                    }
                } else if ("navigationTab".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.navigationTab = ContentSection.fromString(jsonParser.getText());
                        continue;
                    }
                } else if ("thumbnailUrl".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.thumbnailUrl = jsonParser.getText();
                        continue;
                    }
                } else if ("playlistNo".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.playlistNo = jsonParser.getIntValue();
                        continue;
                    }
                } else if ("playlistTitle".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.playlistTitle = jsonParser.getText();
                        continue;
                    }
                } else if ("musicUIExposure".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_TRUE || nextToken == JsonToken.VALUE_FALSE) {
                        this.musicUiExposed = jsonParser.getBooleanValue();
                        continue;
                    }
                }
                // Unknown keys and unexpected token types are skipped
                parseValue(jsonParser, nextToken);
            }
        }
    }

    public String toString() {
        return "{ thumbnailUrl: " + this.thumbnailUrl + ", channelId: " + this.channelId + ", clipCount: " + this.clipCount + ", navigation: " + this.navigation + ", navigationTab: " + this.navigationTab + ", thumbnailUrl: " + this.thumbnailUrl + ", playlistNo: " + this.playlistNo + ", playlistTitle: " + this.playlistTitle + ", musicUIExposure: " + this.musicUiExposed + " }";
    }

    /**
     * Builds a new ClipInfo in which playlistNo goes into extraInt and playlistTitle becomes
     * clipTitle. navigationTab is always PLAYLIST, whatever value was parsed, and clipCount is not
     * carried over.
     */
    public ClipInfo toClip() {
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.clipNo = this.clipNo;
        clipInfo.navigation = this.navigation;
        clipInfo.extraInt = this.playlistNo;
        clipInfo.channelId = this.channelId;
        clipInfo.navigationTab = ContentSection.PLAYLIST;
        clipInfo.musicUiExposure = this.musicUiExposed;
        clipInfo.clipTitle = this.playlistTitle;
        clipInfo.thumbnailUrl = this.thumbnailUrl;
        return clipInfo;
    }
}
