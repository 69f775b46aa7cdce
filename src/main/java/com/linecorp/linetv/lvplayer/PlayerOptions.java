package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ScaleType;

/**
 * Groups a player's video size, renderer size, scale type and rate, zoom layout and play speed settings.
 */
public interface PlayerOptions {
    int getVideoWidth();
    int getVideoHeight();
    void setScaleType(ScaleType scaleType);
    void setScaleRate(double rate);
    void setPlaySpeed(float speed);
    void setRendererSize(int width,int height);
    void applyVideoLayout();
    void resetSurface();
    ScaleType getScaleType();
    double getScaleRate();
}
