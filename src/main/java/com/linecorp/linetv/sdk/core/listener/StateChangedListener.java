package com.linecorp.linetv.sdk.core.listener;

import com.linecorp.linetv.sdk.player.type.LVState;

import kotlin.Metadata;

@FunctionalInterface
@Metadata(mv = {1, 1, 13}, d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bg\u0018\u00002\u00020\u0001J\u001f\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a2\u0006\u0002\u0010\b\u00a8\u0006\t"}, d2 = {"Lcom/linecorp/linetv/sdk/core/player/external/StateChangedListener;", "", "onStateChanged", "", "currentWindowIndex", "", "state", "Lcom/linecorp/linetv/sdk/core/player/type/LVState$PlayerState;", "(Ljava/lang/Integer;Lcom/linecorp/linetv/sdk/core/player/type/LVState$PlayerState;)V", "lvplayer-core_release"})
public interface StateChangedListener {
    void onStateChanged(Integer currentWindowIndex, LVState.PlaybackState playbackState);
}
