/*
 * Maps a JSON object holding a page of ClipInfo entries, a more-pages flag and a timestamp, and
 * derives listState from whether the list is non-empty. The caller must have read the opening
 * brace, as ClipResult does when it hands its nested "recommendClipList" object here. parse
 * returns with the parser on the matching END_OBJECT.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ClipPage extends JsonModel {
    public JsonModelList<ClipInfo> clipList;
    public boolean hasMore;
    /**
     * 0 by default and set to 1 only after a non-empty "clipList" array is parsed; an empty or
     * missing list never changes it.
     */
    public int listState;
    public long timestamp;

    public ClipPage() {
    }

    public ClipPage(JsonParser jsonParser) throws IOException {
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
                        this.clipList = new JsonModelList<>(jsonParser, ClipInfo.class);
                        JsonModelList<ClipInfo> jsonModelList = this.clipList;
                        if (jsonModelList != null && jsonModelList.size() > 0) {
                            this.listState = 1;
                        }
                        continue;
                    }
                } else if ("moreYn".equals(currentName)) {
                    if (nextToken == JsonToken.VALUE_TRUE || nextToken == JsonToken.VALUE_FALSE) {
                        this.hasMore = jsonParser.getBooleanValue();
                        continue;
                    }
                } else if ("timestamp".equals(currentName)) {
                    // Only integer tokens are read; a fractional or quoted timestamp goes to
                    // parseValue and the field keeps 0 on a new instance.
                    if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                        this.timestamp = jsonParser.getLongValue();
                        continue;
                    }
                }
                // Unknown keys and unexpected token types are skipped
                parseValue(jsonParser, nextToken);
            }
        }
    }

    public String toString() {
        return "{ clipList: " + this.clipList + ", moreYn: " + this.hasMore + ", timestamp: " + this.timestamp + " }";
    }
}
