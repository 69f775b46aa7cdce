package com.linecorp.linetv;

/**
 * The styleables of the player's resizable view, read by index (see res/values/attrs.xml).
 */
public final class AppResources {
    public static final class Styleable {
        public static final int[] lv_resized_view = R.styleable.lv_resized_view;
    }
}
