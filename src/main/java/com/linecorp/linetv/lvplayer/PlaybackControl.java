/*
 * Transport controls for a player: prepare, start (optionally at a millisecond position), seek,
 * pause, stop, close, release, and query playing state, position and duration.
 */
package com.linecorp.linetv.lvplayer;

public interface PlaybackControl {
    void startAt(int msec) throws IllegalArgumentException;
    void seekTo(int msec) throws IllegalArgumentException;
    void prepareAsync() throws IllegalArgumentException;
    void pause() throws IllegalArgumentException;
    void start() throws IllegalArgumentException;
    boolean isPlaying();
    void stop() throws IllegalArgumentException;
    void close();
    void release();
    int getCurrentPosition();
    int getDuration();
}
