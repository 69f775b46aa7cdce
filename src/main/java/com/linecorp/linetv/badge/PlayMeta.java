/*
 * Holds four URL paths (count, play time, share and play quality). They start from built-in
 * relative defaults and are replaced by sources listed in the JSON apiList. Parsing first collects
 * the apiList entries as MediaSource objects, then walks them and copies each recognised entry's
 * source into its matching field.
 */
package com.linecorp.linetv.badge;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class PlayMeta extends JsonModel {

    public JsonModelList<MediaSource> apiList;

    public String countUrl = "/rmcnmv/rmcnmv/PlayCount.json";
    public String playTimeUrl = "/videostat/videostat/PlayTime.json";
    /**
     * Unlike the other three paths, shareUrl defaults to an empty string.
     */
    public String shareUrl ="";
    public String playQualityUrl="/videostat/videostat/playQuality.json";

    public PlayMeta() {
    }

    public PlayMeta(JsonParser p) throws IOException {
        parse(p);
    }

    @Override
    public void parse(JsonParser p) throws IOException {
        if (p == null) {
            return;
        }
        while (p.nextToken() != JsonToken.END_OBJECT) {
            final String name = p.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            JsonToken t = p.nextToken();
            if ("apiList".equals(name) && t == JsonToken.START_ARRAY) {
                apiList = new JsonModelList<MediaSource>(p, MediaSource.class);
            } else {
                parseValue(p, t);
            }
        }

        // without an apiList the default urls stay
        if (this.apiList == null) {
            return;
        }

        // Matching is by exact name: "count", "playTime", "share" and "playQuality" each overwrite
        // one path. A later duplicate wins, unknown names are ignored, and a null source replaces
        // the default with null. For example, [{name:"count",source:"/x"}] sets countUrl to "/x"
        // and keeps the other three defaults.
        for (MediaSource ms : this.apiList) {
            // This check is needed because a switch on a null String throws NullPointerException.
            if (ms.name == null) {
                continue;
            }
            switch (ms.name) {
                case "count":
                    countUrl = ms.source;
                    break;
                case "playTime":
                    playTimeUrl = ms.source;
                    break;
                case "share":
                    shareUrl = ms.source;
                    break;
                case "playQuality":
                    playQualityUrl = ms.source;
            }//switch
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ apiList: ").append(apiList).append(" }");
        return sb.toString();
    }
}
