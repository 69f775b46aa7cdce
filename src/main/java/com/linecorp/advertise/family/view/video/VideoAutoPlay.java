/*
 * Decides whether a video may start playing by itself. A device check vetoes first, then the
 * ON/OFF/NONE setting, then the network policy.
 */
package com.linecorp.advertise.family.view.video;

import android.content.Context;

import com.linecorp.advertise.family.ad.model.AutoPlayPolicy;
import com.linecorp.advertise.family.sdkentry.drawable.DeviceQuirks;
import com.linecorp.advertise.family.sdkentry.drawable.NetworkUtils;

public enum VideoAutoPlay {
    ON, OFF, NONE;

    public static boolean canAutoPlay(VideoAutoPlay autoPlay, AutoPlayPolicy autoPlayPolicy,
            Context context) {
        // This device check wins over every setting, so these devices never auto-play.
        if (DeviceQuirks.isSpecialSamsung()) {
            return false;
        }

        switch (autoPlay) {
            case ON:
            // NONE is treated like ON, so only OFF blocks auto-play at this step.
            case NONE:
                return canPlayOnNetwork(autoPlayPolicy, context);
            case OFF:
                return false;
        }
        return false;
    }

    private static boolean canPlayOnNetwork(AutoPlayPolicy autoPlayPolicy, Context context) {
        switch (autoPlayPolicy) {
            case WIFI_AND_MOBILE:
                return true;
            case WIFI_ONLY:
                return NetworkUtils.isWifiConnected(context);
            // Any other policy value blocks auto-play, while WIFI_ONLY depends on a live Wi-Fi
            // check.
            default:
                return false;
        }
    }
}
