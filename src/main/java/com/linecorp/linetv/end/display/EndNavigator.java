package com.linecorp.linetv.end.display;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.end.LiveCommentDispatcher;
import com.linecorp.linetv.end.data.EndDataController;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.pages.OnAirTopFragment;
import com.linecorp.linetv.end.ui.comment.CommentPanel;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.lvplayer.view.component.LiveChattingInputView;
import com.linecorp.linetv.network.client.api2.ResultCode;

import android.content.DialogInterface;

/**
 * Routes the end screen's pages, views and the player into the hosting {@link EndTopActivity}.
 * Every call takes the activity the caller sits in; when that activity is not (or no longer) an
 * EndTopActivity, the call does nothing and answers the neutral value.
 */
public final class EndNavigator {

    private EndNavigator() {
    }

    /** The hosting end screen, or null when the activity is another one or is finishing. */
    private static EndTopActivity host(Activity activity) {
        if (activity instanceof EndTopActivity && !activity.isFinishing()) {
            return (EndTopActivity) activity;
        }
        return null;
    }

    // ---- clips -------------------------------------------------------------------------------

    /** Switches the end screen to {@code clip} (music playlist rows). */
    public static void playClip(Activity activity, ClipInfo clip, boolean isContinueWatching,
                                boolean forceInit, boolean init) {
        EndTopActivity end = host(activity);
        if (end != null && clip != null) {
            end.resetNewClip(clip, isContinueWatching, forceInit, init);
        }
    }

    /** Opens {@code clip} on the end screen (a clip row clicked on a page). */
    public static void openEndTop(Activity activity, ClipInfo clip, boolean toFullScreen,
                                  boolean isClickEvent, boolean init) {
        EndTopActivity end = host(activity);
        if (end != null && clip != null) {
            end.isChangingActivity = isClickEvent;
            end.resetNewClip(clip, false, toFullScreen, init);
        }
    }

    /** A playlist row was chosen in the player's playlist panel: plays that clip. */
    public static void navigate(Activity activity, int panel, int position, PlaybackController endModel,
                                ClipInfo clip) {
        EndTopActivity end = host(activity);
        if (end != null && clip != null) {
            end.isChangingActivity = true;
            end.resetNewClip(clip, false, false, false);
        }
    }

    /** The live page's "move to clip" dialog was confirmed: opens the live's clip. */
    public static void moveToClip(Activity activity, com.linecorp.linetv.clipmodel.ApiResponseModel<com.linecorp.linetv.clip.response.LiveBroadcast> model) {
        if (model != null && model.body != null) {
            openEndTop(activity, model.body.currentClip, false, true, false);
        }
    }

    /** The clip page has loaded its clip: the activity takes the clip model. */
    public static void onClipLoaded(Activity activity, ClipInfo clip) {
        EndTopActivity end = host(activity);
        if (end != null && clip != null) {
            end.updatedClipModel(clip);
        }
    }

    /** The live page has fetched its clip info: the activity takes it. */
    public static void applyClipInfo(Activity activity, ClipInfo clip) {
        onClipLoaded(activity, clip);
    }

