package com.linecorp.linetv.tracking.log;

/**
 * Kind of an ad log hit that the player sends to an ad's log address (ApiManager.sendAdLog):
 * impression when the ad starts, skip when the viewer skips it. Written from its caller
 * (player.view.PlayerViewComponent); the class was missing.
 */
public enum AdLogType {
    AD_LOG_IMPRESSION,
    AD_LOG_SKIP
}
