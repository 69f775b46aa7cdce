/*
 * Serializable snapshot of a player state and seek position, starting as DEFAULT at position 0.
 */
package com.linecorp.multimedia.ui.fullscreen;

import java.io.Serializable;

public class VideoState implements Serializable {

    private PlayerState state;

    /**
     * Defaults to 0 and is stored without any range check.
     */
    private int seekPosition;

    public VideoState() {
        state = PlayerState.DEFAULT;
    }

    public PlayerState getState() {
        return state;
    }

    public void setState(PlayerState state) {
        this.state = state;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    /**
     * Copies both fields from the given state; a null argument throws NullPointerException.
     */
    public void copyFrom(VideoState videoState) {
        state = videoState.state;
        seekPosition = videoState.seekPosition;
    }

    @Override
    public String toString() {
        return "[MMVideoState] state:" + state + ", seekPosition:" + seekPosition;
    }

    public static enum PlayerState {
        DEFAULT,
        COMPLETE,
        ERROR,
        FORCE_PAUSE
    }
}
