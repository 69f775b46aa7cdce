package com.linecorp.linetv.model.config;

import com.linecorp.linetv.config.ChannelPushConfig;

/**
 * The app's channel push switch: whether a channel that the user becomes a fan of starts with
 * its pushes on (the push setting's default).
 */
public enum AppConfig {
    INSTANCE;

    private final ChannelPushConfig channelPushConfig = new ChannelPushConfig();

    public boolean isStreamingEnabled() {
        return channelPushConfig.channelPush;
    }
}
