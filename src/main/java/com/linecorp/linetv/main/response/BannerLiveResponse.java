/*
 * Holds a response with a banner playlist list, a hot live list and a recent-live channel page,
 * filled by a streaming Jackson parse. parse walks the object's fields in arrival order and builds
 * each known field's model from the shared parser at its value token. Any other value, or a known
 * value of the wrong type, goes to the inherited parseValue. The nested PlaylistSortOrder enum
 * converts ordinals and labels and plays no part in parsing.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.ChannelListPage;
import com.linecorp.linetv.clipmodel.LiveContentModel;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class BannerLiveResponse extends JsonModel {
    public JsonModelList<PlaylistItemModel> bannerList;
    public JsonModelList<LiveContentModel> hotLiveList;
    public ChannelListPage recentLive;
    /**
     * parse never assigns this, so it stays RANK unless a caller sets it; toString also leaves it
     * out.
     */
    public PlaylistSortOrder sortOrder = PlaylistSortOrder.RANK;

    @Override
    public void parse(JsonParser jp) throws IOException {

        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                // Moves from the field name to its value token. Each branch checks that token's
                // type, so a bannerList sent as an object instead of an array is not built as a
                // list but falls through to parseValue.
                JsonToken token = jp.nextToken();
                if ("bannerList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        bannerList = new JsonModelList<>(jp, PlaylistItemModel.class);
                        continue;
                    }
                } else if ("hotLiveList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        hotLiveList = new JsonModelList<>(jp, LiveContentModel.class);
                        continue;
                    }
                } else if ("recentLive".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        recentLive = new ChannelListPage(jp);
                        continue;
                    }
                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ bannerList:" + bannerList + ", hotLiveList: " + hotLiveList + ", recentLive: " + recentLive + " }";
    }

    public enum PlaylistSortOrder {
        RECENT,
        RANK;

        /**
         * Maps 0 to RECENT and 1 to RANK by comparing with each constant's ordinal; any other
         * number, such as 2 or -1, returns null, so callers must check the result.
         */
        public static PlaylistSortOrder fromOrdinal(int ordinal) {
            if (ordinal == RECENT.ordinal()) {
                return RECENT;
            } else if (ordinal == RANK.ordinal()) {
                return RANK;
            } else {
                return null;
            }
        }

        /**
         * RANK's label is "POPULAR", not its constant name. A null argument throws
         * NullPointerException at the switch; the trailing null is reached only by a constant that
         * has no case.
         */
        public static String getLabel(PlaylistSortOrder showType) {
            switch (showType) {
                case RECENT:
                    return "RECENT";
                case RANK:
                    return "POPULAR";
            }
            return null;
        }
    }

}
