/*
 * Nests the controller's enums inside one otherwise empty class.
 */
package com.linecorp.linetv.sdk.ui.type

/**
 * The player controller's kinds of gesture, button, feedback overlay and lock state.
 */
class LVControllerType {

    /**
     * GestureManager.toGestureAction maps these by name. A name without a match, such as IDEL or
     * TAB, becomes ETC.
     */
    enum class GestureType {
        IDEL, TAP, TAB, PAUSE, COACH_MARK, SEEKING, SEEKING_END, VOLUME, VOLUME_END,
        BRIGHTNESS, BRIGHTNESS_END, DOUBLE_TAB_NEXT, DOUBLE_TAB_PREV
    }

    enum class ButtonType {
        NONE, BACK, PLAY, PAUSE, CLIP_NEXT, CLIP_PREV, FULL_PLAY_LIST, LOCK, UNLOCK, MORE,
        OVERLAY_CLOSE, OVERLAY_TAB, SCREEN_ROTATE, WATCH_NOW, WATCH_NOW_AND_LATER
    }

    enum class FeedbackType {
        ALL, VOLUME, BRIGHTNESS, DOUBLE_TAB_NEXT, DOUBLE_TAB_PREV
    }

    enum class LockState {
        LOCK, UNLOCK
    }
}
