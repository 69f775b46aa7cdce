/*
 * Base container whose content, progress and retry views are left for subclasses to assign, since
 * the protected constructor sets none of them. setEnabled switches between showing content plus
 * retry and showing only the progress bar.
 */
package com.linecorp.linetv.main.gridview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.VerticalGridData;
import com.linecorp.linetv.end.common.LVProgressBar;

public class LoadableGridView extends LinearLayout {
    private VerticalGridData channelViewData;

    protected View contentView;
    protected LVProgressBar progressBar;
    protected View retryView;

    protected LoadableGridView(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        contentView.setVisibility(enabled ? VISIBLE : GONE);
        progressBar.setVisibility(enabled ? GONE : VISIBLE);
        retryView.setVisibility(!enabled ? GONE : VISIBLE);
    }

    public VerticalGridData getChannelViewData() {
        return channelViewData;
    }
}
