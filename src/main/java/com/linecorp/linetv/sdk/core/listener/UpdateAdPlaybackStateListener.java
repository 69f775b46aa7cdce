package com.linecorp.linetv.sdk.core.listener;

import com.google.android.exoplayer2.source.ads.AdPlaybackState;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 13}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006"}, d2 = {"Lcom/linecorp/linetv/sdk/core/player/external/UpdateAdPlaybackStateListener;", "", "onUpdateAdPlaybackState", "", "adPlaybackState", "Lcom/google/android/exoplayer2/source/ads/AdPlaybackState;", "lvplayer-core_release"})
public interface UpdateAdPlaybackStateListener {
    void onUpdateAdPlaybackState(AdPlaybackState adPlaybackState);
}
