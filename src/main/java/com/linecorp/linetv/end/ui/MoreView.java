/*
 * Shows a "More" row at the end of a list; tapping it switches to a spinner and passes the row's
 * data to a listener. The owner reports the outcome by calling showMore, showRetry or showText,
 * which hide the spinner and show text again. setViewData stores the item passed to the listener
 * on each tap. setupLayout and getLayoutId are protected, so a subclass can change the row's
 * params and layout.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.end.common.BaseEventListener;
import com.linecorp.linetv.end.common.ListItemStyle.ItemLocation;

public class MoreView extends FrameLayout {


    private BaseItem viewData;
    public void setMoreListener(BaseEventListener moreListener) {
        this.moreListener = moreListener;
    }

    private BaseEventListener moreListener;

    private View clickArea;
    private ProgressBar progressBar;
    private TextView titleView;
    private View iconView;
    private View textHolder;

    public MoreView(Context context) {
        super(context);
        init(context);
    }

    public MoreView(Context context, boolean iconVisible) {
        this(context);
        setIconVisible(iconVisible);
    }

    /**
     * setupLayout and getLayoutId run from the constructor, so an override runs before the
     * subclass's own fields are initialized and must not depend on them.
     */
    private void init(Context context) {

        setupLayout();

        LayoutInflater.from(context).inflate(getLayoutId(), this);

        clickArea = findViewById(R.id.MoreView_clickarea);
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing; otherwise the spinner shows before the
                // event is sent and stays until the owner calls a show method.
                if (moreListener != null) {
                    showLoading();
                    moreListener.onEvent(viewData);
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.MoreView_progress);
        titleView = (TextView) findViewById(R.id.MoreView_title);
        iconView = findViewById(R.id.MoreView_icon);
        textHolder = findViewById(R.id.MoreView_text_holder);


        // Below Lollipop the spinner's drawable gets a fixed color through a color filter, posted
        // to run later on the UI thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.getIndeterminateDrawable().setColorFilter(0xFF989A9F, PorterDuff.Mode.SRC_ATOP);
                }
            });
        }
    }

    protected void setupLayout() {
        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
    }

    public void setViewData(BaseItem viewData) {
        this.viewData = viewData;
    }

    protected int getLayoutId() {
        return R.layout.view_end_vertical_listitem_more;
    }


    /**
     * Hides the label; until showMore, showRetry or showText is called, the row shows only the
     * spinner.
     */
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        textHolder.setVisibility(GONE);
    }

    public void setIconVisible(boolean visible) {
        if (visible) {
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public void showRetry() {
        textHolder.setVisibility(VISIBLE);
        titleView.setText(R.string.Retry);
        progressBar.setVisibility(GONE);
    }

    public void showMore() {
        textHolder.setVisibility(VISIBLE);
        titleView.setText(R.string.More);
        progressBar.setVisibility(GONE);
    }

    /**
     * resourceId is passed to setText, so it must be a string resource.
     */
    public void showText(int resourceId) {
        textHolder.setVisibility(VISIBLE);
        titleView.setText(resourceId);
        progressBar.setVisibility(GONE);
    }

    /**
     * NO_BG drops the row's background, for lists that draw their own.
     */
    public void setItemLocation(ItemLocation location) {
        // Any other location leaves the background as it is, so a background removed once is not
        // restored here.
        if (location == ItemLocation.NO_BG) {
            setBackground(null);
        }
    }

    /**
     * Needs existing layout params; setupLayout sets them in the constructor, and adding the view
     * to a parent may replace them.
     */
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * Sets the icon's absolute rotation in degrees rather than adding to the current one.
     */
    public void setArrowDegree(int degree) {
        iconView.setRotation(degree);
    }
}
