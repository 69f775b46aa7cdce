/*
 * Reads a live item that also carries a channel name and converts it to a ClipInfo for playback.
 * parse replaces the inherited parser with one that also takes channelName and accepts counts as
 * either strings or integers. toPlayItem then turns those count strings into numbers through
 * parseCount.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.badge.LiveStatus;

import java.io.IOException;

/**
 * Unlike the parent parser, this one does not read movetoClipNo, so that inherited field keeps its
 * default of -1.
 */
public class ChannelLiveItemModel extends LiveItemModel {
    public String channelName;

    private static final String JSON_KEY_THUMBNAIL_URL = "thumbnailUrl";
    private static final String JSON_KEY_PLAY_COUNT = "playCount";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_LIVE_NO = "liveNo";
    private static final String JSON_KEY_LIVE_STATUS = "liveStatus";
    private static final String JSON_KEY_CHANNEL_NAME = "channelName";
    private static final String JSON_KEY_LIKEIT_COUNT = "likeitCount";
    private static final String JSON_KEY_LIVE_START_DATE = "liveStartDate";
    private static final String JSON_KEY_LIVE_END_DATE = "liveEndDate";

    @Override
    public void parse(JsonParser input) throws IOException {
        if (input == null) {
            return;
        }

        // Assumes the parser is already on the item's START_OBJECT; each pass reads a name, steps
        // to its value, and the loop stops at the next END_OBJECT.
        for (JsonToken token = input.nextToken(); token != JsonToken.END_OBJECT; token = input.nextToken()) {
            final String fieldName = input.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }
            JsonToken type = input.nextToken();
            if (JSON_KEY_CHANNEL_NAME.equals(fieldName)) {
                if (type == JsonToken.VALUE_STRING) {
                    this.channelName = input.getText();
                    continue;
                }
            } else if (JSON_KEY_THUMBNAIL_URL.equals(fieldName)) {
                if (type == JsonToken.VALUE_STRING) {
                    this.thumbnailUrl = input.getText();
                    continue;
                }
            } else if (JSON_KEY_PLAY_COUNT.equals(fieldName)) {
                // An integer count is kept as its text, so 1234 is stored as "1234" and the field
                // stays a String either way.
                if (type == JsonToken.VALUE_STRING || type == JsonToken.VALUE_NUMBER_INT) {
                    this.playCount = input.getText();
                    continue;
                }
            } else if (JSON_KEY_TITLE.equals(fieldName)) {
                if (type == JsonToken.VALUE_STRING) {
                    this.title = input.getText();
                    continue;
                }
            } else if (JSON_KEY_LIVE_NO.equals(fieldName)) {
                if (type == JsonToken.VALUE_NUMBER_INT) {
                    this.liveNo = input.getIntValue();
                    continue;
                }
            } else if (JSON_KEY_LIVE_STATUS.equals(fieldName)) {
                if (type == JsonToken.VALUE_STRING) {
                    this.liveStatus = LiveStatus.parse(input.getText());
                    continue;
                }
            } else if (JSON_KEY_LIKEIT_COUNT.equals(fieldName)) {
                if (type == JsonToken.VALUE_STRING || type == JsonToken.VALUE_NUMBER_INT) {
                    this.likeitCount = input.getText();
                    continue;
                }
            } else if (JSON_KEY_LIVE_START_DATE.equals(fieldName)) {
                if (type == JsonToken.VALUE_STRING) {
                    this.liveStartDate = input.getText();
                    continue;
                }
            } else if (JSON_KEY_LIVE_END_DATE.equals(fieldName)) {
                if (type == JsonToken.VALUE_STRING) {
                    this.liveEndDate = input.getText();
                    continue;
                }
            }
            // Known keys with an unexpected token type, such as a numeric title, also land here
            // and are not stored in their field.
            parseValue(input, type);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ channelName: ").append(channelName)
                .append(", thumbnailUrl: ").append(thumbnailUrl)
                .append(", playCount: ").append(playCount)
                .append(", title: ").append(title)
                .append(", liveNo: ").append(liveNo)
                .append(", liveStatus: ").append(liveStatus)
                .append(", likeitCount: ").append(likeitCount)
                .append(", liveStartDate: ").append(liveStartDate)
                .append(", liveEndDate: ").append(liveEndDate)
                .append(" }");
        return builder.toString();
    }

    @Override
    public ClipInfo toPlayItem() {
        ClipInfo playItem = new ClipInfo();
        // Always uses liveNo as the clip number; unlike LiveItemModel.toPlayItem, there is no
        // switch to movetoClipNo.
        playItem.clipNo = liveNo;
        playItem.clipTitle = title;
        playItem.liveStartDate = liveStartDate;
        // playCount and likeitCount may be missing, grouped (for example "1,234") or
        // non-numeric; values that cannot be read become 0.
        playItem.playCount = parseCount(playCount);
        playItem.likeitPoint = parseCount(likeitCount);
        playItem.liveEndDate = liveEndDate;
        playItem.channelName = channelName;
        // Inherited value, ON_AIR_TOP unless something assigns it.
        playItem.navigation = navigation;
        playItem.navigationTab = ContentSection.PLAYLIST;
        playItem.thumbnailUrl = thumbnailUrl;
        return playItem;
    }

    /**
     * Commas are removed before trimming, so " 1,234 " gives 1234 and "-5" gives -5. Text such as
     * "1.2K", or a number beyond the long range, throws NumberFormatException and yields 0.
     */
    private static long parseCount(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
