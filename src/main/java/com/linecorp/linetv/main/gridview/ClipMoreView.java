/*
 * Container that switches between content, progress and retry states through setEnabled, and
 * exposes its grid data and progress image. contentView, progressBar and retryView must be
 * assigned before setEnabled or setProgressImage is called, since both use them directly.
 */
package com.linecorp.linetv.main.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.GridData;
import com.linecorp.linetv.end.common.LVProgressBar;

public class ClipMoreView extends LinearLayout {
    private GridData clipViewData = null;
    private View contentView = null;
    private LVProgressBar progressBar = null;
    private View retryView;
    private boolean loaded = false;

    public ClipMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled shows the content and retry views and hides progress; disabled shows only the
        // progress bar.
        contentView.setVisibility(enabled ? VISIBLE : GONE);
        progressBar.setVisibility(enabled ? GONE : VISIBLE);
        retryView.setVisibility(!enabled ? GONE : VISIBLE);
    }

    public GridData getClipViewData() {
        return clipViewData;
    }

    public void setProgressImage(int res) {
        progressBar.setProgressImageResource(res);
    }
}
