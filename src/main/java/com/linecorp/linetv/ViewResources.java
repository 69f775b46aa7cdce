package com.linecorp.linetv;

/**
 * The styleables of the app's own count views, read by index (see res/values/attrs.xml).
 */
public final class ViewResources {
    public static final class Styleable {
        public static final int[] PlayLikeCountView = R.styleable.PlayLikeCountView;
    }
}
