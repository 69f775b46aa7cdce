package com.linecorp.linetv.lvplayer;

/**
 * IllegalArgumentException is unchecked, so callers are not forced to catch it.
 */
public interface PlaybackControl {
    void setTrack(int trackid) throws IllegalArgumentException;
    void setSpeed(int speed) throws IllegalArgumentException;
    void play() throws IllegalArgumentException;
    void pause() throws IllegalArgumentException;
    void stop() throws IllegalArgumentException;
    boolean isPlaying();
    void seekToStart() throws IllegalArgumentException;
    void mute();
    void unmute();
    int getCurrentPosition();
    int getDuration();
}
