/*
 * Callbacks from StationHomeInfoView for description link, more and close clicks.
 */
package com.linecorp.linetv.station.view;

import android.view.View;

public interface StationInfoClickListener {
    void onDescriptionLinkClick();
    void onMoreClick(View view);
    void onMoreCloseClick(View view);
}
