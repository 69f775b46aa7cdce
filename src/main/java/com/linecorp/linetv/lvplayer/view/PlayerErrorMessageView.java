/*
 * Error overlay for the player, built lazily from a ViewStub inside the given parent view.
 * setVisibility records the wanted visibility and inflates the stub the first time it is VISIBLE.
 * setErrorMessage stores the action and message type and, only while the overlay exists and is
 * visible, posts a layout change chosen by type. updateThumbnail switches between a preview image
 * and the normal message area according to the live status, and taps on the overlay or the report
 * button go to the ErrorActionListener when one is set.
 */
package com.linecorp.linetv.lvplayer.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.badge.LiveStatus;

public class PlayerErrorMessageView {
    /**
     * Root view searched for the stub. A null parent, or a stubId of -1, stops inflation.
     */
    private View parentView = null;
    /**
     * Null until the stub is inflated; the view fields below are all found inside it in the same
     * step.
     */
    private View errorView = null;
    private RelativeLayout mainArea = null;
    private RelativeLayout normalMainArea = null;
    private ImageView previewArea = null;
    private View iconView = null;
    private TextView mainTextView = null;
    private TextView subTextView = null;
    public TextView reportButton = null;
    private int stubId = -1;
    /**
     * Last requested visibility. Inflation happens only while this is VISIBLE.
     */
    private int visibility = View.GONE;
    /**
     * Action and type from the last setErrorMessage call, reported when the overlay is tapped.
     * Both are null before the first call.
     */
    private ErrorAction errorAction = null;
    private ErrorMessageType errorType = null;
    private ErrorActionListener actionListener = null;

    public enum ErrorAction {
        FINISH,
        RETRY,
        REPORT,
        NONE,
    }

    public enum ErrorMessageType {
        NOT_AVAILABLE,
        RETRY_NO_NETWORK,
        RETRY_PLAYBACK,
        RETRY_PLAYBACK_PD,
        LIVE_END,
        LIVE_CLIP_MOVE,
        WAIT,
    }

    public interface ErrorActionListener {
        void onErrorAction(ErrorAction errorAction, ErrorMessageType errorType);
    }

