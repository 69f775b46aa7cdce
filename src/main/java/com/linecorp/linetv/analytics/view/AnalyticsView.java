/*
 * Inflates a debug overlay that shows player, quality, network, bandwidth and speed details as
 * text. The overlay can be dragged by touch, and a title button slides its log area in and out.
 * Callers push data through the set methods, each of which formats a string resource and writes
 * one text view. setNetworkChangeInfo reuses the server type saved by setNetworkInfo, so
 * setNetworkInfo must be called first. Drag state lives in dX and dY between a press and the moves
 * that follow it, and the collapse state is the log area's visibility, which only toggle changes.
 */
package com.linecorp.linetv.analytics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.analytics.R;
import com.linecorp.linetv.analytics.container.AnalyticsPlayInfo;
import com.linecorp.linetv.analytics.container.NetworkInfo;
import com.linecorp.linetv.analytics.container.SpeedTrackingInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class AnalyticsView extends RelativeLayout {
    /**
     * Offset from the finger to the view's top-left corner, in screen pixels. It is set on a press
     * and read on each move.
     */
    int dX;
    int dY;
    private AnalyticsView mMainRootView = null;

    //button
    private ImageView mToggleBtn = null;

    //layout child for display
    private RelativeLayout mDebugTextLayout = null;
    private TextView mPlayerLogTextView = null;
    private TextView mLogQualityChangeView = null;
    private TextView mLogNetworkInfo = null;
    private TextView mLogBandWidth = null;
    private TextView mSpeedAdTextView = null;
    private TextView mSpeedContentsTextView = null;
    private String serverType;

    // data
    public ArrayList<String> mPlayChangeList = new ArrayList<>();

    private int _xDelta;
    private int _yDelta;

    public AnalyticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ( LayoutInflater ) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // With attachToRoot true, inflate returns this view, so mMainRootView is this and the cast
        // holds.
        mMainRootView = (AnalyticsView)inflater.inflate(R.layout.view_debug_main, this, true);

        mToggleBtn = (ImageView) mMainRootView.findViewById(R.id.analytics_title_btn);

        mDebugTextLayout = (RelativeLayout) mMainRootView.findViewById(R.id.analytics_log_view);
        mPlayerLogTextView = (TextView) mMainRootView.findViewById(R.id.analytics_player_text);
        mLogQualityChangeView = (TextView)mMainRootView.findViewById(R.id.analytics_quality_change_text);
        mLogNetworkInfo = (TextView) mMainRootView.findViewById(R.id.analytics_network_text);
        mLogBandWidth = (TextView) mMainRootView.findViewById(R.id.analytics_bandwidth_text);
        mSpeedAdTextView = (TextView) mMainRootView.findViewById(R.id.analytics_ad_speed_text);
        mSpeedContentsTextView = (TextView) mMainRootView.findViewById(R.id.analytics_content_speed_text);

        mToggleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Picks the icon from the state before the toggle: a visible log area gets
                // title_collapse, and a hidden one gets expand.
                mToggleBtn.setBackgroundResource(mDebugTextLayout.getVisibility()== View.VISIBLE ?
                                             R.drawable.title_collapse : R.drawable.expand);
                // The log area is hidden only when the slide-out ends. A second click before then
                // reads the old state and repeats the slide-out.
                toggle(mDebugTextLayout.getVisibility());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requires the parent to be a FrameLayout; any other parent type throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMainRootView.getLayoutParams();

        // These are worked out before dX and dY change. On a move, dX - _xDelta below therefore
        // equals the margin read here, so the margins stay as they were and the visible movement
        // comes from animate.
        _xDelta = dX - layoutParams.leftMargin;
        _yDelta = dY - layoutParams.topMargin;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: with the view at x 100 and the finger at raw x 150, dX is -50.
                dX = (int) (getX() - event.getRawX());
                dY = (int) (getY() - event.getRawY());
                // Consuming the press is what makes the following move events arrive here.
                return true;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                // Zero duration sets the position at once. A finger later at raw x 200 puts x at
                // 150, which keeps the offset from the press.
                this.animate().x(event.getRawX() + dX).y(event.getRawY() + dY).setDuration(0).start();

                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams2.leftMargin = dX - _xDelta;
                layoutParams2.topMargin = dY - _yDelta;

                setLayoutParams(layoutParams2);
                invalidate();
                break;
        }
        // All other actions are consumed too, so touches on the overlay are not passed on to the
        // views beneath it.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * visibility is the log area's state before the toggle. GONE slides it in and anything else
     * slides it out. It is made visible before sliding in, and hidden only in onAnimationEnd.
     */
    public void toggle(final int visibility) {
        Animation animation;

        if (visibility==View.GONE) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.in_bottom);
            // The area is made visible before the slide-in starts, because otherwise the animation
            // would run on a hidden view and show nothing.
            mDebugTextLayout.setVisibility(View.VISIBLE);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.out_bottom);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Maps the state from before the toggle: VISIBLE becomes GONE, while both GONE and
                // INVISIBLE end as VISIBLE. INVISIBLE takes the slide-out branch above, yet it is
                // not VISIBLE here.
                mDebugTextLayout.setVisibility(visibility==View.VISIBLE? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mDebugTextLayout.startAnimation(animation);
    }

    public void setPlayData(AnalyticsPlayInfo info)
    {
        // mStreamingType must be non-null, or equals throws. ABS is shown as HLS, and any other
        // value is shown as PD.
        String stringPlayInfoSet = getContext().getResources().getString(R.string.play_info,
                info.mPlayerType, info.mContentType, (info.mStreamingType.equals("ABS")?"HLS":"PD"),
                info.mProxyServerType, info.mCurrentQuality);

        mPlayerLogTextView.setText(stringPlayInfoSet);
    }

    public void setAutoChangeQuality(String playType, String level)
    {
        // playType must be non-null. A non-ABS type hides the quality line and records nothing,
        // and nothing in this class shows the line again.
        if(playType.equals("ABS"))
        {
            mPlayChangeList.add(level);
            // The first level uses the quality_change resource; from the second level on, the
            // whole history is listed.
            if(mPlayChangeList.size() == 1)
            {
                String stringQualityChangeInfoSet = getContext().getResources().getString(R.string.quality_change, level);
                mLogQualityChangeView.setText(stringQualityChangeInfoSet);
            }
            else
            {
                // Example: after levels 480 and then 720, the text is this header line followed by
                // 480->720->, with each level followed by an arrow.
                StringBuilder strOut = new StringBuilder("Adaptive changed quality  \n");
                Iterator<String> iter = mPlayChangeList.iterator();

                while(iter.hasNext())
                    strOut.append(iter.next()+"->");

                mLogQualityChangeView.setText(strOut.toString());
            }
        }
        else {
            mLogQualityChangeView.setVisibility(View.GONE);
        }
    }

    public void setNetworkInfo(NetworkInfo networkinfo )
    {
        if(mLogNetworkInfo != null) {
            // The server type is saved so that setNetworkChangeInfo, which gets none of its own,
            // keeps showing the last one. Before any call here it is null.
            serverType = networkinfo.mConnectServerType;
            String stringNetworkInfoSet = getContext().getResources().getString(R.string.network_info,
                    serverType, networkinfo.mConnectIp, networkinfo.mNetworkType);
            mLogNetworkInfo.setText(stringNetworkInfoSet);
        }
    }

    public void setNetworkChangeInfo(NetworkInfo networkinfo)
    {
        if(mLogNetworkInfo != null) {
            String stringNetworkInfoSet = getContext().getResources().getString(R.string.network_info,
                    serverType, networkinfo.mConnectIp, networkinfo.mNetworkType);
            mLogNetworkInfo.setText(stringNetworkInfoSet);
        }
    }

    public void setChangeBandWidth(final String bandWidth)
    {
        if(mLogBandWidth != null) {

            // post runs the update on the UI thread, so this method can be called from other
            // threads; the text changes later, not on return. Example: 1200 is shown as
            // BandWidth(1200).
            mLogBandWidth.post(new Runnable() {
                @Override
                public void run() {
                    mLogBandWidth.setText( " BandWidth("+bandWidth+")");
                }
            });
        }
    }

    public void setAdSpeedSetting(SpeedTrackingInfo adTrackingInfo)
    {
    }

    public void setContentsSpeedSetting(SpeedTrackingInfo trackingInfo)
    {
        if ( mSpeedContentsTextView != null )
        {
            String stringSpeedSet = getContext().getResources().getString(R.string.content_speed_info,
                    trackingInfo.initalLoadingTime, trackingInfo.playBufferingTime, trackingInfo.playBufferingCount);

            // Makes the line visible on every call, whatever its state in the layout.
            mSpeedContentsTextView.setVisibility(View.VISIBLE);
            mSpeedContentsTextView.setText(stringSpeedSet);
        }
    }
}
