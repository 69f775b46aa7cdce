package com.linecorp.linetv.model.config;

import com.linecorp.linetv.config.PlayerTimeoutConfig;

/**
 * The player's time limits for the init and playing states of ads, lives and VODs, as the
 * progress bar schedules them: the defaults of the timeout settings.
 */
public enum PlayerConfig {
    INSTANCE;

    private final PlayerTimeoutConfig timeouts = new PlayerTimeoutConfig();

    public int getAdInitTimeout() {
        return timeouts.adInitTimeout;
    }

    public int getAdPlayingTimeout() {
        return timeouts.adBufferingTimeout;
    }

    public int getLiveInitTimeout() {
        return timeouts.liveInitTimeout;
    }

    public int getLivePlayingTimeout() {
        return timeouts.liveBufferingTimeout;
    }

    public int getVodInitTimeout() {
        return timeouts.vodInitTimeout;
    }

    public int getVodPlayingTimeout() {
        return timeouts.vodBufferingTimeout;
    }
}
