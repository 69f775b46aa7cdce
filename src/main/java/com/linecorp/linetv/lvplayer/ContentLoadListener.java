/*
 * Callbacks reporting how loading a PlayInfo ended: a LoadResult plus an ad flag, or an error.
 */
package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.lvplayer.info.PlayInfo;

public interface ContentLoadListener {
    enum LoadResult { SUCCESS, HAS_NO_CONTENT, HAS_NO_CONTENT_EMPTY_MODEL,UNKNOWN_ERROR, AD_RESUME, URL_EXPIRED }
    void onContentLoaded(LoadResult result, PlayInfo contentPlayInfo, boolean isAd);
    void onContentLoadError(PlayInfo contentPlayInfo);
}
