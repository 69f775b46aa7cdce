package com.linecorp.linetv.sdk.core.listener;

import kotlin.Metadata;

@FunctionalInterface
@Metadata(mv = {1, 1, 13}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\bg\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&\u00a8\u0006\u0006"}, d2 = {"Lcom/linecorp/linetv/sdk/core/player/external/OnTextOutput;", "", "onCue", "", "text", "", "lvplayer-core_release"})
public interface OnTextOutput {
    void onCue(String text);
}
