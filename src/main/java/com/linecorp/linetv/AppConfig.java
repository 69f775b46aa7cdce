/*
 * Holds app-wide settings built once, when this class is first loaded: the package name and store
 * link, the default video quality, the caption font sizes and the language choices. Several fields
 * read strings and dimensions through LineTvApplication's context, so that context must exist
 * before any member here is touched. FontSize turns stored indexes into caption sizes and labels,
 * and isDeviceModelIn compares the running device with the model lists below.
 */
package com.linecorp.linetv;

import android.os.Build;

import com.linecorp.linetv.setting.LocaleItem;
import com.linecorp.linetv.setting.VideoQuality;

public class AppConfig {

    /**
     * Runs in the static initializer, so it uses whatever context the application holds when
     * AppConfig is first loaded.
     */
    public static String packageName = LineTvApplication.getAppContext().getPackageName();
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=" + AppConfig.packageName;
    public static String platformTag = "pd";
    /**
     * Takes the first entry of the quality table, so reordering VideoQuality.QUALITIES changes
     * this default.
     */
    public static VideoQuality defaultSetting = VideoQuality.QUALITIES[0];

    /**
     * Compares case-insensitively, so a device reporting "sm-g920s" matches "SM-G920S" in
     * s6Models; an empty array gives false, and every entry must be non-null because each is
     * lowercased.
     */
    public static boolean isDeviceModelIn(String[] candidates) {
        for(String deviceModelName: candidates) {
            if(Build.MODEL.toLowerCase().equals(deviceModelName.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    public static final String[] s6Models = {
        "SM-G920S", "SM-G920K", "SM-G920L"
    };

    public static final String[] s6EdgeModels = {
        "SM-G925S", "SM-G925K", "SM-G925L"
    };

    public static final String[] note5Models = {
        "SM-N920S", "SM-N920K", "SM-N920L"
    };

    /**
     * Each entry pairs a language code with its display name, both read from string resources, in
     * the order English, Korean, Thai.
     */
    public static final LocaleItem[] languageOptions = new LocaleItem[] {
        new LocaleItem(LineTvApplication.getAppContext().getResources().getString(R.string.LanguageCode_En),
                                             LineTvApplication.getAppContext().getResources().getString(R.string.LanguageName_En)),
        new LocaleItem(LineTvApplication.getAppContext().getResources().getString(R.string.LanguageCode_Ko),
                                             LineTvApplication.getAppContext().getResources().getString(R.string.LanguageName_Ko)),
        new LocaleItem(LineTvApplication.getAppContext().getResources().getString(R.string.LanguageCode_Th),
                                             LineTvApplication.getAppContext().getResources().getString(R.string.LanguageName_Th))
    };

    /** The model config's switches (the channel push default), under the name the end pages call. */
    public static final com.linecorp.linetv.model.config.AppConfig INSTANCE = com.linecorp.linetv.model.config.AppConfig.INSTANCE;

    /**
     * Player values. The live status request takes a height as its second argument, 0 being the
     * adaptive stream; with no quality chosen the adaptive entry is the current one.
     */
    public static class Constants {
        public static final String EMPTY = "";
        public static final String DEFAULT_QUALITY = com.linecorp.linetv.Constants.Quality.AUTO;
        public static final String defaultQuality = DEFAULT_QUALITY;
        /** The adaptive entry's height (it has zero dimensions). */
        public static final int defaultHeight = 0;
        /** The largest height of VideoQuality.QUALITIES. */
        public static final int maxHeight = 1080;
        public static final int pageSize = defaultHeight;
    }

    /**
     * Each size stores a label string id plus phone and tablet caption dimensions; ITEM_COUNT
     * carries zeros for all three, so both of its text sizes stay 0.
     */
    public enum FontSize {
        SMALL(R.string.Setting_Small, R.dimen.lv_caption_small_text_size, R.dimen.lv_caption_small_text_size_tab),
        MEDIUM(R.string.Setting_Medium, R.dimen.lv_caption_medium_text_size, R.dimen.lv_caption_medium_text_size_tab),
        LARGE(R.string.Setting_Large, R.dimen.lv_caption_large_text_size, R.dimen.lv_caption_large_text_size_tab),
        ITEM_COUNT(0, 0, 0);

        private final int labelResId;
        public final float textSize;
        public final float textSizeTablet;

        /**
         * A resource id of 0 marks "no dimension", which avoids getDimension(0) throwing
         * Resources.NotFoundException; real ids are resolved to pixels once, when the enum is
         * loaded.
         */
        FontSize(int labelResId, int textSize, int textSizeTab) {
            this.labelResId = labelResId;
            if (textSize != 0) {
                this.textSize = LineTvApplication.getAppContext().getResources().getDimension(textSize);
            } else {
                this.textSize = 0;
            }

            if (textSizeTab != 0) {
                this.textSizeTablet = LineTvApplication.getAppContext().getResources().getDimension(textSizeTab);
            } else {
                this.textSizeTablet = 0;
            }
        }

        /**
         * Matches by ordinal, so 0 gives SMALL, 1 MEDIUM and 2 LARGE; any other value, including 3
         * (ITEM_COUNT's ordinal) or a negative index, falls back to MEDIUM.
         */
        public static FontSize fromIndex(int index) {
            if (index == SMALL.ordinal()) {
                return SMALL;
            } else if (index == MEDIUM.ordinal()) {
                return MEDIUM;
            } else if (index == LARGE.ordinal()) {
                return LARGE;
            } else {
                return MEDIUM;
            }
        }

        /**
         * A label id of -1 yields an empty label; any other id is looked up on each call, so the
         * text follows the resources in effect at that moment.
         */
        public String getLabel() {
            if (labelResId != -1) {
                return LineTvApplication.getAppContext().getString(labelResId);
            } else {
                return "";
            }
        }
    }
}
