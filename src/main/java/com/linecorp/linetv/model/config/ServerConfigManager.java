package com.linecorp.linetv.model.config;

import com.linecorp.linetv.config.VodPlayerConfig;

/**
 * The server's player settings that the clip end screen reads: the default stream type of VODs
 * ("abs" or "pd"; the VOD player setting's default).
 */
public enum ServerConfigManager {
    INSTANCE;

    private final VodPlayerConfig vodPlayerConfig = new VodPlayerConfig();

    public String getDefaultStreamType() {
        return vodPlayerConfig.streamingType;
    }
}
