/*
 * Holds the user's sharing, push, playback and subtitle preferences as static fields backed by
 * PolicyPreferences. A static initializer loads most of them when the class is first used. Getters
 * return the in-memory copy, and setters write both memory and the preference store.
 * Continue-watching, its dialog flag and the two *_CHANGED flags are instead read from the store
 * on each call. The *Local setters change memory only. updateUserSettings fetches the share and
 * continue-watching flags from the server through UserFacade each time the login state it is given
 * turns to logged in.
 */
package com.linecorp.linetv.setting;

import android.content.Context;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.AppConfig.FontSize;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.badge.ShareStatus;
import com.linecorp.linetv.debug.DebugPreferenceMgr;
import com.linecorp.linetv.lvplayer.common.constants.LVPlaybackSpeedType;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.UserFacade;

import java.util.ArrayList;

public class LineTvSettings {
    static {
        // With no app context the block does nothing, so booleans stay false and subtitleLanguage
        // and subtitleFontSize stay null; getSubtitleFontSize retries the latter later.
        Context context = LineTvApplication.getAppContext();
        if (context != null) {
            // Fields are assigned in order, so an exception partway leaves every later field at
            // its Java default.
            try {
                likeShareTimeline = PolicyPreferences.getBoolean(context, "SETTING_LIKE_SHARE_TIMELINE", true);
                fanShareTimeline = PolicyPreferences.getBoolean(context, "SETTING_FAN_SHARE_TIMELINE", true);
                pushEnabled = PolicyPreferences.getBoolean(context, "SETTING_PUSH_ENABLE", true);
                autoplayEnabled = PolicyPreferences.getBoolean(context, "SETTING_ENABLE_AUTOPLAY", true);
                dataPlanEnabled = PolicyPreferences.getBoolean(context, "SETTING_ENABLE_DATA_PLAN", true);
                showSubtitles = PolicyPreferences.getBoolean(context, "SETTING_SHOW_SUBTITLES", true);
                // Code and name are stored under separate keys, so a stored code with a missing
                // name is paired with the default name. Touching SubtitleDefaults here initializes
                // that class.
                subtitleLanguage = new LocaleItem(PolicyPreferences.getString(context, "SETTING_SUBTITLE_LANGUAGES_CODE", SubtitleDefaults.defaultSubtitleLanguage.getTag()),
                        PolicyPreferences.getString(context, "SETTING_SUBTITLE_LANGUAGES_NAME", SubtitleDefaults.defaultSubtitleLanguage.getDisplayName()));
                // The size is stored as the enum ordinal, so reordering FontSize constants would
                // change what existing stored values mean.
                subtitleFontSize = FontSize.fromIndex(PolicyPreferences.getInt(context, "SETTING_SUBTITLE_FONT_SIZE", SubtitleDefaults.defaultSubtitleFontSize.ordinal()));
                lastPushMessage = DebugPreferenceMgr.getString(context, "lastPushMessage", null);
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                LineLog.error("LineTvSettings", "LineTvSettings static block Exception", e);
            } catch (ExceptionInInitializerError e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                LineLog.error("LineTvSettings", "LineTvSettings static block ExceptionInInitializerError", e);
            }
        }
    }

    public static class SubtitleDefaults {
        /**
         * Captured once, on first use of SubtitleDefaults, from LanguageManager's locale code, which
         * the application sets up as it starts.
         */
        public static final LocaleItem defaultSubtitleLanguage = new LocaleItem(LanguageManager.getLocaleCode());
        public static final FontSize defaultSubtitleFontSize = FontSize.MEDIUM;
    }

    private static LVPlaybackSpeedType playbackSpeed = LVPlaybackSpeedType.ONCE;
    private static boolean likeShareTimeline;
    private static boolean fanShareTimeline;
    private static boolean pushEnabled;
    private static boolean autoplayEnabled;
    private static boolean continueWatching;
    private static boolean continueWatchingDialog;
    private static boolean dataPlanEnabled;
    private static boolean showSubtitles;
    private static LocaleItem subtitleLanguage;
    private static FontSize subtitleFontSize;

