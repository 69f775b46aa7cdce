/*
 * Builds and binds the header block of a clip's end screen: title, play and like counts, a
 * foldable description, like and comment buttons, a bookmark toggle, a live badge and date, an
 * optional notice bar and a horizontal row of tags. The constructor inflates the layout once and
 * wires each click to either the ClipInfoListener or the ItemActionListener. setViewData stores an
 * EndClipViewData, and bindClipData pushes its fields into the views. Several flags on that data
 * drive more than one view: likeItChanged both blanks the comment count and disables the comment
 * button, and shareEnabled holds the open or folded state of the description, so that state
 * survives rebinding. showCommentCoach reads clipData, so it needs setViewData to have run first.
 */
package com.linecorp.linetv.end.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.clip.response.TagInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.TimeUtil;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.end.common.ItemActionListener;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Child views are looked up once in the constructor and kept in fields, and click handlers read
 * clipData when they fire, so they always act on the most recently bound clip.
 */
public class ClipInfoView extends RelativeLayout {
    private ClipInfoListener listener;
    private ItemActionListener actionHandler;
    protected EndClipViewData clipData;

    protected TextView titleView;
    private View descriptionToggle;
    private ImageView toggleImage;
    private TextView descriptionText, blockCommentText, playCountView;
    private ImageView likeImage;
    private TextView likeCountView;
    private View likeButton;
    private ImageView commentImage;
    private TextView commentCountView;
    private View commentButton;
    private TextView liveNoticeText;
    private View liveNoticeClose;
    private Group liveNoticeGroup;
    private View shareButton, bookmarkButton;
    private TextView liveBadge;
    private TextView liveDate;
    private Group liveGroup;
    private RecyclerView tagScroll;
    private TagAdapter tagAdapter;
    /**
     * Non-null only while the comment coach is showing. Every path that hides the coach sets it
     * back to null, which is how the delayed hide, a tap on the coach and the comment button avoid
     * hiding it twice.
     */
    private View commentCoachGroup;
    /**
     * Static, so it is shared by every ClipInfoView in the process: once one instance gets past
     * the first checks in showCommentCoach, no instance shows the coach again until the process
     * restarts. The stored preference keeps it from showing again across restarts.
     */
    private static boolean coachShown;

    /**
     * Callbacks to the screen hosting this view. isAutoPlayEnabled is the only query, and
     * TitleItemView reads it to set its auto-play toggle.
     */
    public interface ClipInfoListener {
        void onItemClicked(EndClipViewData clip);
        void onLikeClicked(View likeButton, View likeIcon, EndClipViewData clip);
        void onShareClicked(View shareButton, EndClipViewData clip);
        void onCommentClicked(EndClipViewData clip);
        void onTagClicked(int position, TagInfo item);
        boolean isAutoPlayEnabled();
    }

    public ClipInfoView(Context context, ClipInfoListener listener, ItemActionListener actionHandler) {
        super(context);

        // Only on API levels below Jelly Bean is the root made clickable here; on newer levels its
        // clickability is left as inflated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setClickable(true);
        }

        this.listener = listener;
        this.actionHandler = actionHandler;
        // Inflates straight into this RelativeLayout, so root is this view and every lookup below
        // searches the inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_end_top_clipinfo, this);

        titleView = root.findViewById(R.id.ClipInfoView_clip_info_title);

        descriptionToggle = root.findViewById(R.id.ClipInfoView_toggle_description);
        toggleImage = root.findViewById(R.id.ClipInfoView_toggle_image);
        descriptionText = root.findViewById(R.id.ClipInfoView_description_text);
        blockCommentText = root.findViewById(R.id.ClipInfoView_blockcomment_text);

        playCountView = root.findViewById(R.id.ClipInfoView_play_count_view);

        likeImage = root.findViewById(R.id.ClipInfoView_like_img);
        likeCountView = root.findViewById(R.id.ClipInfoView_like_count_view);
        likeButton = root.findViewById(R.id.ClipInfoView_like_button);

