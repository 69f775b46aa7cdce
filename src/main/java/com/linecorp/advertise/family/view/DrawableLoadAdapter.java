package com.linecorp.advertise.family.view;

import jp.quatenex.toybox.drawablefactory.e_2;
import jp.quatenex.toybox.drawablefactory.j;
import jp.quatenex.toybox.drawablefactory.l;

/**
 * Empty callbacks, so subclasses override only the ones they need.
 */
public abstract class DrawableLoadAdapter implements j {

    @Override public void a(l factory, e_2 drawable) {
    }

    @Override
    public void a(l factory, e_2 drawable, Exception exception) {
    }

    @Override public void b(l factory, e_2 drawable) {
    }
}
