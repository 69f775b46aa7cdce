/*
 * Maps a tag search response made of several independent result sections: clips, playlists,
 * channels and related tags. It also holds the searched tag's id, name, image URL and content
 * type. Each nested object or array goes to its own model with the same parser, which reads up to
 * that section's closing token. This loop then resumes at the next key of the outer object. A
 * section missing from the response stays null, so callers check each one before use.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;
import java.util.List;

public class TagSearchResult extends JsonModel {
    public ClipResult clipResult;
    public ChannelListResponse channelResult;
    public String contentsTagType;
    public PlaylistPage playlistResult;
    /**
     * Declared as a plain List; parse fills it with a JsonModelList of TagInfo built from the
     * "relateTagList" array.
     */
    public List<TagInfo> relatedTags;
    public String tagImageUrl;
    /**
     * The explicit 0 and null equal the Java defaults. They remain when the response omits tagId
     * or tagName, or sends either with another token type.
     */
    public int tagId = 0;
    public String tagName = null;

    @Override // com.linecorp.linetv.model.JsonModel
    public void parse(JsonParser jsonParser) throws IOException {
        if (jsonParser == null) {
            return;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String currentName = jsonParser.getCurrentName();
            if (!TextUtils.isEmpty(currentName)) {
                JsonToken nextToken = jsonParser.nextToken();
                if ("clipResult".equals(currentName)) {
                    // Each section needs its opening token: a "clipResult" sent as an array or as
                    // JSON null goes to parseValue, and clipResult stays null.
                    if (nextToken == JsonToken.START_OBJECT) {
                        this.clipResult = new ClipResult(jsonParser);
                        continue;
                    }
                } else if ("playlistResult".equals(currentName)) {
                    if (nextToken == JsonToken.START_OBJECT) {
                        this.playlistResult = new PlaylistPage(jsonParser);
                        continue;
                    }
                } else if ("channelResult".equals(currentName)) {
                    if (nextToken == JsonToken.START_OBJECT) {
                        // ChannelListResponse receives the parser positioned on the section's
                        // START_OBJECT, just as ClipResult and PlaylistPage do above.
                        this.channelResult = new ChannelListResponse(jsonParser);
                        continue;
                    }
                } else if ("relateTagList".equals(currentName)) {
                    if (nextToken == JsonToken.START_ARRAY) {
                        this.relatedTags = new JsonModelList<>(jsonParser, TagInfo.class);
                        continue;
                    }
                } else if ("tagImageUrl".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.tagImageUrl = jsonParser.getText();
                        continue;
                    }
                } else if ("contentsTagType".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.contentsTagType = jsonParser.getText();
                        continue;
                    }
                } else if ("tagId".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.tagId = jsonParser.getIntValue();
                        continue;
                    }
                } else if ("tagName".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_STRING) {
                        this.tagName = jsonParser.getText();
                        continue;
                    }
                }
                // Unknown keys and unexpected token types are skipped
                parseValue(jsonParser, nextToken);
            }
        }
    }

    public String toString() {
        return "{ clipResult: " + this.clipResult + ", playlistResult: " + this.playlistResult + ", channelResult: " + this.channelResult + ", relateTagList: " + this.relatedTags + ", tagImageUrl: " + this.tagImageUrl + ", contentsTagType: " + this.contentsTagType + ", tagId: " + this.tagId + ", tagName: " + this.tagName + " }";
    }
}
