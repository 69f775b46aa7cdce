/*
 * Station home header that shows the title, backdrop, fab image, play/like/etc counts and a
 * collapsible description, and reports link, more and close clicks to a StationInfoClickListener.
 * It stays invisible until setStationInformation fills it. A description longer than two lines is
 * shown split into a first-line text and a remainder text. The more button expands the full text
 * and may drop snapping from the parent CollapsingToolbarLayout; close restores the split view and
 * snapping.
 */
package com.linecorp.linetv.station.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.view.ViewCompat;
import androidx.palette.graphics.Palette;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.NoUnderlineTextView;
import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.ui.StationMaskImageView;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.station.storage.StationInfoData;

public class StationHomeInfoView extends LinearLayout {
    private PlayLikeCountEtcView socialView;
    private ImageView backdropImage;
    private StationMaskImageView fab;
    private NoUnderlineTextView descriptionText;
    private TextView titleText;
    private TextView moreButton;
    private ImageView moreCloseButton;
    private TextView descSplitTopText;
    private TextView descSplitBottomText;
    private Group descSplitGroup;
    private StationInfoClickListener clickListener;
    /**
     * Passed to the fab image load, so palette results from that image reach whoever set this
     * listener.
     */
    private Palette.PaletteAsyncListener paletteListener;
    /**
     * Found through the hosting Activity on the first more click and cached; the cast assumes the
     * context is an Activity.
     */
    private View rootView;

    public StationHomeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as the root, so the layout's views become children of this
        // LinearLayout.
        View view = inflater.inflate(R.layout.view_station_home_information, this);

        socialView = view.findViewById(R.id.StationHome_Social);
        backdropImage = view.findViewById(R.id.StationHome_BackdropImageView);
        fab = view.findViewById(R.id.StationHome_Fab);
        descriptionText = view.findViewById(R.id.StationHome_StationDescText);
        descSplitTopText = view.findViewById(R.id.StationHome_StationDescSplitTopText);
        descSplitBottomText = view.findViewById(R.id.StationHome_StationDescSplitBottomText);
        descSplitGroup = view.findViewById(R.id.StationHome_StationDescSplitGroup);
        titleText = view.findViewById(R.id.StationHome_Title);
        moreButton = view.findViewById(R.id.StationHome_MoreButton);
        moreCloseButton = view.findViewById(R.id.StationHome_MoreCloseButton);

        // Fab Stroke 제거
        fab.setStrokeDrawable(null);

        if (moreButton != null) {
            moreButton.setOnClickListener(moreClickListener);
        }

        if (moreCloseButton != null) {
            moreCloseButton.setOnClickListener(moreCloseClickListener);
        }

        if (descriptionText != null) {
            descriptionText.setLinkClickListener(new NoUnderlineTextView.LinkClickListener() {
                @Override
                public void onLinkClicked() {
                    // clickListener is called without a null check, so it must be set before a
                    // description link can be tapped.
                    clickListener.onDescriptionLinkClick();
                }
            });
        }

