/*
 * Stand-in for the DFP SDK's banner-loaded callback (see com.google.android.gms.ads.AdListener).
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

public interface OnPublisherAdViewLoadedListener {
    void onPublisherAdViewLoaded(PublisherAdView adView);
}
