/*
 * Reads one playlist entry from a JSON object with a streaming Jackson parser, keeps it in public
 * fields, and can turn it into a ClipModel. The parser is expected on the object's START_OBJECT
 * token, as the sibling models pass it, and loadJson consumes tokens up to that object's
 * END_OBJECT. Each known field is set only when its value has the expected JSON token type;
 * anything else goes to ignoreUnknownField and the field keeps its default.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class PlaylistItemModel extends JsonModel {

    private static final String JSON_CLIP_NO = "clipNo";
    private static final String JSON_CHANNEL_ID = "channelId";
    private static final String JSON_CLIP_COUNT = "clipCount";
    private static final String JSON_NAVIGATION = "navigation";
    private static final String JSON_NAVIGATION_TAB = "navigationTab";
    private static final String JSON_THUMBNAIL_URL = "thumbnailUrl";
    private static final String JSON_PLAYLIST_NO = "playlistNo";
    private static final String JSON_PLAYLIST_TITLE = "playlistTitle";
    private static final String JSON_MUSIC_UI_EXPOSURE = "musicUIExposure";

    public int clipNo;

    public String channelId;
    public long clipCount;
    /**
     * Stays CHANNEL_TOP when the JSON has no navigation field or gives it as a non-string.
     */
    public NavigationType navigation = NavigationType.CHANNEL_TOP;
    public NavigationTabType navigationTab;

    public String thumbnailUrl;
    public int playlistNo;
    public String playlistTitle;
    public boolean musicUIExposure;

    public PlaylistItemModel() {}

    /**
     * A null parser leaves every field at its default, with navigation CHANNEL_TOP and the rest
     * zero, false or null.
     */
    public PlaylistItemModel(JsonParser jp) throws IOException {
        this();
        loadJson(jp);
    }

    @Override
    public void loadJson(JsonParser jp) throws IOException {

        if (jp == null) {
            return;
        }

        String fieldName = null;
        JsonToken token = null;

        // Each pass starts on a FIELD_NAME token; the loop ends at the first END_OBJECT it reads,
        // so any nested value must be consumed whole by whoever reads it.
        while (jp.nextToken() != JsonToken.END_OBJECT) {

            fieldName = jp.getCurrentName();

            // A null or empty name skips to the next token without reading a value.
            if (TextUtils.isEmpty(fieldName) == true) {
                continue;
            }

            // Moves onto the value, so the checks below test the value's type rather than the
            // name.
            token = jp.nextToken();

            // @formatter:off

            if (JSON_CLIP_NO.equals(fieldName) == true) {
                // A type mismatch falls through: clipNo sent as the string "12" is not set, stays
                // 0, and its token is handed to ignoreUnknownField.
                if (token == JsonToken.VALUE_NUMBER_INT) { clipNo = jp.getIntValue(); continue; }
            }
            else if (JSON_CHANNEL_ID.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_STRING) { channelId = jp.getText(); continue; }
            }
            else if (JSON_CLIP_COUNT.equals(fieldName) == true) {
                // Read as long, so a count above Integer.MAX_VALUE, such as 3000000000, still
                // fits.
                if (token == JsonToken.VALUE_NUMBER_INT) { clipCount = jp.getLongValue(); continue; }
            }
            else if (JSON_NAVIGATION.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_STRING) { navigation = NavigationType.safeParseString(jp.getText()); continue; }
            }
            else if (JSON_NAVIGATION_TAB.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_STRING) { navigationTab = NavigationTabType.safeParseString(jp.getText()); continue; }
            }
            else if (JSON_THUMBNAIL_URL.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_STRING) { thumbnailUrl = jp.getText(); continue; }
            }
            else if (JSON_PLAYLIST_NO.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_NUMBER_INT) { playlistNo = jp.getIntValue(); continue; }
            }
            else if (JSON_PLAYLIST_TITLE.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_STRING) { playlistTitle = jp.getText(); continue; }
            }
            else if (JSON_MUSIC_UI_EXPOSURE.equals(fieldName) == true) {
                if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) { musicUIExposure = jp.getBooleanValue(); continue; }
            }

            // @formatter:on

            ignoreUnknownField(jp, token);
        }

    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("{ ");

        result.append("thumbnailUrl: ").append(thumbnailUrl).append(", ");
        result.append("channelId: ").append(channelId).append(", ");
        result.append("clipCount: ").append(clipCount).append(", ");
        result.append("navigation: ").append(navigation).append(", ");
        result.append("navigationTab: ").append(navigationTab).append(", ");
        result.append("thumbnailUrl: ").append(thumbnailUrl).append(", ");
        result.append("playlistNo: ").append(playlistNo).append(", ");
        result.append("playlistTitle: ").append(playlistTitle).append(", ");
        result.append("musicUIExposure: ").append(musicUIExposure);

        result.append(" }");

        return result.toString();
    }

    /**
     * Builds a fresh ClipModel: playlistTitle becomes clipTitle, playlistNo goes to playListNo,
     * and navigationTab is always PLAYLIST whatever this entry parsed; clipCount is not carried
     * over.
     */
    public ClipModel toClip() {
        ClipModel clip = new ClipModel();
        clip.clipNo = clipNo;
        clip.navigation = navigation;
        clip.playListNo = playlistNo;
        clip.channelId = channelId;
        clip.navigationTab = NavigationTabType.PLAYLIST;
        clip.musicUIExposure = musicUIExposure;
        clip.clipTitle = playlistTitle;
        clip.thumbnailUrl = thumbnailUrl;
        return clip;
    }
}
