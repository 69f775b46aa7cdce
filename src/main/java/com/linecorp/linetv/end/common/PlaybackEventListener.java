/*
 * Callback contract for changes of playing video, loading state and player controls.
 */
package com.linecorp.linetv.end.common;

import com.linecorp.linetv.model.BaseModel;

public interface PlaybackEventListener {
    public void onVideoChanged(BaseModel videoModel);

    public void onLoadingChanged(boolean playWhenReady);

    public void onControlsChanged(boolean reset, boolean showProgress);
}
