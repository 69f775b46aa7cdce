/*
 * Holds the layout of preview thumbnails for a clip, read from JSON: an image URL, thumbnail
 * width, height and count, and a panel width. The keys are protected, so subclasses can match the
 * same names. The only constructor takes a parser, so every instance is built by running loadJson.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class TVClipPreviewThumbnailModel extends JsonModel {
    protected static final String JSON_PREVIEW_THUMBNAIL_URL    = "previewThumbnailUrl";
    protected static final String JSON_THUMBNAIL_WIDTH          = "thumbnailWidth";
    protected static final String JSON_THUMBNAIL_HEIGHT         = "thumbnailHeight";
    protected static final String JSON_THUMBNAIL_COUNT          = "thumbnailCount";
    protected static final String JSON_PANEL_WIDTH              = "panelWidth";
    
    public String previewThumbnailUrl;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int thumbnailCount;
    public int panelWidth;

    public TVClipPreviewThumbnailModel(JsonParser jp) throws IOException {
        loadJson(jp);
    }
    

    /**
     * Reads pairs until END_OBJECT; a null parser returns at once, leaving the URL null and every
     * int field 0.
     */
    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if(jp == null) {
            return ;
        }
        
        while(jp.nextToken() != JsonToken.END_OBJECT) {

            String fieldname = jp.getCurrentName();
            // Tokens with no current name are skipped, so each pass starts at a field name.
            if (TextUtils.isEmpty(fieldname)) {
                continue;
            }
            JsonToken nextToken = jp.nextToken();

            // The URL needs a string token; each dimension and the count need an integer token.
            if(JSON_PREVIEW_THUMBNAIL_URL.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_STRING) {
                    previewThumbnailUrl = jp.getText();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if(JSON_THUMBNAIL_WIDTH.equals(fieldname)) {
                // A value such as 160.5 arrives as a float token, is passed to ignoreUnknownField
                // and leaves thumbnailWidth at 0, while 160 sets it to 160.
                if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                    thumbnailWidth = jp.getIntValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_THUMBNAIL_HEIGHT.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                    thumbnailHeight = jp.getIntValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_THUMBNAIL_COUNT.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                    thumbnailCount = jp.getIntValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_PANEL_WIDTH.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                    panelWidth = jp.getIntValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else {
                // Any other name goes to ignoreUnknownField with its value token.
                ignoreUnknownField(jp, nextToken);
            }
        }
    }

    @Override
    public String toString() {
        return "{" +
                " previewThumbnailUrl: " + previewThumbnailUrl +
                ", thumbnailWidth: " + thumbnailWidth +
                ", thumbnailHeight: " + thumbnailHeight +
                ", thumbnailCount: " + thumbnailCount +
                ", panelWidth: " + panelWidth +
                " }";
    }
}
