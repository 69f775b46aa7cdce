/*
 * Playback phases that the overlay and thumbnail react to in VideoContentView.updatePlayback.
 */
package com.linecorp.advertise.family.view.video;

public enum VideoState {

    LOADING, READY, PLAY, FINISH,
}
