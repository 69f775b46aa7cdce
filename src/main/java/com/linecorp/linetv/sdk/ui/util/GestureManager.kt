package com.linecorp.linetv.sdk.ui.util

import android.view.View
import com.linecorp.linetv.sdk.animation.FadeController
import com.linecorp.linetv.sdk.ui.common.LVAnimateView
import com.linecorp.linetv.sdk.ui.type.LVControllerType

/**
 * Shows and hides the overlay's control areas for the gestures and buttons of the player: the
 * top, center and bottom areas normally, only the unlock area while the screen is locked. Shown
 * controls fade out after a delay when the caller asks for it (FadeController).
 */
object GestureManager {
    enum class GestureAction {
        INIT, TAP, OVERLAY, LOCK, UNLOCK, MOREVIEW, ORIENTATION_CHANGE, ETC, PAUSE, COACH_MARK,
        SEEKING, SEEKING_END, VOLUME, VOLUME_END, BRIGHTNESS, BRIGHTNESS_END, DOUBLE_TAB_NEXT, DOUBLE_TAB_PREV
    }

    private var overlay: View? = null
    private var controls: List<LVAnimateView> = emptyList()
    private var unlockArea: LVAnimateView? = null
    private var controllerVisible = false
    private var prevControllerVisible = false
    private var locked = false
    private var lockEnabled = true

    fun initGestureAnimation(overlay: View, top: LVAnimateView?, center: LVAnimateView?, bottom: LVAnimateView?, unlock: LVAnimateView?) {
        this.overlay = overlay
        controls = listOfNotNull(top, center, bottom)
        unlockArea = unlock
    }

    /** Starts with the controls hidden, unlocked. */
    fun initController() {
        FadeController.cancel()
        locked = false
        controllerVisible = false
        controls.forEach { it.setVisibilityWithoutAnimation(View.GONE) }
        unlockArea?.setVisibilityWithoutAnimation(View.GONE)
    }

    fun toGestureAction(gestureType: LVControllerType.GestureType): GestureAction =
            GestureAction.values().firstOrNull { it.name == gestureType.name } ?: GestureAction.ETC

    fun getControllerState(): Boolean = controllerVisible

    fun isPrevControllerVisible(): Boolean = prevControllerVisible

    fun setPrevState(visible: Boolean) {
        prevControllerVisible = visible
    }

    /** false when the content allows no lock: the unlock area then never shows. */
    fun setLockState(lockEnabled: Boolean) {
        this.lockEnabled = lockEnabled
    }

    /** Sets the controls to [visibility]; shown ones fade out after the delay when [fadeOut]. */
    fun applyAction(action: GestureAction, visibility: Int, fadeOut: Boolean) {
        when (action) {
            GestureAction.INIT -> {
                initController()
                return
            }
            GestureAction.LOCK -> {
                if (!lockEnabled) return
                locked = true
                controls.forEach { it.visibility = View.GONE }
            }
            GestureAction.UNLOCK -> {
                locked = false
                unlockArea?.visibility = View.GONE
            }
            else -> {
            }
        }
        val areas = if (locked) listOfNotNull(unlockArea) else controls
        areas.forEach { it.visibility = visibility }
        controllerVisible = visibility == View.VISIBLE
        if (controllerVisible && fadeOut) {
            FadeController.schedule(Runnable { applyAction(GestureAction.ETC, View.GONE, false) })
        } else {
            FadeController.cancel()
        }
    }

    /** Forgets the overlay's views and state (the overlay is cleared). */
    fun reset() {
        FadeController.cancel()
        overlay = null
        controls = emptyList()
        unlockArea = null
        controllerVisible = false
        prevControllerVisible = false
        locked = false
        lockEnabled = true
    }
}
