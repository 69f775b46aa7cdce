/*
 * Callback for a ready ad, with a second form that also carries an AdErrorType alongside the
 * content.
 */
package com.linecorp.advertise.family.core;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdErrorType;

public interface AdReadyCallback {

    void onAdReady(AdContent adContent);

    void onAdReadyWithContext(AdErrorType error, AdContent adContent);

}
