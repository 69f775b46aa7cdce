/*
 * Lists the search result tab types, each holding a label read from the app context's string
 * resources when the enum loads. toString returns that label, and fromString finds a type by
 * label, returning null when none matches.
 */
package com.linecorp.linetv.search;

import android.content.Context;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;

public enum SearchResultType {
    ALL(R.string.Channels_All),
    CHANNEL(R.string.Search_Channel),
    VIDEO(R.string.Search_Video),
    PLAYLIST(R.string.Search_Playlist);
    private String label;
    SearchResultType(int id) {
        Context context = LineTvApplication.getAppContext();
        label = context.getString(id);
    }
    public String toString() {
        return label;
    }

    public static SearchResultType fromString(String name) {
        SearchResultType[] searchTypes = values();
        for (SearchResultType type : searchTypes) {
            if (type.toString().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
