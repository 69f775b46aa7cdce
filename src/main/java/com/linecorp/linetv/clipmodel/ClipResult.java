/*
 * Maps a clip result holding ClipInfo entries, a more-pages flag, two separate count fields and an
 * optional nested page of recommended clips. parse reads keys until the object's END_OBJECT. A key
 * is stored only when its value has the expected token type. A missing or mistyped key leaves its
 * field at the Java default: null, false or 0.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ClipResult extends JsonModel {
    public JsonModelList<ClipInfo> clips;
    public boolean hasMore;
    public ClipPage recommendedClips;
    /**
     * Filled from the "total" key and kept apart from totalCount; each is stored as sent, and
     * nothing checks either against the size of clips.
     */
    public int total;
    public int totalCount;

    public ClipResult() {
    }

    public ClipResult(JsonParser jsonParser) throws IOException {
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
                if ("clipList".equals(currentName)) {
                    if (nextToken == JsonToken.START_ARRAY) {
                        this.clips = new JsonModelList<>(jsonParser, ClipInfo.class);
                        continue;
                    }
                } else if ("moreYn".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_TRUE || nextToken == JsonToken.VALUE_FALSE) {
                        this.hasMore = jsonParser.getBooleanValue();
                        continue;
                    }
                } else if ("total".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        // Jackson's getIntValue throws a parse exception when the JSON integer
                        // does not fit in an int, and that ends the whole parse.
                        this.total = jsonParser.getIntValue();
                        continue;
                    }
                } else if ("totalCount".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.totalCount = jsonParser.getIntValue();
                        continue;
                    }
                } else if ("recommendClipList".equals(currentName)) {
                    if (nextToken == JsonToken.START_OBJECT) {
                        // The nested ClipPage reads tokens up to its own END_OBJECT, so this loop
                        // then continues with the next key of the outer object.
                        this.recommendedClips = new ClipPage(jsonParser);
                        continue;
                    }
                }
                // Unknown keys and unexpected token types are skipped
                parseValue(jsonParser, nextToken);
            }
        }
    }

    public String toString() {
        return "{ clipList: " + this.clips + ", moreYn: " + this.hasMore + ", total: " + this.total + ", totalCount: " + this.totalCount + ", recommendClipList: " + this.recommendedClips + " }";
    }
}