        commentImage = root.findViewById(R.id.ClipInfoView_comment_img);
        commentCountView = root.findViewById(R.id.ClipInfoView_comment_count_view);
        commentButton = root.findViewById(R.id.ClipInfoView_comment_button);
        // Tapping comment also dismisses the coach at once, with no fade. Nulling the field makes
        // a pending delayed hide do nothing.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipInfoView.this.listener.onCommentClicked(clipData);
                if (null != commentCoachGroup) {
                    commentCoachGroup.setVisibility(View.GONE);
                    commentCoachGroup = null;
                }
            }
        });

        liveNoticeText = root.findViewById(R.id.ClipInfoView_Live_Notice);
        liveNoticeClose = root.findViewById(R.id.ClipInfoView_Live_Notice_Close);

        liveNoticeGroup = root.findViewById(R.id.ClipInfoView_Live_Notice_Group);
        shareButton = root.findViewById(R.id.ClipInfoView_Share_button);
        bookmarkButton = root.findViewById(R.id.ClipInfoView_Bookmark_button);

        liveBadge = root.findViewById(R.id.ClipInfoView_clip_live_badge);
        liveDate = root.findViewById(R.id.ClipInfoView_live_date);
        liveGroup = root.findViewById(R.id.ClipInfoView_live_group);

        descriptionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDescription();
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClipInfoView.this.listener != null) {
                    ClipInfoView.this.listener.onLikeClicked(likeButton, likeImage, clipData);
                }
            }
        });

        tagScroll = findViewById(R.id.ClipInfoView_Tag_Scroll);
        tagScroll.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Adds a 6dp gap to the left of every tag except the one at adapter position 0, so tags
        // are spaced without a leading margin. A view whose position is unknown reports -1 and
        // gets no gap.
        tagScroll.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos > 0) {
                    outRect.left = DimensionUtils.dpToPx(6.0f);
                }
            }
        });
        tagAdapter = new TagAdapter();
        tagScroll.setAdapter(tagAdapter);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClipInfoView.this.listener != null) {
                    ClipInfoView.this.listener.onShareClicked(shareButton, clipData);
                }
            }
        });

        // The selected state, set in bindClipData from likeAllowed, picks the action: unselected
        // calls onItemPlay and selected calls onItemAdd. The selection is not changed here, so the
        // button's look only changes when data is bound again.
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!view.isSelected()) {
                    ClipInfoView.this.actionHandler.onItemPlay(clipData);
                } else {
                    ClipInfoView.this.actionHandler.onItemAdd(clipData);
                }
                // Pops the button to 120% and bounces it back to normal size over 800 ms as tap
                // feedback, whichever action ran.
                bookmarkButton.setScaleX(1.2f);
                bookmarkButton.setScaleY(1.2f);
                bookmarkButton.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(800L)
                        .setInterpolator(new BounceInterpolator())
                        .start();
            }
        });

        ViewUtil.expandTouchArea(liveNoticeClose, likeButton, shareButton, bookmarkButton);
    }

    /**
     * Shows the comment coach at most once. It is skipped when no clip is bound, when
     * likeItChanged is set (comments disabled), when coachShown is already set, or when the
     * preference says the coach was seen before. The static flag is set before the preference
     * check, so an instance that finds the preference set still blocks later attempts in this
     * process.
     */
    public void showCommentCoach() {
        if (!coachShown &&  clipData != null && !clipData.likeItChanged) {
            coachShown = true;
            if (PolicyPreferences.getBoolean(getContext(), "PREF_KEY_END_COMMENT_COACH", false)) {
                return;
            }
            commentCoachGroup = findViewById(R.id.ClipInfoView_comment_coach_group);
            // Visibility is set in a posted runnable, so it takes effect on a later main-thread
            // turn. The null check covers the coach being dismissed in between, for example by the
            // comment button.
            commentCoachGroup.post(new Runnable() {
                @Override
                public void run() {
                    if (null != commentCoachGroup) {
                        commentCoachGroup.setVisibility(View.VISIBLE);
                    }
                }
            });
            final View commentCoachText = findViewById(R.id.ClipInfoView_comment_coach_text);
            final View commentCoachTip = findViewById(R.id.ClipInfoView_comment_coach_tip);
            // the coach hides itself after five seconds or when tapped
            commentCoachText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != commentCoachGroup) {
                        // Copies the group to a local before nulling the field, because the
                        // fade-out listener runs later and must still hide this group.
                        final View v = commentCoachGroup;
                        // Fades the text and the tip to transparent. Only the end of the text
                        // animation hides the whole group.
                        commentCoachText.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.setVisibility(View.GONE);
                            }
                        }).start();
                        commentCoachTip.animate().alpha(0).start();
                        commentCoachGroup = null;
                    }
                }
            }, 5000L);
            // A tap on the coach text dismisses it the same way as the five-second timer, and the
            // null check makes whichever comes second do nothing.
            commentCoachText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != commentCoachGroup) {
                        final View v = commentCoachGroup;
                        commentCoachText.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.setVisibility(View.GONE);
                            }
                        }).start();
                        commentCoachTip.animate().alpha(0).start();
                        commentCoachGroup = null;
                    }
                }
            });
            // Records the coach as seen as soon as it is scheduled, so it will not show again even
            // if it is dismissed before five seconds.
            PolicyPreferences.putBoolean(getContext(), "PREF_KEY_END_COMMENT_COACH", true);

        }
    }

    /**
     * Keeps the previous clip number before replacing clipData. That number is -1 when nothing was
     * bound, and any error reading it is only logged. After binding, a logged-in user gets
     * actionHandler.onItemRemove only when the clip number differs. Example: rebinding clip 42
     * with fresh data for clip 42 skips the call, while switching from 42 to 57, or the first
     * bind, calls it once. Failures are logged rather than thrown.
     */
    public void setViewData(EndClipViewData clipData) {
        int beforeClipNo = -1;
        if (this.clipData != null) {
            try {
                beforeClipNo = this.clipData.clip.clipNo;
            } catch (Throwable t) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
            }
        }
        this.clipData = clipData;
        bindClipData();
        if (LoginManager.isLoggedIn()) {
            try {
                if (beforeClipNo != clipData.clip.clipNo) {
                    actionHandler.onItemRemove(clipData);
                }
            } catch (Throwable t) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
            }
        }
    }

    /**
     * setViewData has already stored the data when this check runs, so null data or a null clip
     * throws IllegalStateException with clipData already replaced.
     */
    private void bindClipData() {
        if (clipData == null || clipData.clip == null) {
            throw new IllegalStateException("Clip model cannot be null");
        }

        // fill clip data
        String clipTitle = clipData.clip.clipTitle;
        // A subtitle is appended after a single space only when it is non-empty. Example: title
        // "Ep 3" with subtitle "Finale" shows "Ep 3 Finale".
        if (!TextUtils.isEmpty(clipData.clip.clipSubtitle)) {
            clipTitle = clipTitle + " " + clipData.clip.clipSubtitle;
        }
        titleView.setText(clipTitle);
        playCountView.setText(StringUtil.formatNumberWithComma(clipData.clip.playCount));
        likeCountView.setText(StringUtil.formatNumberWithComma(clipData.clip.likeitPoint));
        // With no description, the text, the toggle and the blocked-comment notice are all hidden
        // and the toggle image is deselected. Otherwise updateDescription decides what shows from
        // shareEnabled.
        if (TextUtils.isEmpty(clipData.clip.clipDesc)) {
            descriptionText.setVisibility(View.GONE);
            descriptionToggle.setVisibility(View.GONE);
            toggleImage.setVisibility(View.GONE);
            toggleImage.setSelected(false);
            blockCommentText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(clipData.clip.clipDesc);
            descriptionToggle.setVisibility(View.VISIBLE);
            toggleImage.setVisibility(View.VISIBLE);
            toggleImage.setSelected(clipData.shareEnabled);
            updateDescription();
        }

        // INVISIBLE rather than GONE keeps the space the like button takes up.
        if (clipData.isLikeInfoMissing()) {
            likeButton.setVisibility(View.INVISIBLE);
        } else {
            likeButton.setVisibility(View.VISIBLE);
            likeImage.setSelected(clipData.isLikedByMe());
        }

        // When likeItChanged is set, the comment count is blanked and both comment views are
        // disabled. Otherwise selectedIndex is shown as the count when it is zero or more, and a
        // negative value leaves the previous text in place.
        if (clipData.likeItChanged) {
            commentCountView.setText("");
        } else if (clipData.selectedIndex >= 0) {
            commentCountView.setText(StringUtil.formatNumberWithComma(clipData.selectedIndex));
        }
        commentImage.setEnabled(!clipData.likeItChanged);
        commentButton.setEnabled(!clipData.likeItChanged);

        // Live status is applied only for VIEWTYPE_CLIPINFO. For other view types, liveGroup keeps
        // whatever visibility it had.
        if (clipData.viewType == ViewType.VIEWTYPE_CLIPINFO) {
            setOnAirMode(clipData.channelInfo);
        }

        // setTags copies the list, and notifyDataSetChanged redraws every tag. A null or empty
        // list only hides the row and leaves the adapter's old tags in place.
        if (clipData.relatedItems != null && !clipData.relatedItems.isEmpty()) {
            tagScroll.setVisibility(View.VISIBLE);
            tagAdapter.setTags(clipData.relatedItems);
            tagAdapter.notifyDataSetChanged();
        } else {
            tagScroll.setVisibility(View.GONE);
        }

        if (clipData.programInfo != null) {
            liveNoticeText.setText(clipData.programInfo.message);
            // The notice's messageId is stored as the close view's tag, so it travels with the
            // view to the listener set by setOnNoticeCloseClickListener.
            liveNoticeClose.setTag(clipData.programInfo.messageId);
            liveNoticeGroup.setVisibility(VISIBLE);
        } else {
            liveNoticeGroup.setVisibility(GONE);
        }

        // likeItBusy hides the bookmark. Otherwise the bookmark is selected only when likeAllowed
        // is non-null and true, and that selection decides which action its click handler takes.
        if (clipData.likeItBusy) {
            bookmarkButton.setVisibility(GONE);
        } else {
            bookmarkButton.setVisibility(VISIBLE);
            bookmarkButton.setSelected(clipData.likeAllowed != null && clipData.likeAllowed);
        }
    }

    /**
     * shareEnabled doubles as the expanded flag. True shows the description and selects the
     * toggle, and the blocked-comment notice shows only when likeItChanged is also set. False
     * hides both texts.
     */
    private void updateDescription() {
        if (clipData.shareEnabled) {
            toggleImage.setSelected(true);
            descriptionText.setVisibility(VISIBLE);
            if (clipData.likeItChanged) {
                blockCommentText.setVisibility(VISIBLE);
            } else {
                blockCommentText.setVisibility(GONE);
            }
        } else {
            toggleImage.setSelected(false);
            descriptionText.setVisibility(GONE);
            blockCommentText.setVisibility(GONE);
        }
    }

    /**
     * Reads the current state from the description's visibility rather than from shareEnabled,
     * stores the opposite in shareEnabled and refreshes the views. It then sends one event:
     * clip-end open or close when isCommentable is false, playlist-end unfold or fold when it is
     * true. Example: a visible description with isCommentable true sends DescriptionFoldClick.
     */
    private void toggleDescription() {
        boolean open = descriptionText.getVisibility() == VISIBLE;
        clipData.shareEnabled = !open;
        updateDescription();
        if (!clipData.isCommentable) {
            if (open) {
                NetworkManager.NetworkApi.clipEndEvents().description().new DescriptionCloseClick().send();
            } else {
                NetworkManager.NetworkApi.clipEndEvents().description().new DescriptionOpenClick().send();
            }
        } else if (open) {
            NetworkManager.NetworkApi.playlistEndEvents().description().new DescriptionFoldClick().send();
        } else {
            NetworkManager.NetworkApi.playlistEndEvents().description().new DescriptionUnfoldClick().send();
        }
    }

    /**
     * Keeps its own copy of the tag list. setTags replaces the copy, and the caller must notify
     * the RecyclerView afterwards.
     */
    private class TagAdapter extends RecyclerView.Adapter {
        private List<TagInfo> tags = new ArrayList<>();

        public void setTags(List<TagInfo> items) {
            tags.clear();
            tags.addAll(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView root = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_end_top_clipinfo_tag, parent, false);
            // An anonymous ViewHolder is enough because the item view is the TextView itself.
            return new RecyclerView.ViewHolder(root) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final TagInfo item = tags.get(position);
            ((TextView)holder.itemView).setText(item.tagName);
            // Reports the position captured at bind time together with its tag, and only when an
            // outer listener is set.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTagClicked(position, item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }

    public void setOnNoticeCloseClickListener(OnClickListener closeClickListener) {
        liveNoticeClose.setOnClickListener(closeClickListener);
    }

    /**
     * LIVE and UPCOMING show the live group with the matching badge and the published date as
     * month, day and time, or a blank date when there is none. Null or any other status hides the
     * group. It reads clipData.publishedDate, so the two shown states need bound data.
     */
    public void setOnAirMode(LiveStatus status) {
        if (status == null) {
            liveGroup.setVisibility(View.GONE);
            return;
        }
        switch (status) {
            case LIVE:
                liveGroup.setVisibility(View.VISIBLE);
                applyBadge(BadgeType.Labels.Label.LIVE);
                if (clipData.publishedDate != null) {
                    liveDate.setText(TimeUtil.formatMonthDayTime(getContext(), clipData.publishedDate));
                } else {
                    liveDate.setText("");
                }
                break;
            case UPCOMING:
                liveGroup.setVisibility(View.VISIBLE);
                applyBadge(BadgeType.Labels.Label.UPCOMING);
                if (clipData.publishedDate != null) {
                    liveDate.setText(TimeUtil.formatMonthDayTime(getContext(), clipData.publishedDate));
                } else {
                    liveDate.setText("");
                }
                break;
            default:
                liveGroup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A plain color or a missing background is replaced with the label's color. Any other drawable
     * keeps its shape and is tinted with SRC_ATOP.
     */
    private void applyBadge(BadgeType.Labels.Label label) {
        liveBadge.setText(label.textRes);
        int color = liveBadge.getResources().getColor(label.colorRes);
        Drawable d = liveBadge.getBackground();
        if (d == null || d instanceof ColorDrawable) {
            liveBadge.setBackgroundColor(color);
        } else {
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
