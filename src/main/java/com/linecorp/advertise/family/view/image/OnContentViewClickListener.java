/*
 * Click callbacks from ImageAdContentView: a typed click for the image view and a plain one for
 * the fail view.
 */
package com.linecorp.advertise.family.view.image;

import com.linecorp.advertise.family.view.part.AdPart;

public interface OnContentViewClickListener {
    void onAdClicked(ImageAdContentView contentView);
    void onAdClickedWithType(ImageAdContentView contentView, AdPart part);
}
