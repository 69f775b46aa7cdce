/*
 * Shows a channel's name, emblem and fan count in an end page panel, with a close button that
 * shuts the panel through EndNavigator. The constructor inflates the layout into this view. After
 * that, setInfoModel fills the name and image, and setFanModel fills the fan count. The compact
 * flag picks the live or the clip end logger for the close tap.
 */
package com.linecorp.linetv.end.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;
import com.linecorp.linetv.network.ClickLogger;

public class ChannelInfoView extends androidx.constraintlayout.widget.ConstraintLayout {
	private ImageView imageView;
	private TextView titleText;
	private TextView fanCountView;

	private boolean compact;

	public ChannelInfoView(Context context, boolean isCompact) {
		this(context, null, isCompact);
	}

	public ChannelInfoView(final Context context, AttributeSet set, final boolean isCompact) {
		
		super(context, set);

		// The view sizes itself to its parent's full width and its content's height.
		ConstraintLayout.LayoutParams lp = generateDefaultLayoutParams();
		lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
		lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
		setLayoutParams(lp);
		
		LayoutInflater.from(context).inflate(R.layout.view_end_top_channelinfo, this);

		imageView = (ImageView)findViewById(R.id.ChannelInfoView_ImageView);
		titleText = (TextView)findViewById(R.id.ChannelInfoView_text);
		fanCountView = (TextView)findViewById(R.id.ChannelInfoView_FanCountView);

		View v = findViewById(R.id.ChannelInfoView_Close);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The constructor's context is cast to Activity here, so this view must be built
				// with an activity context.
				EndNavigator.closeChannelInfo((Activity)context);
				if(!isCompact)
					ClickLogger.clipEnd().channelInfo().new Close().send();
				else
					ClickLogger.liveEnd().channelInfo().new Close().send();
			}
		});
		ViewUtil.expandTouchArea(v);

		compact = isCompact;
	}

	public void setInfoModel(ChannelInfo2 model) {
		// A null model or a null channel name leaves the shown content unchanged.
		if (model == null) {
			return ;
		}

		if (null == model || null == model.channelName) {
			return ;
		}

		try {
			titleText.setText(model.channelName);

			// The default drawable is set first, so an earlier channel's emblem does not stay when
			// this channel has none. A non-empty emblem URL then loads over it, with the same
			// drawable as placeholder and error image.
			ImageUtil.displayResource(imageView, R.drawable.channel_small_default);
			if (!TextUtils.isEmpty(model.channelEmblem)) {
				ImageUtil.loadImage(
					getContext(), model.channelEmblem, imageView,
					R.drawable.channel_small_default, R.drawable.channel_small_default,
					ImageUtil.ImageType.QUARTER,
					true
				);
			}
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
	}

	public void setFanModel(LikeItUserStatusResult fanModel) {
		if (fanModel == null) {
			// INVISIBLE rather than GONE keeps the count's space in the layout when there is no
			// fan data.
			fanCountView.setVisibility(View.INVISIBLE);
		} else {
			// The text is the localized Fan label, a space, and likeItCount formatted by
			// StringUtil.formatNumberWithComma.
			String fanCount = getContext().getResources().getString(R.string.Fan);

			fanCount += " " + StringUtil.formatNumberWithComma(fanModel.likeItCount);
			fanCountView.setText(fanCount);

			fanCountView.setVisibility(View.VISIBLE);
		}
	}


    /**
     * The live comment input's events: the text went empty or not, the text is too long, a text or
     * sticker comment is to be sent, the user must log in first, and the input closed with the
     * width of the visible keyboard.
     */
    public interface CommentEventListener {
        void onValuesChanged(boolean empty);

        void onWordCountOver();

        void onSendComment(com.linecorp.linetv.d.comment.Comment comment);

        void onLoginRequested();

        void onCommentCanceled(String visibleImeWidth);
    }
}
