/*
 * Keeps one process-wide DrawableFactory built by DrawableFactoryProvider. getInstance returns
 * null until init runs, and each init call replaces the instance with a newly built factory.
 */
package com.linecorp.advertise.family.sdkentry;

import android.content.Context;

import com.linecorp.advertise.family.sdkentry.drawable.DrawableFactoryProvider;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;

public class DrawableFactoryHolder {

    private DrawableFactory drawableFactory;

    private static DrawableFactoryHolder instance;

    public static DrawableFactoryHolder getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new DrawableFactoryHolder(context);
    }

    DrawableFactoryHolder(Context context) {
        drawableFactory = DrawableFactoryProvider.createDrawableFactory(context);
    }


    public DrawableFactory getDrawableFactory() {
        return drawableFactory;
    }

}
