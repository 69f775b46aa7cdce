/*
 * Routes choices made in the player's "more" menu to the player overlay view. initMoreView stores
 * the overlay view and the more view in the single shared instance. actionMoreView then switches
 * on the action type and passes the selected index to the matching overlay method, skipping any
 * case whose views are still null. The nested Companion turns a popup list style into an action
 * type, so a popup selection can be fed to actionMoreView. Any call made before initMoreView has
 * set playerOverlayView does nothing.
 */
package com.linecorp.linetv.sdk.ui.util;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.player.type.PlaybackSpeedType;
import com.linecorp.linetv.sdk.ui.common.LVPlayerMoreView;
import com.linecorp.linetv.sdk.ui.common.LVPlayerMoreViewOverlay;
import com.linecorp.linetv.sdk.ui.common.LVPopupListDialog;
import com.linecorp.linetv.sdk.ui.view.LVPlayerOverlayView;

public enum PlayerMoreActionManager {
    /**
     * An enum with one constant gives a single process-wide instance, so its view fields are
     * shared by every caller.
     */
    INSTANCE;

    private LVPlayerMoreViewOverlay moreOverlayView;
    private LVPlayerMoreView moreView;
    private LVPlayerOverlayView playerOverlayView;

    /**
     * Call this before actionMoreView, because every case needs playerOverlayView. Calling it
     * again replaces both stored references.
     */
    public final void initMoreView(LVPlayerOverlayView playerOverlayView, LVPlayerMoreView moreView) {
       this.playerOverlayView = playerOverlayView;
       this.moreView = moreView;
    }

    /**
     * For quality, caption and screen ratio, selectedIndex goes to the overlay unchanged. For
     * speed it is first mapped through PlaybackSpeedType. Coach mark ignores it, and NONE falls
     * through to default, which does nothing.
     */
    public final void actionMoreView(MoreActionType moreActionType, int selectedIndex) {
        LVAppLogManager.INSTANCE.verbose("PlayerMoreActionManager", "actionMoreView(" + moreActionType + ", " + selectedIndex + ")");
        switch(moreActionType) {
            case QUALITY:
                // Applied to whichever more view is attached
                if(this.moreOverlayView != null && this.playerOverlayView != null) {
                    LVPlayerOverlayView overlayView = this.playerOverlayView;
                    LVPlayerMoreViewOverlay moreOverlay = this.moreOverlayView;

                    overlayView.changeQuality(moreOverlay.getPlayInfo(), selectedIndex);
                }

                // The more view supplies the play info that the quality index refers to. The
                // overlay view then applies the change.
                if(this.moreView != null && this.playerOverlayView != null) {
                    LVPlayerOverlayView overlayView = this.playerOverlayView;
                    LVPlayerMoreView more = this.moreView;

                    overlayView.changeQuality(more.getPlayInfo(), selectedIndex);
                }
                break;
            case CAPTION:
                if(this.moreOverlayView != null && this.playerOverlayView != null) {
                    LVPlayerOverlayView overlayView = this.playerOverlayView;
                    LVPlayerMoreViewOverlay moreOverlay = this.moreOverlayView;

                    overlayView.changeCaption(moreOverlay.getPlayInfo(), selectedIndex);
                }

                // Works like the quality case: the more view gives the play info and the overlay
                // switches captions by index.
                if(this.moreView != null && this.playerOverlayView != null) {
                    LVPlayerOverlayView overlayView = this.playerOverlayView;
                    LVPlayerMoreView more = this.moreView;

                    overlayView.changeCaption(more.getPlayInfo(), selectedIndex);
                }
                break;
            case SCREEN_RATIO:
                if(this.playerOverlayView != null) {
                    LVPlayerOverlayView overlayView = this.playerOverlayView;

                    overlayView.changeScreenRatio(selectedIndex);
                }
                break;
            case SPEED:
                if(this.playerOverlayView != null) {
                    LVPlayerOverlayView overlayView = this.playerOverlayView;

                    // The overlay gets the speed value of the PlaybackSpeedType found for this
                    // index, not the list position itself.
                    overlayView.changeSpeed(PlaybackSpeedType.Companion.fromIndex(selectedIndex).getValue());
                }
                break;
            case COACH_MARK:
                if(this.playerOverlayView != null) {
                    LVPlayerOverlayView overlayView = this.playerOverlayView;

                    // The coach mark needs no selection, so selectedIndex is not used here.
                    overlayView.showCoachMark();
                }
                break;
            default:
                break;
        }

    }

    public enum MoreActionType {
        QUALITY,
        CAPTION,
        SPEED,
        SCREEN_RATIO,
        COACH_MARK,
        NONE;

        /**
         * Callers reach the style-to-action mapping through this one static Companion instance.
         */
        public static final Companion Companion = new Companion();

        public static final class Companion {
            // Maps a popup option style to the matching action type
            public final MoreActionType convertOptionPopupToActionType(LVPopupListDialog.LVPlayerMoreStyle popupStyle) {
                // Checking for null first matters, since a switch on a null enum throws a
                // NullPointerException. A null style, or any style without a case, ends up
                // returning NONE, which actionMoreView ignores.
                if(popupStyle != null) {
                    switch(popupStyle) {
                        case Quality:
                            return MoreActionType.QUALITY;
                        case Ratio:
                            return MoreActionType.SCREEN_RATIO;
                        case Speed:
                            return MoreActionType.SPEED;
                        case Caption:
                            return MoreActionType.CAPTION;
                        case Guide:
                            return MoreActionType.COACH_MARK;
                        case None:
                            return MoreActionType.NONE;
                        default:
                            break;
                    }
                }

                return MoreActionType.NONE;
            }

            /**
             * The private constructor means the static field holds the only Companion.
             */
            private Companion() {
            }
        }
    }
}
