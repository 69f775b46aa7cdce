/*
 * Describes what plays after the current item, read from JSON: the next episode id, a playlist
 * number, a list of next clip numbers and whether more follow. currentClipIndex is neither read
 * from JSON nor printed, so it holds only what callers set and starts at 0.
 */
package com.linecorp.linetv.model.player;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

public class TVContinuousPlayBack extends JsonModel {
    private static final String TAG                            = "TVContinuousPlayBack";

    private static final String JSON_NEXT_EPISODE_ID           = "nextEpisodeId";
    private static final String JSON_NEXT_PLAYLIST_NO          = "nextPlaylistNo";
    private static final String JSON_NEXT_CLIP_NOS             = "nextClipNos";
    private static final String JSON_HAS_MORE                  = "hasMore";

    public long nextEpisodeId;
    public int nextPlaylistNo;
    /**
     * Starts as an empty list, so it is never null after construction; loadJson appends to it, so
     * parsing into the same instance twice keeps the earlier numbers.
     */
    public ArrayList<Integer> nextClipNos = new ArrayList<>();
    public boolean hasMore;

    public int currentClipIndex;

    public TVContinuousPlayBack() {
    }
    
    public TVContinuousPlayBack(JsonParser jp) throws IOException {
        loadJson(jp);
    }

    /**
     * Reads pairs until END_OBJECT; a null parser leaves the ids at 0, hasMore false and the list
     * empty.
     */
    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if(jp == null) {
            return ;
        }

        while(jp.nextToken() != JsonToken.END_OBJECT) {

            String fieldname = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                continue;
            }
            JsonToken nextToken = jp.nextToken();

            if(JSON_NEXT_EPISODE_ID.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                    nextEpisodeId = jp.getLongValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if(JSON_NEXT_PLAYLIST_NO.equals(fieldname)) {
                if (nextToken == JsonToken.VALUE_NUMBER_INT) {
                    nextPlaylistNo = jp.getIntValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_HAS_MORE.equals(fieldname)) {
                // Only true or false tokens set hasMore; a quoted "true" is a string token and
                // leaves it unchanged.
                if (nextToken == JsonToken.VALUE_FALSE || nextToken == JsonToken.VALUE_TRUE) {
                    hasMore = jp.getBooleanValue();
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else if (JSON_NEXT_CLIP_NOS.equals(fieldname)) {
                // Walks the array here instead of using ignoreUnknownField: [101, 102] gives
                // nextClipNos [101, 102], and entries that are not numbers, such as strings, are
                // passed over without error.
                if (nextToken == JsonToken.START_ARRAY) {
                    // read numeric entries until the array closes
                    while (true) {
                        JsonToken arrayToken = jp.nextToken();
                        if (arrayToken == JsonToken.END_ARRAY) {
                            break;
                        } else if (arrayToken == JsonToken.VALUE_NUMBER_FLOAT ||
                                arrayToken == JsonToken.VALUE_NUMBER_INT) {
                            try {
                                // getIntValue converts float entries to int and throws for values
                                // outside the int range; the catch prints that error and drops
                                // only that entry, so the rest of the array is still read.
                                nextClipNos.add(jp.getIntValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    ignoreUnknownField(jp, nextToken);
                }
            } else {
                ignoreUnknownField(jp, nextToken);
            }
        }
    }

    @Override
    public String toString() {
        return "{" +
                " nextEpisodeId: " + nextEpisodeId +
                ", nextPlaylistNo: " + nextPlaylistNo +
                ", nextClipNos: " + nextClipNos +
                ", hasMore: " + hasMore +
                " }";
    }
}
