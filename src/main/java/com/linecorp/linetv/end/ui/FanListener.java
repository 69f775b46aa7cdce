package com.linecorp.linetv.end.ui;

import com.linecorp.linetv.end.ui.viewdata.LikeViewData;

/**
 * What the end screen's channel rows report about the channel's fan state: a request for the fan
 * info (setNegative forces a new request), the fan button, a tap on the channel and a tap on the
 * fan friends. BaseEndTopFragment implements it; the view factory and the adapters hand it on.
 */
public interface FanListener {
    void requestFanInfo(LikeViewData viewData, boolean setNegative);

    void onFanToggled(LikeViewData viewData);

    void onChannelClick(LikeViewData viewData);

    void onShowFanPopup(LikeViewData viewData);
}
