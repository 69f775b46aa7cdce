/*
 * Inflates the live banner layout into this view, fills the parent's width, wraps the content
 * height and makes the whole banner clickable.
 */
package com.linecorp.linetv.main.liveclip;

import android.content.Context;
import android.view.View;

import com.linecorp.linetv.R;

public class LiveBannerView extends BaseLiveClipView {
    public LiveBannerView(Context context) {
        super(context);
        init();
    }

    private void init() {

        LayoutParams newParams = this.generateDefaultLayoutParams();

        newParams.width = LayoutParams.MATCH_PARENT;
        newParams.height = LayoutParams.WRAP_CONTENT;

        this.setLayoutParams(newParams);

        // Passing this as root attaches the inflated views as its children.
        View.inflate(this.getContext(), R.layout.main_live_banner_view, this);

        setClickable(true);
    }
}
