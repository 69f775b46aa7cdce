/*
 * Observes an ad load through a start notice and a result that carries a code and ads.
 */
package com.linecorp.advertise.family.core;

import com.linecorp.advertise.family.ad.content.model.AdContent;

import java.util.List;

public interface LoadObserver {
    void onStart();
    void onLoaded(ResultCode code, List<AdContent> ad);
}
