/*
 * Shows a channel's fan state, a notification toggle and a row of up to five friend avatars, and
 * forwards taps to listeners. setFanModel reads a LikeViewData and sets the children from it. The
 * fan button, alarm button and friend touch area hand the model, or its channel id, back through
 * FanListener or ChannelPushListener. The alarm's click handler comes from
 * setOnChannelPushListener or setPushListenerForTag, whichever ran last. setAlarmState sets the
 * alarm's selected flag, which that handler reads to decide which state to request.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clip.response.UserProfile;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.end.pages.BaseEndTopFragment;
import com.linecorp.linetv.model.JsonModelList;

public class ChannelInfoView2 extends ConstraintLayout {

    private FanListener fanListener;
    private ChannelPushListener channelPushListener;
    /**
     * Last non-null model given to setFanModel; the alarm click handler reads its channel id when
     * tapped.
     */
    private LikeViewData fanModel;

    private View fanView;
    private View alarmView;
    private View friendTouchView;
    private TextView friendMoreCount;
    /**
     * setFanModel walks friendImages by index and hides or shows slot i only through
     * friendGroups[i], and the "+N" count uses friendGroups.length, so both arrays must stay the
     * same length.
     */
    private ImageView[] friendImages;
    private Group[] friendGroups;

    public ChannelInfoView2(Context context) {
        this(context, null);
    }

    public ChannelInfoView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        ConstraintLayout.LayoutParams params = generateDefaultLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);

        // Inflating with this as root adds the layout's children directly to this view, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_end_top_fan_info, this);

        fanView = findViewById(R.id.ChannelInfoView_FanView);
        alarmView = findViewById(R.id.ChannelInfoView_AlarmView);
        friendTouchView = findViewById(R.id.ChannerInfoView_Friend_TouchView);
        friendMoreCount = (TextView) findViewById(R.id.ChannelInfoView_Friend_More_Count);
        friendImages = new ImageView[]{
                (ImageView) findViewById(R.id.ChannelInfoView_Friend_0),
                (ImageView) findViewById(R.id.ChannelInfoView_Friend_1),
                (ImageView) findViewById(R.id.ChannelInfoView_Friend_2),
                (ImageView) findViewById(R.id.ChannelInfoView_Friend_3),
                (ImageView) findViewById(R.id.ChannelInfoView_Friend_4)
        };
        friendGroups = new Group[]{
                (Group) findViewById(R.id.ChannelInfoView_Friend_Group_0),
                (Group) findViewById(R.id.ChannelInfoView_Friend_Group_1),
                (Group) findViewById(R.id.ChannelInfoView_Friend_Group_2),
                (Group) findViewById(R.id.ChannelInfoView_Friend_Group_3),
                (Group) findViewById(R.id.ChannelInfoView_Friend_Group_4)
        };

        // The tap handler reads the model from the touch area's tag, which setFanModel sets; a
        // null tag makes taps do nothing.
        friendTouchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fanListener != null && v.getTag() != null) {
                    LikeViewData fanModel = (LikeViewData) v.getTag();
                    fanListener.onShowFanPopup(fanModel);
                }
            }
        });
    }

    public void setOnFanListener(FanListener fanListener) {
        this.fanListener = fanListener;
    }

    /**
     * Replaces the alarm's click handler; a later setPushListenerForTag call replaces it again.
     */
    public void setOnChannelPushListener(ChannelPushListener channelPushListener) {
        this.channelPushListener = channelPushListener;
        alarmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelInfoView2.this.channelPushListener != null && fanModel != null) {
                    // Requests the opposite of the shown state, so tapping a selected alarm asks
                    // to turn notifications off.
                    boolean isNotify = !v.isSelected();
                    ChannelInfoView2.this.channelPushListener.onPushToggled(fanModel.channel.channelId, isNotify);
                }
            }
        });
    }

    public void setFanModel(LikeViewData fanModel) {
        // Without a like record, the fan button shows unselected, the alarm is hidden, and fan and
        // friend taps are disabled; the avatars and "+N" label keep what they last showed.
        if (fanModel == null || fanModel.likeInfo == null) {
            fanView.setSelected(false);
            alarmView.setVisibility(GONE);

            fanView.setOnClickListener(null);
            friendTouchView.setTag(null);
            return;
        }

        this.fanModel = fanModel;

        fanView.setSelected(fanModel.likeInfo.isLikeItContentsYn());
        // The alarm is shown only while the channel is liked.
        alarmView.setVisibility(fanModel.likeInfo.isLikeItContentsYn() ? VISIBLE : GONE);


        friendTouchView.setTag(fanModel);
        // The handler captures this call's model, so a tap reports the model bound at that time.
        fanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fanListener != null) {
                    fanListener.onFanToggled(fanModel);
                }
            }
        });


        int friendCount = fanModel.likeInfo.getFriendCount();
        JsonModelList<UserProfile> friends = fanModel.likeInfo.getFriendList();

        // Slot seq shows only when it is below friendCount and the list holds a profile there; for
        // example, friendCount 3 shows slots 0 to 2 and hides 3 and 4.
        for (int seq = 0; seq < friendImages.length; seq++) {

            if (seq < friendCount && friends.get(seq) != null) {
                UserProfile user = friends.get(seq);
                // A failure while showing one avatar is logged and hides only that slot, so the
                // others still render.
                try {
                    friendGroups[seq].setVisibility(VISIBLE);
                    ImageUtil.loadImage(getContext(), user.smallPictureUrl, friendImages[seq], R.drawable.linetv_my_profile_noimage_s, R.drawable.linetv_my_profile_noimage_s, ImageUtil.ImageType.NORMAL, true);
                } catch (Throwable e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    friendGroups[seq].setVisibility(GONE);
                }
            } else {
                friendGroups[seq].setVisibility(GONE);
            }
        }

        // Friends beyond the five slots become a "+N" label, so friendCount 8 shows "+3". Only
        // then is the touch area shown, so the fan popup opens only when some friends are hidden.
        if (friendCount > friendGroups.length) {
            friendMoreCount.setText("+" + (friendCount - friendGroups.length));
            friendMoreCount.setVisibility(VISIBLE);
            friendTouchView.setVisibility(VISIBLE);
        } else {
            friendMoreCount.setVisibility(GONE);
            friendTouchView.setVisibility(GONE);
        }
    }

    /**
     * Hiding leaves the selected flag unchanged; the flag is set only when the alarm is shown.
     */
    public void setAlarmState(boolean isSelected, boolean isVisible) {
        if (isVisible) {
            alarmView.setVisibility(VISIBLE);
            alarmView.setSelected(isSelected);
        } else {
            alarmView.setVisibility(GONE);
        }
    }

    /**
     * Reports the tag string in place of a channel id; with a null or empty tag, the listener is
     * stored but the alarm keeps its earlier click handler.
     */
    public void setPushListenerForTag(final String tag, ChannelPushListener listener) {
        this.channelPushListener = listener;

        if (!TextUtils.isEmpty(tag)) {
            alarmView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isNotify = !v.isSelected();
                    channelPushListener.onPushToggled(tag, isNotify);
                }
            });
        }
    }

    public interface ChannelPushListener {
        void onPushStateRequested(String channelId, boolean isNotify, BaseEndTopFragment.PushSource pushSource);

        void onPushToggled(String channelId, boolean isNotify);

    }

}
