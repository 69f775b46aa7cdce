/*
 * A LinearLayout that holds one LinkBanner, which callers set and read back through
 * setAdvertisement and getAdvertisement. The banner starts as null, and the view adds no drawing
 * or layout of its own.
 */
package com.linecorp.linetv.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.linecorp.linetv.clipmodel.LinkBanner;

public class AdvertisementView extends LinearLayout {

    private LinkBanner advertisement = null;

    public AdvertisementView(Context context) {
        super(context);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdvertisement(LinkBanner advertisement) {
        this.advertisement = advertisement;
    }

    public LinkBanner getAdvertisement() {
        return advertisement;
    }
}