        // 데이터가 없는 상태에서는 일단 View를 안보이게 해놓겠다.
        setVisibility(INVISIBLE);
    }

    public void setPaletteAsyncListener(Palette.PaletteAsyncListener listener) {
        this.paletteListener = listener;
    }

    public void setStationInfoClickListener(StationInfoClickListener listener) {
        clickListener = listener;
    }

    public void setStationInformation(StationInfoData stationInfo) {
        if (stationInfo == null) {
            LineLog.error("STATIONUI_StationHomeInfoView", "setStationInformation() : stationInfoData is null", null);
            return;
        }

        // An empty title or image URL leaves the view's current content in place.
        if (titleText != null && !TextUtils.isEmpty(stationInfo.title)) {
            titleText.setText(stationInfo.title);
        }

        if (backdropImage != null && !TextUtils.isEmpty(stationInfo.backdropImageUrl)) {
            // The no-image background serves as both the placeholder and the error image.
            ImageUtil.loadImage(getContext(),
                    stationInfo.backdropImageUrl,
                    backdropImage,
                    R.drawable.no_image_background,
                    R.drawable.no_image_background,
                    ImageUtil.ImageType.STATION, true);
        }

        if (fab != null && !TextUtils.isEmpty(stationInfo.fabImageUrl)) {
            ImageUtil.loadImage(getContext(),
                    stationInfo.fabImageUrl,
                    fab,
                    R.drawable.channel_small_default,
                    R.drawable.channel_small_default,
                    ImageUtil.ImageType.QUARTER,
                    true,
                    paletteListener
            );
        }

        // The description is filled only while the text view is still empty, so repeat calls keep
        // the current text and split. It starts limited to three lines.
        if (descriptionText != null && !TextUtils.isEmpty(stationInfo.description) && TextUtils.isEmpty(descriptionText.getText())) {
            descriptionText.setMaxLines(3);
            descriptionText.setText(stationInfo.description);
            descriptionText.setVisibility(View.VISIBLE);

            if (descriptionText != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Beyond two lines, getLineStart(1) is where the second line begins. If
                        // "Hello world again" wraps with line two at offset 6, the top text is
                        // "Hello " plus a newline and a space, and the bottom is "world again".
                        if (descriptionText.getLayout().getLineCount() > 2) {
                            int offset = descriptionText.getLayout().getLineStart(1);
                            String topString = stationInfo.description.substring(0, offset);
                            String bottomString = stationInfo.description.substring(offset);

                            descSplitTopText.setText(topString + '\n' + " ");
                            descSplitBottomText.setText(bottomString);
                            descSplitGroup.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the full text's layout space while
                            // the split pair is shown.
                            descriptionText.setVisibility(View.INVISIBLE);
                        } else {
                            descSplitGroup.setVisibility(View.GONE);
                            descriptionText.setVisibility(View.VISIBLE);
                        }
                    }
                };

                // Line breaks exist only after layout, so the split runs now if the view is laid
                // out and is otherwise posted to run afterwards.
                if (ViewCompat.isLaidOut(descriptionText)) {
                    runnable.run();
                } else {
                    descriptionText.post(runnable);
                }
            }
        }

        // A negative count hides its slot; zero or more is shown, formatted by
        // StringUtil.formatNumberWithComma.
        if (socialView != null) {
            // play count
            if(stationInfo.playCount >= 0) {
                socialView.setPlayVisible(true);
                socialView.setPlayText(StringUtil.formatNumberWithComma(stationInfo.playCount));
            } else {
                socialView.setPlayVisible(false);
            }

            // like count
            if(stationInfo.likeCount >= 0) {
                socialView.setLikeVisible(true);
                socialView.setLikeText(StringUtil.formatNumberWithComma(stationInfo.likeCount));
            } else {
                socialView.setLikeVisible(false);
            }

            // etc count
            if(stationInfo.etcCount >= 0) {
                socialView.setEtcVisible(true);
                socialView.setEtcText(StringUtil.formatNumberWithComma(stationInfo.etcCount));
            } else {
                socialView.setEtcVisible(false);
            }
        }

        // 데이터 설정이 완료되었으면 View를 보여준다.
        setVisibility(VISIBLE);
    }

    /**
     * The more click hides the split pair and shows the full description with unlimited lines,
     * plus the close button.
     */
    OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LineLog.debug("STATIONUI_StationHomeInfoView", "onMoreClick");
            if (clickListener != null) {
                clickListener.onMoreClick(v);
            }

            descSplitGroup.setVisibility(View.GONE);
            moreCloseButton.setVisibility(View.VISIBLE);
            descriptionText.setMaxLines(Integer.MAX_VALUE);
            descriptionText.setVisibility(View.VISIBLE);

            // Posted so that the positions are measured after the expanded text has been laid out.
            moreCloseButton.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rootView == null) {
                            rootView = ((Activity)getContext()).findViewById(R.id.StationHome_RootView);
                        }

                        Rect activityRect = new Rect();
                        Rect imageRect = new Rect();
                        moreCloseButton.getGlobalVisibleRect(imageRect);
                        rootView.getGlobalVisibleRect(activityRect);

                        // Device 높이보다 이미지 위치가 높으므로
                        if (imageRect.bottom >= activityRect.bottom) {
                            // The cast assumes the parent is a CollapsingToolbarLayout in an
                            // AppBarLayout; a failed cast, like any other throwable, is logged
                            // under the layout category.
                            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)getParent();
                            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)collapsingToolbarLayout.getLayoutParams();

                            // XOR flips the snap bit in the current scroll flags.
                            params.setScrollFlags(params.getScrollFlags() ^ AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                            collapsingToolbarLayout.setLayoutParams(params);
                        }
                    } catch (Throwable throwable) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, throwable);
                    }
                }
            });
        }
    };

    /**
     * The close click restores the three-line limit, shows the split pair again and hides the full
     * text.
     */
    OnClickListener moreCloseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LineLog.debug("STATIONUI_StationHomeInfoView", "onMoreCloseClick");
            if (clickListener != null) {
                clickListener.onMoreCloseClick(v);
            }

            descSplitGroup.setVisibility(View.VISIBLE);
            moreCloseButton.setVisibility(View.GONE);
            descriptionText.setMaxLines(3);
            descriptionText.setVisibility(View.INVISIBLE);

            try {
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)getParent();
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)collapsingToolbarLayout.getLayoutParams();

                // OR sets the snap bit whether or not it is already present.
                params.setScrollFlags(params.getScrollFlags() | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                collapsingToolbarLayout.setLayoutParams(params);
            } catch (Throwable throwable) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, throwable);
            }
        }
    };
}
