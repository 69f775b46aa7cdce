package com.linecorp.linetv;

/**
 * The styleables of the player controller parts and the slide menu items, read by index (see
 * res/values/attrs.xml).
 */
public final class StyleableRes {
    public static final class PlayerControllerStyleable {
        public static final int[] PlayerController = R.styleable.PlayerController;
        public static final int[] SlideMenuItemView = R.styleable.SlideMenuItemView;
    }
}
