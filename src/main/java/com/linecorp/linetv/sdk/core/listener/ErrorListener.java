package com.linecorp.linetv.sdk.core.listener;

import kotlin.Metadata;

@FunctionalInterface
@Metadata(mv = {1, 1, 13}, d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\u0014\u0010\u0002\u001a\u00020\u00032\n\u0010\u0004\u001a\u00060\u0005j\u0002`\u0006H&\u00a8\u0006\u0007"}, d2 = {"Lcom/linecorp/linetv/sdk/core/player/external/ErrorListener;", "", "onPlayerError", "", "errorException", "Ljava/lang/Exception;", "Lkotlin/Exception;", "lvplayer-core_release"})
public interface ErrorListener {
    void onPlayerError(Exception exc);
}
