/*
 * A list footer that is either hidden or shows one of three states: a progress indicator, a retry
 * view or a text holder. Each show method makes the footer visible, shows one part, sets whether
 * it can be clicked and sets the loading flag. The constructor calls two hooks that subclasses
 * override to change size and layout: initLayoutParams, then getLayoutId for inflation. The child
 * lookups that follow therefore run against the subclass's layout.
 */
package com.linecorp.linetv.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;

public class LoadMoreView extends FrameLayout {

    private View iconView;
    private TextView titleView;
    private View progressView;
    private View retryView;
    private View textHolderView;
    /**
     * True only after showLoading, until showRetry or showTextHolder is called; hide leaves it
     * unchanged.
     */
    private boolean loading;

    /**
     * Called from the constructor before any child lookup, so an override cannot depend on the
     * child views.
     */
    protected void initLayoutParams() {
        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
    }

    public LoadMoreView(Context context) {
        super(context);

        initLayoutParams();

        // getLayoutId may be overridden, so the subclass's layout is inflated here, and it must
        // carry the MoreView ids used below.
        inflate(getContext(), getLayoutId(), this);

        iconView =  findViewById(R.id.MoreView_icon);
        titleView = (TextView) findViewById(R.id.MoreView_title);
        progressView = findViewById(R.id.MoreView_progress);
        retryView = findViewById(R.id.MoreView_retry);
        textHolderView = findViewById(R.id.MoreView_text_holder);

        // Clickable from the start; showLoading turns clicks off, and the other two states turn
        // them back on.
        setClickable(true);

        loading = false;
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        // Taps are ignored while loading.
        setClickable(false);

        textHolderView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        loading = true;
    }

    public void showRetry() {
        setVisibility(View.VISIBLE);
        setClickable(true);

        textHolderView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        loading = false;
    }

    public void showTextHolder() {
        setVisibility(View.VISIBLE);
        setClickable(true);

        textHolderView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void hide() {
        // Only hides the footer; a footer hidden while loading still reports isLoading as true.
        setVisibility(View.GONE);
    }

    protected int getLayoutId() {
        return R.layout.load_more_view;
    }
}
