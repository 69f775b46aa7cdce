/*
 * Stand-in for Google's display ad SDK (DFP, com.google.android.gms.ads), which no registry serves.
 * Called members only: the listener that AdLoader reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
