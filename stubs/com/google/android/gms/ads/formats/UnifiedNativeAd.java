/*
 * Stand-in for the DFP SDK's native ad (see com.google.android.gms.ads.AdListener): only its loaded
 * callback is used.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
