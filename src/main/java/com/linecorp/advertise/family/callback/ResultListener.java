/*
 * Delivers a result code with the loaded ads; AdLoader passes null ads on every failure path.
 */
package com.linecorp.advertise.family.callback;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.core.ResultCode;

import java.util.List;

public interface ResultListener {
    void onResult(ResultCode code, List<AdContent> ads);
}
