/*
 * Base for the player's option panels, whose subclasses call its final helpers to apply a panel
 * choice and close the panel. A choice is compared with the current state in
 * PlayerViewController's PlayInfo, and the controller is told only when it differs. dismissPanel
 * then takes the shared controllerComponent out of the overlay with an animation in landscape, or
 * out of the activity's floating views in portrait. It then dismisses the component's popup and
 * clears the field.
 */
package com.linecorp.linetv.lvplayer.ads;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;

public abstract class PanelController {

    public enum Orientation {
        Landscape, Portrait
    }

    public interface Callback {
        public void onComplete();
    }

    protected PlayerViewController playerController;
    protected LVPlayerFragment view;

    public PanelController(LVPlayerFragment view, PlayerViewController controller) {
        this.playerController = controller;
        this.view = view;
    }
    /**
     * Quality names are compared case-insensitively, so "720p" against "720P" counts as unchanged
     * and sends nothing. Without a current quality, the configured default name is the reference.
     */
    protected final void selectPlaylistItem(int index) {

        PlayInfo info = playerController.getPlayInfo();

        String name = info.qualityInfos.get(index).quality;
        String prevName = AppConfig.Constants.defaultQuality;
        if (info.getCurrentQualityInfo() != null) {
            prevName = info.getCurrentQualityInfo().quality;
        }
        boolean isEqualQuality = name.equalsIgnoreCase(prevName);
        if (!isEqualQuality) {
            playerController.notifyQualityChanged(info, index);
        }
    }

    public void onDisplayChanged(boolean displayed) {

    }

    /**
     * A track change is detected by comparing the option tags at trackIndex and index, not the
     * indices themselves. In portrait the component is hidden at once; in landscape it stays
     * visible so the slide-out can play. The portrait branch casts the host activity to
     * EndTopActivity, which throws ClassCastException for any other activity.
     */
    protected final void dismissPanel(Orientation orientation, final int index) {
        if (playerController == null)
            return;

        PlayInfo info = playerController.getPlayInfo();

        String prevKey = info.tracks.get(info.trackIndex).option.getTag();
        String curKey = info.tracks.get(index).option.getTag();

        if (playerController.controllerComponent != null && orientation != Orientation.Landscape) {
            playerController.controllerComponent.setVisibility(View.GONE);
        }

        if (!prevKey.equals(curKey)) {
            playerController.onQualitySelected(info, index);
        }

        if (orientation == Orientation.Landscape) {
            // The component is handed over before the field is cleared below; the animation
            // listener keeps its own reference, so the later removal still finds it.
            removeViewWithAnimation(playerController.controllerComponent, R.anim.slide_out_to_bottom);
            playerController.overlayLayout.setVisibility(View.GONE);
        }
        else if (orientation == Orientation.Portrait) {
            EndTopActivity ma = (EndTopActivity) view.getActivity();
            ma.removeFloatingView(playerController.controllerComponent);
        }
        if (playerController.controllerComponent != null) {
            playerController.controllerComponent.dismissPopup();
        }
        playerController.controllerComponent = null;
    }

    /**
     * orientation is unused here. The component is only hidden and its popup dismissed, not
     * removed from a layout, and any exception is printed and swallowed.
     */
    protected final void dismissPanelAndSelect(Orientation orientation, int prevIndex, int curIndex) {
        try {
            if (playerController == null) return;
            if (playerController.controllerComponent == null) return;

            playerController.controllerComponent.setVisibility(View.GONE);
            if (prevIndex != curIndex) {
                playerController.onZoomModeSelected(curIndex);
            }
            playerController.controllerComponent.dismissPopup();
            playerController.controllerComponent = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An animId of zero or less removes the target at once. Otherwise the animation-end callback
     * posts the removal to a new Handler on the current thread, so it runs after the callback
     * returns. A null target skips the animation and only hides the overlay.
     */
    protected final void removeViewWithAnimation(final View target, int animId) {
        if (animId > 0) {
            Animation anim = AnimationUtils.loadAnimation((EndTopActivity)view.getActivity(), animId);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        if (playerController != null && playerController.overlayLayout != null && target != null) {
                            final Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        playerController.overlayLayout.removeView(target);
                                    } catch (Exception e) {
                                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    }
                }
            });
            if (target != null) {
                target.startAnimation(anim);
            }else {
                playerController.overlayLayout.setVisibility(View.GONE);
            }
        }
        else {
            playerController.overlayLayout.removeView(target);
            playerController.overlayLayout.setVisibility(View.GONE);
        }
    }

}
