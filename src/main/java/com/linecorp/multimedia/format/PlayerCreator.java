package com.linecorp.multimedia.format;

import android.content.Context;
import android.os.Looper;

/**
 * Makes the VideoPlayer a LineVideoView binds; the default one plays through a
 * DelegatingMediaPlayer with callbacks on the given looper.
 */
public class PlayerCreator {
    public interface PlayerFactory {
        VideoPlayer create(Context context, Looper looper);
    }

    public static class DefaultPlayerFactory implements PlayerFactory {
        @Override
        public VideoPlayer create(Context context, Looper looper) {
            return new VideoPlayer(context, looper, null);
        }
    }
}