    /**
     * Last login state given to updateUserSettings. It starts false, so a first call with false
     * does nothing.
     */
    private static boolean userSettingsSynced;

    public static ArrayList<LocaleItem> languageItemList;
    public static ArrayList<LocaleItem> subtitleLanguageList;
    public static String defaultSubtitleCode;
    private static String lastPushMessage;

    public static boolean isLikeShareTimeline() {
        return likeShareTimeline;
    }

    protected static void setLikeShareTimeline(boolean likeShareTimeline) {
        LineTvSettings.likeShareTimeline = likeShareTimeline;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_LIKE_SHARE_TIMELINE", likeShareTimeline);
    }

    public static boolean isFanShareTimeline() {
        return fanShareTimeline;
    }

    protected static void setFanShareTimeline(boolean fanShareTimeline) {
        LineTvSettings.fanShareTimeline = fanShareTimeline;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_FAN_SHARE_TIMELINE", fanShareTimeline);
    }

    /**
     * The init API's gray mode (the app drawn in grays, e.g. for a day of mourning), set by
     * AppInitializer from each init response; kept for the process only, false until set.
     */
    private static boolean grayMode = false;

    public static boolean isGrayMode() {
        return grayMode;
    }

    public static void setIsGrayMode(boolean isGrayMode) {
        grayMode = isGrayMode;
    }

    public static boolean isPushEnabled() {
        return pushEnabled;
    }

    public static void setPushEnabled(boolean pushEnabled) {
        LineTvSettings.pushEnabled = pushEnabled;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_PUSH_ENABLE", pushEnabled);
    }

    public static boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    /**
     * Becomes true only through setAutoplayEnabled; setAutoplayEnabledLocal does not set it.
     */
    public static boolean hasAutoplayChanged() {
        return PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_AUTOPLAY_CHANGED", false);
    }

    /**
     * Read from the store on every call and true when never saved.
     */
    public static boolean isContinueWatching() {
        return PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_CONTINUE_WATCHING", true);
    }

    public static boolean isContinueWatchingDialog() {
        return PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_CONTINUE_WATCHING_DIALOG", false);
    }

    protected static void setContinueWatching(boolean continueWatching) {
        LineTvSettings.continueWatching = continueWatching;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_CONTINUE_WATCHING", continueWatching);
    }

    public static void setContinueWatchingDialog(boolean continueWatchingDialog) {
        LineTvSettings.continueWatchingDialog = continueWatchingDialog;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_CONTINUE_WATCHING_DIALOG", continueWatchingDialog);
    }

    /**
     * Memory only: the stored value and the changed flag stay as they were, and the next process
     * start reloads the stored value.
     */
    public static void setAutoplayEnabledLocal(boolean autoplayEnabled) {
        LineTvSettings.autoplayEnabled = autoplayEnabled;
    }

    /**
     * Besides saving the value, this marks it as changed, which hasAutoplayChanged reports from
     * then on.
     */
    protected static void setAutoplayEnabled(boolean autoplayEnabled) {
        LineTvSettings.autoplayEnabled = autoplayEnabled;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_AUTOPLAY", autoplayEnabled);
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_AUTOPLAY_CHANGED", true);
    }

    public static boolean isDataPlanEnabled() {
        return dataPlanEnabled;
    }

    public static boolean hasDataPlanChanged() {
        return PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_DATA_PLAN_CHANGED", false);
    }

    public static void setDataPlanEnabledLocal(boolean dataPlanEnabled) {
        LineTvSettings.dataPlanEnabled = dataPlanEnabled;
    }

