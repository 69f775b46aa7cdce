package com.linecorp.linetv;

/**
 * The styleables of the app's own setting and list views, read by index (see res/values/attrs.xml).
 */
public final class AppStyleables {
    public static final class SettingStyleables {
        public static final int[] SettingItemView = R.styleable.SettingItemView;
        public static final int[] PlayLikeCountEtcView = R.styleable.PlayLikeCountEtcView;
        public static final int[] lv_resized_view = R.styleable.lv_resized_view;
    }
}
