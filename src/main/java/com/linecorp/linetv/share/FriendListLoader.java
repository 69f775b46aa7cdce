/*
 * Stand-in for the loader of the user's messenger friends and groups, which the share friend picker
 * fills its list from. The real one reads the social graph through the sign-in SDK (jp.line.android.sdk), a sign-in
 * and social service that no registry serves and that is not rebuilt here: this one answers, on
 * the main thread, a successful load with no friends and no groups, so the picker shows its
 * "no friends" state.
 */
package com.linecorp.linetv.share;

import android.os.Handler;
import android.os.Looper;

public class FriendListLoader {
    public interface OnLoadListener {
        void onLoad(boolean success, FriendListData selection);
    }

    private final FriendListData data;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadListener listener;
    private boolean loading;

    public FriendListLoader(FriendListData data) {
        this.data = data;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void load() {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                data.hasMore = false;
                if (listener != null) listener.onLoad(true, data);
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loading = false;
    }
}