    /**
     * Same pattern as setAutoplayEnabled: saves the value and sets the data-plan changed flag.
     */
    public static void setDataPlanEnabled(boolean dataPlanEnabled) {
        LineTvSettings.dataPlanEnabled = dataPlanEnabled;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_DATA_PLAN", dataPlanEnabled);
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_ENABLE_DATA_PLAN_CHANGED", true);
    }

    public static boolean isShowSubtitles() {
        return showSubtitles;
    }

    public static void setShowSubtitles(boolean show) {
        showSubtitles = show;
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "SETTING_SHOW_SUBTITLES", show);
    }

    public static LocaleItem getSubtitleLanguage() {
        return subtitleLanguage;
    }

    /**
     * Null, or a display name equal to the "off" string ignoring case, only turns subtitles off;
     * the previous language and its stored keys stay. Example: a language whose name is not the
     * off label becomes current, subtitles are turned on and both its code and name are saved.
     */
    public static void setSubtitleLanguage(LocaleItem language) {
        String showOFF = LineTvApplication.getAppContext().getString(R.string.Player_OFF);
        if (language == null || language.getDisplayName().equalsIgnoreCase(showOFF)) {
            setShowSubtitles(false);
        } else {
            subtitleLanguage = language;
            setShowSubtitles(true);
            PolicyPreferences.putString(LineTvApplication.getAppContext(), "SETTING_SUBTITLE_LANGUAGES_CODE", language.getTag());
            PolicyPreferences.putString(LineTvApplication.getAppContext(), "SETTING_SUBTITLE_LANGUAGES_NAME", language.getDisplayName());
        }
    }

    public static FontSize getSubtitleFontSize() {
        // Null only when the static block had no context or failed before this field. If the retry
        // throws too, null is still returned.
        if (subtitleFontSize == null) {
            try {
                subtitleFontSize = FontSize.fromIndex(PolicyPreferences.getInt(LineTvApplication.getAppContext(), "SETTING_SUBTITLE_FONT_SIZE", SubtitleDefaults.defaultSubtitleFontSize.ordinal()));
            } catch (Exception e) {
                LineLog.error("LineTvSettings", "LineTvSettings getSubtitleFontSize PreferenceManager Exception - subtitleFontSize == null", e);
            }
        }
        return subtitleFontSize;
    }

    public static void setSubtitleFontSize(FontSize fontSize) {
        subtitleFontSize = fontSize;
        PolicyPreferences.putInt(LineTvApplication.getAppContext(), "SETTING_SUBTITLE_FONT_SIZE", fontSize.ordinal());
    }

    public static LVPlaybackSpeedType getPlaybackSpeed() {
        return playbackSpeed;
    }

    public static void setPlaybackSpeed(LVPlaybackSpeedType speed) {
        playbackSpeed = speed;
        // Stored as the string form of speed.getValue() under PLAYBACK_SPEED.
        PolicyPreferences.putString(LineTvApplication.getAppContext(), "PLAYBACK_SPEED", String.valueOf(speed.getValue()));
    }

    public static void updateUserSettings(boolean isLogin) {
        // 로그아웃으로 로그인 상태가 바뀌었다면, 값을 바꾸지 않고 놔둔다
        if (userSettingsSynced != isLogin) {
            userSettingsSynced = isLogin;

            if (isLogin) {
                LineLog.debugTagged("LineTvSettings", "updateUserSettingValues", "isLoginState() is true. Set from server");
                UserFacade.INSTANCE.getSettingInfo(new ModelCallback<ShareStatus>() {
                    @Override
                    public void onResponse(ResultCode resultCode, ApiResponseModel<ShareStatus> model) {
                        // On failure the stored values are left as they are. The flag was already
                        // set above, so the request is not retried until a logout and a new login.
                        if (resultCode.isSuccess()) {
                            LineTvSettings.setLikeShareTimeline(model.body.shareLike);
                            LineTvSettings.setFanShareTimeline(model.body.shareFan);
                            LineTvSettings.setContinueWatching(model.body.watchMark);
                        }
                    }
                });
            }
        }
    }

}
