package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ScaleType;

/**
 * Groups a player's size, scale type, volume and rate settings.
 */
public interface PlayerOptions {
    int getWidth();
    int getHeight();
    void setScaleType(ScaleType scaleType);
    void setVolume(double percent);
    void setRate(float rate);
    void setSize(int width,int height);
    void enableOption();
    void disableOption();
    ScaleType getState1();
    double getVolume();
}
