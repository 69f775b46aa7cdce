package com.linecorp.linetv.sdk.ui.common;

/**
 * The playback controls' bound data: what a control bar of the transport row shows.
 */
public final class LVPlaybackControlsPresenter {
    private LVPlaybackControlsPresenter() {
    }

    public static class BoundData extends LVControlBarPresenter.BoundData {
    }
}
