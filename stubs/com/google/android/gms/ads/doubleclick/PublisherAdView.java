/*
 * Stand-in for the DFP SDK's banner view (see com.google.android.gms.ads.AdListener).
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {
    public PublisherAdView(Context context) {
        super(context);
    }
}
