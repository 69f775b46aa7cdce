/*
 * Builds a banner from the fan-banner layout holding a channel label, an embedded FanButtonView
 * and a close icon. The listener and data given to the banner are stored and passed straight on to
 * the embedded button, which handles the clicks, while the close icon sends a tracking event and
 * hides the whole banner with GONE. Each constructor runs the same initView.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.end.ui.data.FanData;
import com.linecorp.linetv.tracking.Tracker;

public class FanBannerView extends LinearLayout
{
    private TextView channelText;

    private FanButtonView fanButton;

    private ImageView closeButton;

    private FanData viewData;

    private FanButtonView.OnFanButtonClickListener fanButtonListener;

    public FanBannerView(final Context context)
    {
        super(context);
        initView(context);
    }

    public FanBannerView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FanBannerView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context)
    {
        // Below API level 16 the banner is made clickable explicitly; on later levels its
        // clickable state is left as it is.
        if ( Build.VERSION.SDK_INT < 16 )
        {
            setClickable(true);
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.view_end_fan_banner, this);
        channelText = (TextView)view.findViewById(R.id.FanbannerView_Channel_text);
        fanButton = (FanButtonView)view.findViewById(R.id.FanbannerView_Fan_btn);
        closeButton = (ImageView)view.findViewById(R.id.FanbannerView_Close_btn);
        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                Tracker.INSTANCE.sendEvent("onair", "comments", "banner_close");

                // GONE also frees the banner's space in its parent; nothing in this class makes it
                // visible again.
                setVisibility(View.GONE);
            }
        });
    }

    public void setFanButtonListener(final FanButtonView.OnFanButtonClickListener listener)
    {
        fanButtonListener = listener;
        if ( fanButton != null )
        {
            fanButton.setFanButtonListener(listener);
        }
    }

    public void setViewData(final FanData viewData)
    {
        this.viewData = viewData;
        if ( fanButton != null )
        {
            fanButton.setViewData(this.viewData);
        }
    }

    public void setChannelName(final String channelName)
    {
        // A null or empty name keeps whatever text the label already shows instead of clearing it.
        if ( !TextUtils.isEmpty(channelName) )
        {
            channelText.setText(channelName);
        }
    }
}
