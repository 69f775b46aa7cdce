package com.linecorp.advertise.family.view.video.player;

/**
 * Button actions of the full-screen player, broadcast by name in the "event" extra of a
 * "video_player_event" intent.
 */
public enum PlayerAction {
    ACTION_BUTTON_CLICK_WHILE_PLAYING,
    ACTION_BUTTON_CLICK_AFTER_PLAY_FINISH;

    public static PlayerAction fromEvent(String event) {
        return valueOf(event);
    }
}
