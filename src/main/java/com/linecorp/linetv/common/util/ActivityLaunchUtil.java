/*
 * Static helpers that build intents for the app's screens and open them with a fade transition.
 * They use startActivityForResult when the caller is an Activity. The three end-screen launchers
 * share the static launching flag. Each sets the flag on entry and posts a Handler task that
 * clears it 200 ms later, so any end-screen call arriving in between returns at once. Those
 * launchers choose EndTopActivity when the debug quality type is VISUAL_ON and EndActivity
 * otherwise. Before starting, they clear the PIP task if PIPManager reports that the activity can
 * enter PIP.
 */
package com.linecorp.linetv.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity.ScreenType;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.end.pages.EndActivity;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.pip.PIPManager;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.hotchannel.HotChannelsActivity;
import com.linecorp.linetv.main.schedule.ScheduleActivity;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.mypage.MyPageActivity;
import com.linecorp.linetv.quality.DebugFlags;
import com.linecorp.linetv.search.SearchActivity;
import com.linecorp.linetv.station.StationHomeActivity;

public class ActivityLaunchUtil {

    // set while an end screen launch is in progress, cleared 200 ms later
    private static boolean launching;

    /**
     * Returns without doing anything when the activity or url is null. Custom-scheme URLs are
     * routed to MainActivity, and all other URLs go to whichever app handles ACTION_VIEW.
     */
    public static void startSchemeActivity(Activity activity, String url) {

        LineLog.debug("COMMON_ActivityLaunchUtil", "startActivityWithScheme() : scheme=" + url);

        if (activity == null || url == null) {
            return;
        }


        if (CustomSchemeUtil.isCustomSchemeUrl(url)) {
            // When MainActivity is already the caller, the URI is handled in place and no new
            // activity is started.
            if (activity instanceof MainActivity) {
                //if main activity currently is opened
                ((MainActivity) activity).handleCustomSchemeUri(Uri.parse(url));
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("com.linecorp.linetv.extra_custom_scheme_uri", url);
                //if main activity currently is not opened, make it
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } else {
            Intent actionIntent = new Intent(Intent.ACTION_VIEW);
            actionIntent.setData(Uri.parse(url));
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                activity.startActivity(actionIntent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } catch (ActivityNotFoundException e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            }
        }
    }

    public static void launchEndActivity(Context context, boolean isChannelMusicSearch, ClipInfo info, EntryPoint entryPoint, int requestCode) {
        // The busy check comes before the null check, so a call with a null context does not set
        // the flag.
        if (launching) {
            return;
        }
        if (context == null) {
            return;
        }
        // Set before the intent is built, so a second tap during this launch and the next 200 ms
        // is dropped.
        launching = true;

        Activity activity = context instanceof Activity ? (Activity) context : null;
        // The PIP task is only considered when the context is an Activity, because canEnterPIP
        // needs one.
        if (activity != null && PIPManager.canEnterPIP(activity)) {
            PIPManager.clearPIPTask();
        }

        // The uptime-based id is both logged and sent as EXTRA_REQUEST_ID, which lets log lines be
        // matched to this launch. info must be non-null from here on.
        final int id = LineLog.uptimeMillis();
        LineLog.infoMessage("END_EndTopActivity", "[id_" + id + "]mOnClipClickListener clip no:" + info.clipNo);
        Intent entryIntent;
        if (DebugFlags.getQualityType() == R.id.VISUAL_ON) {
            entryIntent = new Intent(context, EndTopActivity.class);
        } else {
            entryIntent = new Intent(context, EndActivity.class);
        }
        // If the end screen is already in the task, the activities above it are finished instead
        // of a second copy being stacked.
        entryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        entryIntent.putExtra("EXTRA_REQUEST_ID", id);
        entryIntent.putExtra("com.linecorp.linetv.extra_clipmodel", info);
        entryIntent.putExtra("EXTRA_CLIP_THUMB_URL", info.thumbnailUrl);
        entryIntent.putExtra("EXTRA_CHANNEL_MUSIC_SEARCH", isChannelMusicSearch);

        entryIntent.putExtra("EXTRA_ENTRY_PATH", entryPoint);

        // An Activity caller gets a result callback and the fade. Any other context uses plain
        // startActivity, with no result and no transition.
        if (context != null && context instanceof Activity) {
            activity.startActivityForResult(entryIntent, requestCode);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            context.startActivity(entryIntent);
        }

        // The Handler uses the calling thread's Looper, so this must run on a Looper thread such
        // as the main thread. For example, with a launch at 0 ms, a tap at 150 ms is dropped and a
        // tap at 250 ms launches again.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launching = false;
            }
        }, 200);
    }

    public static void startMyPageActivity(Context context, String tab) {
        // The body runs through LoginManager.runWhenLoggedIn and checks isLoggedIn again itself,
        // so nothing opens unless the user is logged in when it runs. The result request code is
        // fixed at 1000.
        LoginManager.runWhenLoggedIn(context, new Runnable() {
            @Override
            public void run() {
                if (!LoginManager.isLoggedIn()) {
                    return;
                }

                if (context == null) {
                    return;
                }

                int idForLog = LineLog.uptimeMillis();

                Intent intent = new Intent(context, MyPageActivity.class);
                intent.putExtra("EXTRA_REQUEST_ID", idForLog);
                intent.putExtra("EXTRA_TAB", tab);


                if (context != null && context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 1000);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The request code depends on the calling screen. HOT_CHANNELS gives 2000, MY_PAGE gives 4000,
     * and MAIN or any other type keeps 1000. Non-Activity contexts start the screen without a
     * request code.
     */
    public static void startSearchActivity(Context context, ScreenType screenType) {

        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SearchActivity.class);

        if (context != null && context instanceof Activity) {
            int Request_Code = 1000;
            if (screenType != ScreenType.MAIN) {
                if (screenType == ScreenType.HOT_CHANNELS) {
                    Request_Code = 2000;
                } else if (screenType == ScreenType.MY_PAGE) {
                    Request_Code = 4000;
                }
            }
            ((Activity) context).startActivityForResult(intent, Request_Code);
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            context.startActivity(intent);
        }
    }

    /** Opens a clip's end screen (the player's recommendation list calls it by this name). */
    public static void launchClip(Activity activity, ClipInfo clipInfo, EntryPoint entryPoint, int requestCode) {
        launchEndTopActivity(activity, clipInfo, entryPoint, requestCode);
    }

    public static void launchEndTopActivity(Activity activity, ClipInfo clipInfo, EntryPoint entryPoint, int requestCode) {

        // clipInfo is read for this log line before the busy and null checks, so it must be
        // non-null even when the call ends up being dropped.
        LineLog.debug("COMMON_ActivityLaunchUtil", "launchEndTopActivity(musicUIExposure : " + clipInfo.musicUiExposure + ")");

        if (launching) {
            return;
        }

        if (activity == null) {
            return;
        }
        launching = true;

        if (PIPManager.canEnterPIP(activity)) {
            PIPManager.clearPIPTask();
        }

        final int id = LineLog.uptimeMillis();
        LineLog.debug("END_EndTopActivity", "[id_" + id + "]mOnClipClickListener clip no:" + clipInfo.clipNo);
        Intent entryIntent;

        if (DebugFlags.getQualityType() == R.id.VISUAL_ON) {
            entryIntent = new Intent(activity, EndTopActivity.class);
        } else {
            entryIntent = new Intent(activity, EndActivity.class);
        }

        entryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        entryIntent.putExtra("EXTRA_REQUEST_ID", id);
        entryIntent.putExtra("com.linecorp.linetv.extra_clipmodel", clipInfo);

        entryIntent.putExtra("EXTRA_ENTRY_PATH", entryPoint);

        entryIntent.putExtra("EXTRA_CLIP_THUMB_URL", clipInfo.thumbnailUrl);
        // Unlike launchEndActivity, this also sends the channel emblem and the music-exposure
        // flags. EXTRA_MUSIC_CHANNEL_CLICK always mirrors musicUiExposure.
        entryIntent.putExtra("EXTRA_CLIP_THUMB_CHANNEL_EMBLEM_URL", clipInfo.channelEmblem);

        entryIntent.putExtra("EXTRA_MUSIC_EXPOSURE_YN", clipInfo.musicUiExposure);
        entryIntent.putExtra("EXTRA_MUSIC_CHANNEL_CLICK", clipInfo.musicUiExposure ? true : false);

        activity.startActivityForResult(entryIntent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launching = false;
            }
        }, 200);

        // When launched from ScheduleActivity, the schedule screen finishes itself after starting
        // the end screen, so it does not stay underneath.
        if (activity instanceof ScheduleActivity) activity.finish();
    }

    public static void startStationHomeActivity(Activity activity, int stationNo, String subTabNavigation, EntryPoint entryPoint, int requestCode) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, StationHomeActivity.class);
        // A station number of 0 or less opens nothing. The sub-tab extra is only added when the
        // string is non-empty.
        if (stationNo > 0) {
            intent.putExtra("EXTRA_STATION_HOME_NUMBER", stationNo);
            if (TextUtils.isEmpty(subTabNavigation) == false) {
                intent.putExtra("EXTRA_STATION_HOME_SUB_TAB_NAVIGATION", subTabNavigation);
            }
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }


    public static void startHotChannelsActivity(Activity activity, boolean isMoreClicked, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, HotChannelsActivity.class);
        // Tells HotChannelsActivity whether it was opened through a "more" click.
        intent.putExtra("hotchannel_more_click", isMoreClicked);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void startEndActivityWithTag(Activity activity, int tagId, String contentsType, String tagImageUrl, String clipThumbUrl, int playlistNo, ClipInfo clipInfo, EntryPoint entryPoint, int requestCode) {
        if (launching) {
            return;
        }

        if (activity == null) {
            return;
        }
        // The flag is set even when contentsType is null. In that case nothing opens, but other
        // end-screen launches are still blocked until the 200 ms timer clears the flag.
        launching = true;

        if (contentsType != null) {
            final int id = LineLog.uptimeMillis();
            if (PIPManager.canEnterPIP(activity)) {
                PIPManager.clearPIPTask();
            }

            Intent entryIntent;
            if (DebugFlags.getQualityType() == R.id.VISUAL_ON) {
                entryIntent = new Intent(activity, EndTopActivity.class);
            } else {
                entryIntent = new Intent(activity, EndActivity.class);
            }
            entryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            entryIntent.putExtra("EXTRA_REQUEST_ID", id);
            entryIntent.putExtra("EXTRA_MUSIC_TAG_IMAGE_CONTENTS_TYPE", contentsType);
            entryIntent.putExtra("EXTRA_MUSIC_TAG_ID", tagId);
            entryIntent.putExtra("EXTRA_MUSIC_TAG_IMAGE_URL", tagImageUrl);
            entryIntent.putExtra("com.linecorp.linetv.extra_clipmodel", clipInfo);
            // clipInfo must be non-null whenever contentsType is non-null, because its music
            // exposure is read here.
            entryIntent.putExtra("EXTRA_MUSIC_EXPOSURE_YN", clipInfo.musicUiExposure);
            entryIntent.putExtra("EXTRA_CLIP_THUMB_URL", clipThumbUrl);

            // The playlist number is sent when the type is "PLAYLIST" or the number is positive.
            // For example, "PLAYLIST" with 0 sends 0, while another type with 0 omits the extra.
            if (contentsType.equals("PLAYLIST") || playlistNo > 0) {
                entryIntent.putExtra("EXTRA_MUSIC_TAG_PLAYLIST_NO", playlistNo);
            }

            entryIntent.putExtra("EXTRA_ENTRY_PATH", entryPoint);


            activity.startActivityForResult(entryIntent, requestCode);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        // The clearing timer is posted whether or not an intent was started above.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launching = false;
            }
        }, 200);
    }
}