    /** The stored clip data changed: the activity redraws its tabs and the player finds its next clip. */
    public static void updateEndTop(Activity activity, PlaybackController storage) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.refreshCurrentTab();
            LVPlayerFragment player = PlayerFragmentManager.findPlayerFragment(end);
            if (player != null && storage != null) {
                player.onNextClip(storage);
            }
        }
    }

    /** The live page applied new data to the storage. */
    public static void applyData(Activity activity, PlaybackController storage) {
        EndTopActivity end = host(activity);
        if (end != null && storage != null && storage.clip != null) {
            end.updatedClipModel(storage.clip);
        }
    }

    /** The live page fetched the live's figures: the activity marks the live status. */
    public static void applyLiveInfo(Activity activity, Object model) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.markLiveStatus();
        }
    }

    /** No further clip of the playlist: the end page is shown instead. */
    public static void showEndPage(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.showNoNextContent();
        }
    }

    /** The music playlist's expand button: shows or hides the end screen's pages (a music clip's start hidden). */
    public static void openPlaylist(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.toggleTabPager();
        }
    }

    /** The music playlist's answer: handed to the activity. */
    public static void handleResult(Activity activity, ResultCode code, ApiResult header, TagResponse body,
                                    boolean useCache, boolean resumePlay) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.notifyMusicApiChanged(code, header, body, code != null && code.isSuccess(), resumePlay);
        }
    }

    // ---- loading / state ---------------------------------------------------------------------

    public static void setLoading(Activity activity, boolean loading) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.isReloadRequested = loading;
        }
    }

    /** The playlist reached its end or continues: the activity shows the playlist's state. */
    public static void setLoadingState(Activity activity, boolean isFirst, boolean isEnd) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.notifyPlaylistUpdated(isFirst, isEnd);
        }
    }

    public static boolean isSchemeLaunched(Activity activity) {
        EndTopActivity end = host(activity);
        return end != null && end.endByScheme;
    }

    /** True while the end screen is the shown, active screen. */
    public static boolean isShown(Activity activity) {
        EndTopActivity end = host(activity);
        return end != null && end.isActive;
    }

    public static boolean isTabletLayout(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The portrait player gets a bottom margin on the end screen (its tab pager sits below). */
    public static boolean needsPlayerBottomMargin(Activity activity) {
        return host(activity) != null;
    }

    public static EndDataController create(Activity activity) {
        EndTopActivity end = host(activity);
        return end == null ? null : end.getPlaybackHelper();
    }

    // ---- comments / chatting ------------------------------------------------------------------

    public static LiveCommentDispatcher getCommentDispatcher(Activity activity) {
        EndTopActivity end = host(activity);
        return end == null ? null : end.getLiveHelper();
    }

    public static CommentPanel createCommentLayout(Activity activity, FrameLayout holder,
                                                   Object listener, boolean live) {
        return createCommentPanel(activity, holder, listener, live);
    }

    /** The comment panel sits in the page's holder, its input in the activity's comment holder. */
    public static CommentPanel createCommentPanel(Activity activity, FrameLayout holder, Object listener,
                                                  boolean live) {
        EndTopActivity end = host(activity);
        if (end == null || holder == null) {
            return null;
        }
        return new CommentPanel(end, holder, listener, live);
    }

    public static void showComments(Activity activity, boolean show) {
        if (show) {
            showComment(activity, true);
        } else {
            closeComment(activity);
        }
    }

    /** Brings up the comment tab (the live tab on the on-air page). */
    public static void showComment(Activity activity, boolean isLive) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.selectTab(isLive);
        }
    }

    public static void closeComment(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.selectDefaultTab();
        }
    }

    public static void toggleFooter(Activity activity, boolean isOnAir) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.toggleTabPager();
        }
    }

    public static LiveChattingInputView getLiveChattingInputView(Activity activity) {
        EndTopActivity end = host(activity);
        return end == null ? null : end.playerComponent;
    }

    public static void attachTo(Activity activity, LiveChattingInputView view) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.setPlayerComponent(view);
        }
    }

    // ---- channel / fans ----------------------------------------------------------------------

    public static OnAirTopFragment.OnAirFanListener getFanStateHolder(Activity activity) {
        EndTopActivity end = host(activity);
        return end == null ? null : end.getChannelInfoListener();
    }

    public static void showChannel(Activity activity, String channelId, String channelName) {
        EndTopActivity end = host(activity);
        if (end != null && end.getChannelInfoListener() != null) {
            end.getChannelInfoListener().notifyFanBannerInfo(channelId, channelName);
        }
    }

    public static void closeChannelInfo(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.selectLastTab();
        }
    }

    /** The channel home is the end screen's default tab. */
    public static void openChannelHome(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.selectDefaultTab();
        }
    }

    /** The fans popup opens above the tab pager. */
    public static int getFanPopupOffset(Activity activity) {
        EndTopActivity end = host(activity);
        return end == null ? 0 : end.getPagerHeight();
    }

    /** Adds a floating view with {@code anim}, or removes it with {@code anim} when it is shown. */
    public static void animateView(Activity activity, View view, int anim) {
        EndTopActivity end = host(activity);
        if (end == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            end.removeFloatingViewWithAnimation(view, anim);
        } else {
            end.addFloatingView(view, anim);
        }
    }

    /**
     * The companion row of the page holds the end screen's ad container (the one the player hands
     * to the ad request as its companion slot), moved there from the row it was bound to before.
     */
    public static void open(Activity activity, View view) {
        EndTopActivity end = host(activity);
        if (end != null && end.endDataHelper != null && view instanceof ViewGroup) {
            ViewGroup container = end.endDataHelper.getContainer(activity);
            if (container.getParent() != view) {
                if (container.getParent() instanceof ViewGroup) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                ((ViewGroup) view).addView(container);
            }
        }
    }

    // ---- share / links / dialogs -------------------------------------------------------------

    /** The watch-later data the share needs is requested from the activity's data helper. */
    public static void prepareShare(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null && end.getPlaybackHelper() != null) {
            end.refreshCurrentTab();
        }
    }

    public static void openShare(Activity activity, PlaybackController storage, Object page) {
        EndTopActivity end = host(activity);
        if (end == null || storage == null || storage.clip == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, storage.clip.title);
        send.putExtra(Intent.EXTRA_TEXT, storage.clip.title);
        end.startActivity(Intent.createChooser(send, null));
    }

    public static void openSiteUrl(Activity activity, String url) {
        if (host(activity) == null || url == null || url.isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            // no browser on the device: the link is not opened
        }
    }

    public static void closeLinkBrowser(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.dismissPopup();
        }
    }

    public static void showDialog(Activity activity, int titleResId, int messageResId, int buttonResId,
                                  CustomAlertDialog.ButtonMode mode, boolean cancelable,
                                  View.OnClickListener clickListener, DialogInterface.OnKeyListener keyListener) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.showDialog(titleResId, messageResId, buttonResId, mode, cancelable, clickListener, keyListener);
        }
    }

    public static void showNotice(Activity activity, NoticeMessage notice) {
        EndTopActivity end = host(activity);
        if (end != null && notice != null) {
            end.setMusicInfo(notice);
        }
    }

    /** The data error's retry leaves the end screen. */
    public static void goHome(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.finish();
        }
    }

    // ---- guide / coach mark / logging ---------------------------------------------------------

    /** A guide waits while the activity is still preparing its first play. */
    public static boolean isGuidePending(Activity activity) {
        EndTopActivity end = host(activity);
        return end != null && end.isReloadRequested;
    }

    public static void showGuide(Activity activity, boolean show, boolean animate) {
        EndTopActivity end = host(activity);
        if (end != null && show) {
            end.isReloadRequested = false;
            end.resumePlayer();
        }
    }

    /** The coach mark shows once, on the live page's first launch of the end screen. */
    public static boolean shouldShowCoachMark(Activity activity, boolean isLive) {
        EndTopActivity end = host(activity);
        return end != null && isLive && end.isInitialTabSelected(true);
    }

    public static void showCoachMark(Activity activity) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.selectTab(true);
        }
    }

    public static Object getViewConfig(Activity activity) {
        EndTopActivity end = host(activity);
        return end == null ? null : end.getTagClickListener();
    }

    /** The live page's status change is marked on the activity (its launch log carries it). */
    public static void logEvent(Activity activity, LiveStatus status, String channelId, int channelNo) {
        EndTopActivity end = host(activity);
        if (end != null) {
            end.markLiveStatus();
        }
    }
}
