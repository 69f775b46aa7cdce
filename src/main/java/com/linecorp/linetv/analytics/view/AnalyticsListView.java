/*
 * Inflates a debug panel into itself and lets the user drag the whole panel by pressing and moving
 * a finger on an inner touch area. The constructor wires that area's touch listener to Touch.
 * Touch records the finger's offset from the panel on a press, then repositions the panel on each
 * move so that the offset is kept.
 */
package com.linecorp.linetv.analytics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.linecorp.linetv.analytics.R;
import com.linecorp.linetv.analytics.container.NetworkInfo;
import com.linecorp.linetv.analytics.container.SpeedTrackingInfo;

import java.util.ArrayList;

public class AnalyticsListView extends RelativeLayout {
    int dX;
    int dY;
    private AnalyticsListView mMainRootView = null;

    private String serverType;

    //expandlist
    private ExpandableListView mListView = null;

    // data
    private SpeedTrackingInfo mSpeedTrackingInfo = new SpeedTrackingInfo();
    private RelativeLayout mThouchLayout = null;
    public ArrayList<String> mPlayChangeList = new ArrayList<>();

    private int _xDelta;
    private int _yDelta;

    public AnalyticsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ( LayoutInflater ) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // With attachToRoot true, inflate returns the parent passed in, so mMainRootView is this
        // same view and the cast holds.
        mMainRootView = (AnalyticsListView)inflater.inflate(R.layout.view_debug_list_main, this, true);

        mThouchLayout = (RelativeLayout) mMainRootView.findViewById(R.id.analytics_touch_main);

        mMainRootView.setVisibility(View.VISIBLE);
        // Returning true consumes every event on the touch area, so after a press it keeps
        // receiving the move events that drive the drag.
        mThouchLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    Touch(event);
                    return true;
                }
            });
    }

    /**
     * Drag handler for the touch area. It uses raw screen coordinates, because coordinates
     * relative to the view shift as the panel moves under the finger.
     */
    private void Touch(MotionEvent event) {
        RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) mThouchLayout.getLayoutParams();

        // These are computed before the switch from dX and dY as they stood after the last press.
        // On a move, dX - _xDelta below therefore gives back the touch area's own left margin read
        // just above, and the same holds for the top.
        _xDelta = dX - lParams2.leftMargin;
        _yDelta = dY - lParams2.topMargin;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is the offset from the finger to the panel's left edge, kept for the whole
                // drag. Example: with the panel at x 100 and the finger at raw x 150, dX is -50.
                dX = (int) (getX() - event.getRawX());
                dY = (int) (getY() - event.getRawY());
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                // Places the panel at finger plus offset with zero duration, so it follows at
                // once. Continuing the example, a finger at raw x 200 puts the panel's x at 150.
                this.animate().x(event.getRawX() + dX).y(event.getRawY() + dY).setDuration(0).start();

                // The cast needs the panel's parent to be a FrameLayout; any other parent type
                // throws ClassCastException here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.leftMargin = dX - _xDelta;
                layoutParams.topMargin = dY - _yDelta;

                setLayoutParams(layoutParams);
                invalidate();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public void setContentsSpeedSetting(SpeedTrackingInfo trackingInfo)
    {
        String stringSpeedSet = getContext().getResources().getString(R.string.content_speed_info,
                trackingInfo.initalLoadingTime, trackingInfo.playBufferingTime, trackingInfo.playBufferingCount);


    }

    public void setAdSpeedSetting(SpeedTrackingInfo trackingInfo)
    {
    }

    public void setAutoChangeQuality(String playType, String level)
    {
    }
    public void setNetworkChangeInfo(NetworkInfo networkinfo)
    {
    }

    public void setNetworkInfo(NetworkInfo networkinfo)
    {
    }
}
