/*
 * Gives empty bodies for the start, failure and release callbacks of LoadListener, so subclasses
 * need to write only onSucceeded.
 */
package com.linecorp.advertise.family.view;

import jp.quatenex.toybox.drawablefactory.ImageDrawable;
import jp.quatenex.toybox.drawablefactory.LoadListener;
import jp.quatenex.toybox.drawablefactory.DrawableFactory;

public abstract class DrawableLoadAdapter implements LoadListener {

    @Override public void onStarted(DrawableFactory factory, ImageDrawable drawable) {
    }

    @Override
    public void onFailed(DrawableFactory factory, ImageDrawable drawable, Exception exception) {
    }

    @Override public void onReleased(DrawableFactory factory, ImageDrawable drawable) {
    }
}
