/*
 * Parses a watch list by handing the parser straight to a JsonModelList of ClipInfo without
 * reading any field names, so the current JSON value itself is taken as the list.
 */
package com.linecorp.linetv.main.response;

import com.fasterxml.jackson.core.JsonParser;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class WatchListResponse extends JsonModel {
    public JsonModelList<ClipInfo> watchList;

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            watchList = new JsonModelList<>(jp, ClipInfo.class, 0);
        }
    }

    @Override
    public String toString() {
        return "{ watchList: " + watchList + " }";
    }
}
