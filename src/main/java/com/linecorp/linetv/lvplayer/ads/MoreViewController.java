/*
 * Builds the player's options panel in portrait or landscape form and turns each pick the user
 * makes in it into a player change, a saved setting and a tracking event. Each show method drops
 * whatever panel playerController.controllerComponent holds, builds a new PlayerMoreView, hands it
 * to the fragment with a slide animation and stores it back in that shared field. The panel's
 * listener then applies the pick through the inherited panel helpers and the setting stores.
 * hideMoreView and updateMoreView act on the panel left in that same field, so they only have an
 * effect after a show call.
 */
package com.linecorp.linetv.lvplayer.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.linetv.AppConfig.Constants;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.lvplayer.common.constants.LVPlaybackSpeedType;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.util.ZoomModeStore;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.lvplayer.view.component.PlayerMoreView;
import com.linecorp.linetv.lvplayer.view.component.PlayerPopupDialog.PopupType;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.setting.LineTvSettings;

public class MoreViewController extends PanelController {

    public MoreViewController(LVPlayerFragment view, PlayerViewController playerController) {
        super(view, playerController);
    }

    /**
     * Builds the portrait panel; the type decides whether VOD or live events are tracked, and
     * time-machine live is tracked like plain live.
     */
    public void showPortraitMoreView(final ControllerType type) {
        try {
            // The old panel is always emptied and released first, so opening the panel twice never
            // stacks two panels in the shared field.
            if (playerController.controllerComponent != null) {
                playerController.controllerComponent.removeAllViews();
                playerController.controllerComponent = null;
            }
            if (playerController.controllerComponent == null) {
                final PlayInfo playInfo = playerController.getPlayInfo();
                // This check comes after the old panel is cleared, so with no fragment the method
                // leaves no panel at all.
                if (view == null) {
                    return;
                }
                playerController.controllerComponent = new PlayerMoreView(view, ScreenOrientation.PORTRAIT, playInfo, R.layout.lv_player_more_view_portrait);
                view.addMoreActionView(ScreenOrientation.PORTRAIT, null, playerController.controllerComponent, R.anim.slide_in_from_bottom);
                playerController.controllerComponent.setOnMoreViewListener(new PlayerMoreView.OnMoreViewListener() {
                    @Override
                    public void onMoreViewAction(PopupType action, int selection) {
                        // The play info is read again at each pick, not captured at build time, so
                        // picks act on the stream that is playing then.
                        final PlayInfo playInfo = playerController.getPlayInfo();
                        String current, entry;

                        switch (action) {
                            case Quality:
                                // The default quality covers streams with no current quality info.
                                // Picking "720P" while "720p" plays matches case-insensitively, so
                                // nothing is switched or tracked.
                                current = Constants.DEFAULT_QUALITY;

                                if (playInfo.getCurrentQualityInfo() != null) {
                                    current = playInfo.getCurrentQualityInfo().quality;
                                }
                                // The selection is a direct index into qualityInfos, so the
                                // panel's rows must keep that list's order.
                                entry = playInfo.qualityInfos.get(selection).quality;

                                if (!entry.equalsIgnoreCase(current)) {
                                    selectPlaylistItem(selection);

                                    if (type == ControllerType.VOD) {
                                        NetworkManager.EventTracker.vodPortrait().moreMenu().new QualityEvent(entry).send();
                                    } else if(type == ControllerType.LIVE || type == ControllerType.LIVE_TIMEMACHINE) {
                                        NetworkManager.EventTracker.livePortrait().moreMenu().new QualityEvent(entry).send();
                                    }
                                }
                                break;
                            case Subtitle:
                                // Both tags come from the same tracks list, current by trackIndex
                                // and new by selection, and only a different tag dismisses the
                                // panel, tracks the event and updates the shared title.
                                current = playInfo.tracks.get(playInfo.trackIndex).option.getTag();
                                entry = playInfo.tracks.get(selection).option.getTag();

                                if (!current.equalsIgnoreCase(entry)) {
                                    dismissPanel(Orientation.Portrait, selection);
                                    if (type == ControllerType.VOD) {
                                        NetworkManager.EventTracker.vodPortrait().moreMenu().new SubtitleEvent(entry).send();
                                    } else if(type == ControllerType.LIVE || type == ControllerType.LIVE_TIMEMACHINE) {
                                        NetworkManager.EventTracker.livePortrait().moreMenu().new SubtitleEvent(entry).send();
                                    }

                                    if (view.getPlayerPresenter() != null) {
                                        view.getPlayerPresenter().setSharedTitle(playInfo.tracks.get(selection).option.getDisplayName());
                                    }
                                }
                                // The show-subtitles flag is written on every subtitle pick, even
                                // an unchanged one, and is off only when the tag matches the
                                // localized OFF label.
                                if (entry.equalsIgnoreCase(view.getContext().getString(R.string.Player_OFF))) {
                                    LineTvSettings.setShowSubtitles(false);
                                } else {
                                    LineTvSettings.setShowSubtitles(true);
                                }
                                break;
                            case Ratio:
                                // The selection is compared with the stored zoom mode's numeric
                                // value, so panel rows must line up with those values.
                                int currentRatio = ZoomModeStore.getZoomMode(view.getAppContext()).getValue();
                                boolean showLiveChat = PolicyPreferences.getBoolean(view.getAppContext(), "LIVECOMMENT_ONOFF", false);

                                // Close-control visibility is refreshed before the comparison, so
                                // it runs even when the same ratio is picked again.
                                if (playerController.overlayComponent != null) {
                                    playerController.overlayComponent.setCloseControlsVisibility(showLiveChat ? View.VISIBLE : View.GONE, isOptionEnabled());
                                }


                                if(selection != currentRatio) {
                                    dismissPanelAndSelect(Orientation.Portrait, currentRatio, selection);

                                    // On live streams the controller layout follows the live chat
                                    // flag after a ratio change, shown when chat is on and hidden
                                    // when off.
                                    if((type == ControllerType.LIVE || type == ControllerType.LIVE_TIMEMACHINE)
                                            && playerController.controllerLayout != null) {
                                        if(showLiveChat) {
                                            playerController.controllerLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            playerController.controllerLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                break;
                            case Speed:
                                // The row index maps to a speed; the callback and the tracking
                                // event only fire when it differs from the saved speed, and the
                                // speed is saved last.
                                LVPlaybackSpeedType toSpeed = LVPlaybackSpeedType.Companion.fromIndex(selection);
                                if (toSpeed.equals(LineTvSettings.getPlaybackSpeed()) == false) {
                                    playerController.callbackOnPlaySpeedChanged(toSpeed.getValue());

                                    // Only VOD tracks speed changes; live picks still apply and
                                    // save the speed.
                                    if (type == ControllerType.VOD) {
                                        NetworkManager.EventTracker.vodPortrait().moreMenu().new SpeedEvent(toSpeed.getDisplayName()).send();
                                    }

                                    LineTvSettings.setPlaybackSpeed(toSpeed);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onMoreViewClosed() {
                    }
                });
            }
        } catch(Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Builds the landscape panel inside the given holder; the callback is only used for the Guide
     * row.
     */
    public void showLandscapeMoreView(final ControllerType type, final FrameLayout holder, final PanelController.Callback callback) {
        try {
            if (playerController.controllerComponent != null) {
                playerController.controllerComponent.removeAllViews();
                playerController.controllerComponent = null;
            }
            if (playerController.controllerComponent == null) {
                final PlayInfo playInfo = playerController.getPlayInfo();

                // The holder is made visible before the panel is added so the slide-in shows; a
                // null holder is skipped.
                if (holder != null)
                    holder.setVisibility(View.VISIBLE);

                playerController.controllerComponent = new PlayerMoreView(view, ScreenOrientation.LANDSCAPE, playInfo, R.layout.lv_player_more_view_landscape);
                // Unlike the portrait form, only the panel's rootView is attached here.
                view.addMoreActionView(ScreenOrientation.LANDSCAPE, holder, playerController.controllerComponent.rootView, R.anim.slide_right_in);

                playerController.controllerComponent.setOnMoreViewListener(new PlayerMoreView.OnMoreViewListener() {
                    @Override
                    public void onMoreViewAction(PopupType action, int selection) {
                        // The playInfo captured at build time is used for every pick in this
                        // panel.
                        String current, entry;

                        switch (action) {
                            case Quality:
                                current = Constants.DEFAULT_QUALITY;

                                if (playInfo.getCurrentQualityInfo() != null) {
                                    current = playInfo.getCurrentQualityInfo().quality;
                                }
                                entry = playInfo.qualityInfos.get(selection).quality;

                                if (!entry.equalsIgnoreCase(current)) {
                                    selectPlaylistItem(selection);

                                    if(type == ControllerType.VOD) {
                                        NetworkManager.EventTracker.vodLandscape().moreMenu().new QualityEvent(entry).send();
                                    } else if(type == ControllerType.LIVE || type == ControllerType.LIVE_TIMEMACHINE) {
                                        NetworkManager.EventTracker.liveLandscape().moreMenu().new QualityEvent(entry).send();
                                    }
                                }
                                break;
                            case Subtitle:
                                current = playInfo.tracks.get(playInfo.trackIndex).option.getTag();
                                entry = playInfo.tracks.get(selection).option.getTag();

                                if (!current.equalsIgnoreCase(entry)) {
                                    if (type == ControllerType.VOD) {
                                        NetworkManager.EventTracker.vodLandscape().moreMenu().new SubtitleEvent(entry).send();
                                    } else if(type == ControllerType.LIVE || type == ControllerType.LIVE_TIMEMACHINE) {
                                        NetworkManager.EventTracker.liveLandscape().moreMenu().new SubtitleEvent(entry).send();
                                    }

                                    if (view.getPlayerPresenter() != null) {
                                        view.getPlayerPresenter().setSharedTitle(playInfo.tracks.get(selection).option.getDisplayName());
                                    }
                                }
                                // The OFF label is read from the activity's resources here, so the
                                // fragment must still be attached when a subtitle is picked.
                                if (entry.equalsIgnoreCase(view.getActivity().getResources().getString(R.string.Player_OFF))) {
                                    LineTvSettings.setShowSubtitles(false);
                                } else {
                                    LineTvSettings.setShowSubtitles(true);
                                }
                                // The panel is dismissed after every subtitle pick, whether or not
                                // the track changed.
                                dismissPanel(Orientation.Portrait, selection);
                                break;
                            case Ratio:
                                int currentRatio = ZoomModeStore.getZoomMode(view.getAppContext()).getValue();
                                boolean showLiveChat = PolicyPreferences.getBoolean(view.getAppContext(), "LIVECOMMENT_ONOFF", false);
                                if (playerController.overlayComponent != null) {
                                    playerController.overlayComponent.setCloseControlsVisibility(showLiveChat ? View.VISIBLE : View.GONE, isOptionEnabled());
                                }

                                if(selection != currentRatio) {
                                    // The live controller layout is set before the ratio is
                                    // applied, the reverse of the portrait order.
                                    if((type == ControllerType.LIVE || type == ControllerType.LIVE_TIMEMACHINE)
                                            && playerController.controllerLayout != null) {
                                        if(showLiveChat) {
                                            playerController.controllerLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            playerController.controllerLayout.setVisibility(View.GONE);
                                        }
                                    }

                                    dismissPanelAndSelect(Orientation.Landscape, currentRatio, selection);
                                }
                                break;
                            case Speed:
                                LVPlaybackSpeedType toSpeed = LVPlaybackSpeedType.Companion.fromIndex(selection);
                                if (toSpeed.equals(LineTvSettings.getPlaybackSpeed()) == false) {
                                    playerController.callbackOnPlaySpeedChanged(toSpeed.getValue());

                                    if (type == ControllerType.VOD) {
                                        NetworkManager.EventTracker.vodLandscape().moreMenu().new SpeedEvent(toSpeed.getDisplayName()).send();
                                    }

                                    LineTvSettings.setPlaybackSpeed(toSpeed);
                                }
                                break;
                            case Guide:
                                // The Guide row only hands control to the caller, with no tracking
                                // or setting change.
                                if(callback != null) {
                                    callback.onComplete();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onMoreViewClosed() {
                        // Closing the landscape panel brings the seeking controls back.
                        if (view != null) {
                            view.setSeekingControllerVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } catch(Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * A null type or a missing fragment leaves everything as it is.
     */
    public void hideMoreView(ControllerType type) {
        if (view == null || type == null) {
            return;
        }

        PlayerMoreView moreView = playerController.controllerComponent;

        if(moreView != null) {
            // The popup is cancelled, dismissed and released only while it is showing; a closed
            // popup is left untouched.
            if(moreView.popup != null && moreView.popup.isShowing()) {
                moreView.popup.cancel();
                moreView.popup.dismiss();
                moreView.popup.release();
            }
        }

        // The panel is detached even when no panel exists, and the shared field still points at it
        // afterwards.
        view.detachMoreView(type, playerController.controllerComponent);
    }

    /**
     * Forwards the auto-quality selection to the open panel; with no panel nothing happens.
     */
    public void updateMoreView(int selection) {
        if (playerController != null && playerController.controllerComponent != null) {
            playerController.controllerComponent.updateAutoQuality(selection);
        }
    }

    /**
     * The live's real-time chat flag (the presenter's isLiveReadyFlag, from the live status
     * polls' realTimeComment). False when there is no presenter.
     */
    public boolean isOptionEnabled() {
        if(view.getPlayerPresenter() != null) {
            return view.getPlayerPresenter().isLiveReadyFlag();
        }

        return false;
    }
}
