/*
 * Placeholder view for an empty search. It inflates its layout into itself and starts full size;
 * setCompact switches its height between a fixed 210dp and match-parent.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.DimensionUtils;

public class NoSearchResultView extends LinearLayout {

    public NoSearchResultView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        inflate(getContext(), R.layout.view_no_search_result, this);
        setCompact(false);
    }

    public void setCompact(final boolean isCompact){
        if(isCompact){
            // Each call builds fresh default params, which replaces any params set before. The
            // width is match-parent in both branches.
            LinearLayout.LayoutParams params = generateDefaultLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DimensionUtils.dpToPx(210.0F);
            setLayoutParams(params);
        }else{
            LinearLayout.LayoutParams params = generateDefaultLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }
}
