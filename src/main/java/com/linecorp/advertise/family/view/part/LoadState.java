/*
 * Load phase of a video ad view; VideoAdView branches click handling and autoplay on it.
 */
package com.linecorp.advertise.family.view.part;

public enum LoadState {
    LOADING,
    AD_LOAD_FAILED,
    IMAGE_LOAD_FAILED,
    VIDEO_ERROR,
    SUCCESS
}
