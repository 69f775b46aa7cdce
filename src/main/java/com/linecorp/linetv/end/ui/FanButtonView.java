/*
 * Shows a fan toggle with a star icon that reflects the fan state in the attached FanData. A click
 * on the toggle is forwarded to the listener together with this view and the current data, but
 * only when both are set; the view never flips the state itself. Callers refresh the icon by
 * passing new data to setViewData, which redraws only when that data carries fanInfo, and can play
 * the like/fan animation on the icon.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.end.ui.data.FanData;

public class FanButtonView extends LinearLayout
{
    private View toggleButton;

    private ImageView fanIcon;

    private View progressView;

    private FanData viewData;

    private OnFanButtonClickListener fanButtonListener;

    public interface OnFanButtonClickListener
    {
        public void onFanButtonClick(FanButtonView buttonView, FanData viewData);
    }

    public FanButtonView(final Context context)
    {
        super(context);
        initView(context);
    }

    public FanButtonView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FanButtonView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context)
    {
        if ( Build.VERSION.SDK_INT < 16 )
        {
            setClickable(true);
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.view_end_fan_button, this);
        toggleButton = view.findViewById(R.id.FanButtonView_toggle_fan_btn);
        fanIcon = (ImageView)view.findViewById(R.id.FanButtonView_fan_icon);
        progressView = view.findViewById(R.id.FanView_progress);
        toggleButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Both checks must pass, so a click with no listener or no data is dropped
                // silently; the listener decides what to change and when to call setViewData
                // again.
                if ( fanButtonListener != null )
                {
                    if ( viewData != null )
                    {
                        fanButtonListener.onFanButtonClick(FanButtonView.this, viewData);
                    }
                }
            }
        });
    }

    /**
     * Package-private, so code outside this package sets the listener through a class such as
     * FanBannerView.
     */
    void setFanButtonListener(final OnFanButtonClickListener listener)
    {
        fanButtonListener = listener;
    }

    public void setViewData(final FanData viewData)
    {
        this.viewData = viewData;
        refreshIcon();
    }

    private void refreshIcon()
    {
        // Null data, or data without fanInfo, leaves the icon as it was.
        if ( viewData != null && viewData.fanInfo != null )
        {
            updateFanIcon();
        }
    }

    /*
     * 팬 상태에 따라 아이콘 업데이트
     */
    public void updateFanIcon()
    {
        // Expects viewData and its fanInfo to be non-null, the condition refreshIcon checks before
        // calling here.
        fanIcon.setImageResource(viewData.fanInfo.isFan() ? R.drawable.live_sub_star_on : R.drawable.live_sub_star_off);
    }

    /*
     * 아이콘 애니메이션 재생
     */
    public void playFanAnimation()
    {
        if ( fanIcon != null )
        {
            // Uses the same animation resource as LikeButtonView, applied here to the star icon.
            final Animation likeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.like_fan_animation);
            fanIcon.startAnimation(likeAnim);
        }

    }

}