    public PlayerErrorMessageView(View parentView, int stubId) {
        this.parentView = parentView;
        this.stubId = stubId;
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, taps are dropped.
            if (actionListener == null) {
                return;
            }

            // Tapping the whole error area reports the action and type last stored by
            // setErrorMessage. The report button always reports REPORT with NOT_AVAILABLE,
            // whatever is currently shown.
            if (v == errorView) {
                actionListener.onErrorAction(errorAction, errorType);
            } else if (v.getId() == R.id.PlayerErrorMessage_Report) {
                actionListener.onErrorAction(ErrorAction.REPORT, ErrorMessageType.NOT_AVAILABLE);
            }
        }
    };

    private void inflateErrorView() {
        // Inflates at most once, and only after setVisibility(VISIBLE). A setErrorMessage or
        // updateThumbnail call made before that finds no views and changes nothing on screen.
        if (errorView != null || visibility != View.VISIBLE || parentView == null || stubId == -1) {
            return;
        }

        ViewStub stub = (ViewStub) parentView.findViewById(stubId);
        // If no stub with that id is under the parent, the overlay stays uninflated and the next
        // call tries again.
        if (stub == null) {
            return;
        }

        errorView = stub.inflate();
        mainArea = (RelativeLayout) errorView.findViewById(R.id.PlayerErrorMessage_MainArea);
        iconView = errorView.findViewById(R.id.PlayerErrorMessage_Icon);
        mainTextView = (TextView) errorView.findViewById(R.id.PlayerErrorMessage_TextView_Main);
        subTextView = (TextView) errorView.findViewById(R.id.PlayerErrorMessage_Sub);
        reportButton = (TextView) errorView.findViewById(R.id.PlayerErrorMessage_Report);
        normalMainArea = (RelativeLayout) errorView.findViewById(R.id.PlayerErrorMessage_NoramMainArea);
        previewArea = (ImageView) errorView.findViewById(R.id.PlayerErrorMessage_PreViewArea);
        // The report button and the whole overlay share one listener, which tells them apart by
        // the clicked view.
        reportButton.setOnClickListener(clickListener);
        errorView.setOnClickListener(clickListener);
        // On tablets the icon is enlarged to 78 dp square. Its layout params must be LinearLayout
        // params for the cast to hold.
        if (ScreenUtils.getTablet()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.height = DimensionUtils.dpToPx(78.0F);
            params.width = DimensionUtils.dpToPx(78.0F);
            iconView.setLayoutParams(params);
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    public void setActionListener(ErrorActionListener listener) {
        this.actionListener = listener;
    }

    public void setVisibility(int visibility) {
        LineLog.debug("PLAYER_PlayerErrorMessageView", "setVisibility(" + visibility + ")");
        // The visibility is stored before inflating because inflateErrorView checks the stored
        // value, not the argument.
        this.visibility = visibility;
        inflateErrorView();
        if (errorView != null) {
            errorView.setVisibility(visibility);
        }
        // The report button is hidden when getNetworkType returns an empty string or NO_NETWORK,
        // and shown otherwise. This check runs on every call, whatever visibility was requested.
        if (reportButton != null) {
            if (reportButton != null && NetworkUtil.getNetworkType().equals("")
                    || NetworkUtil.getNetworkType().equals("NO_NETWORK")) {
                reportButton.setVisibility(View.GONE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateThumbnail(LiveStatus liveStatus, String thumbnail) {
        LineLog.debug("PLAYER_PlayerErrorMessageView", "thumbnailUrl :" + thumbnail);

        inflateErrorView();

        // The five listed statuses show the preview and load the thumbnail into it; a null
        // thumbnail leaves the preview as it was. Any other status shows the normal area and hides
        // the preview.
        if (liveStatus == LiveStatus.UPCOMING || liveStatus == LiveStatus.LIVE_END || liveStatus == LiveStatus.NOT_AVAILABLE_LIVE ||
                liveStatus == LiveStatus.MOVE_TO_CLIP || liveStatus == LiveStatus.PREPARE_CLIP
                ) {
            if (previewArea != null && thumbnail != null) {
                previewArea.setVisibility(View.VISIBLE);
                ImageUtil.loadImage(LineTvApplication.getAppContext(), thumbnail, previewArea, R.drawable.no_image_background, R.drawable.no_image_background, ImageUtil.ImageType.FULL, true);
            }
        } else if (normalMainArea != null && previewArea != null) {
            normalMainArea.setVisibility(View.VISIBLE);
            previewArea.setVisibility(View.GONE);
        }
        // LIVE_END and MOVE_TO_CLIP also recolour the normal area's background, on top of the
        // preview branch above.
        if (liveStatus == LiveStatus.LIVE_END || liveStatus == LiveStatus.MOVE_TO_CLIP) {
            if (normalMainArea != null && normalMainArea.getContext() != null) {
                normalMainArea.setBackgroundColor(normalMainArea.getContext().getResources().getColor(R.color.lv_player_recommend_bg));
            }
        }

    }

    public void setErrorMessage(final ErrorAction errorAction, final ErrorMessageType errorMessageType, final String mainText,
                                 final String subText) {
        LineLog.debug("PLAYER_PlayerErrorMessageView", "setErrorMessage(" + mainText + ")");

        inflateErrorView();

        // These are stored before the visibility check, so a tap reports the latest action and
        // type even when the text was not redrawn.
        this.errorAction = errorAction;
        this.errorType = errorMessageType;

        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            // The layout change runs later from the view's message queue, using the final copies
            // of the arguments captured here.
            errorView.post(new Runnable() {
                @Override
                public void run() {
                    switch (errorMessageType) {
                        // NOT_AVAILABLE puts mainText into the sub text view with 30 dp side
                        // margins and hides the icon and main text.
                        case NOT_AVAILABLE:
                            iconView.setVisibility(View.GONE);
                            mainTextView.setVisibility(View.GONE);
                            subTextView.setVisibility(View.VISIBLE);
                            subTextView.setText(mainText);
                            LinearLayout.LayoutParams not_available = (LinearLayout.LayoutParams) subTextView.getLayoutParams();
                            not_available.setMargins(DimensionUtils.dpToPx(30.0F), 0, DimensionUtils.dpToPx(30.0F), 0);
                            break;

                        case RETRY_NO_NETWORK:
                            iconView.setVisibility(View.VISIBLE);
                            mainTextView.setVisibility(View.VISIBLE);
                            iconView.setBackgroundResource(R.drawable.lv_player_replay_button);
                            mainTextView.setText(mainText);
                            subTextView.setVisibility(View.GONE);
                            break;

                        case RETRY_PLAYBACK_PD:
                        case RETRY_PLAYBACK:
                            iconView.setVisibility(View.VISIBLE);
                            mainTextView.setVisibility(View.VISIBLE);
                            subTextView.setVisibility(View.VISIBLE);
                            iconView.setBackgroundResource(R.drawable.lv_player_replay_button);
                            mainTextView.setText(mainText);
                            subTextView.setText(subText);
                            break;

                        // LIVE_CLIP_MOVE leaves the icon's visibility as it was and gives the sub
                        // text a fixed colour and 46 dp side margins.
                        case LIVE_CLIP_MOVE:
                            mainTextView.setVisibility(View.VISIBLE);
                            subTextView.setVisibility(View.VISIBLE);
                            mainTextView.setText(mainText);
                            subTextView.setText(subText);
                            subTextView.setTextColor(Color.parseColor("#d6d6d6"));
                            LinearLayout.LayoutParams clip = (LinearLayout.LayoutParams) subTextView.getLayoutParams();
                            clip.setMargins(DimensionUtils.dpToPx(46.0F), 0, DimensionUtils.dpToPx(46.0F), 0);
                            break;

                        case LIVE_END:
                            iconView.setVisibility(View.GONE);
                            subTextView.setVisibility(View.GONE);
                            mainTextView.setVisibility(View.VISIBLE);
                            mainTextView.setText(mainText);
                            break;

                        case WAIT:
                            iconView.setVisibility(View.GONE);
                            mainTextView.setVisibility(View.VISIBLE);
                            subTextView.setVisibility(View.GONE);
                            mainTextView.setText(mainText);
                            LinearLayout.LayoutParams wait = (LinearLayout.LayoutParams) subTextView.getLayoutParams();
                            wait.setMargins(DimensionUtils.dpToPx(30.0F), 0, DimensionUtils.dpToPx(30.0F), 0);
                            break;


                        // Every current ErrorMessageType constant has its own case, so this branch
                        // is not reached with the enum as it stands.
                        default:
                            iconView.setVisibility(View.GONE);
                            break;
                    }
                    // On a captive network, every type ends with the main text hidden and the sub
                    // text replaced by the captive-network string. The sub text's visibility is
                    // left alone, so for types that hid it the string stays hidden.
                    if (NetworkUtil.captiveNetwork) {
                        mainTextView.setVisibility(View.GONE);
                        subTextView.setText(R.string.Etc_Captivenetwork_player);
                    }
                }
            });
        }
        if (errorView != null) {
            // NONE disables the overlay, and a disabled view does not fire its click listener, so
            // taps on it are not reported. Any other action enables it again. This step runs at
            // once, unlike the posted layout change.
            if (errorAction == ErrorAction.NONE) {
                errorView.setEnabled(false);
            } else {
                errorView.setEnabled(true);
            }
        }
    }
}
