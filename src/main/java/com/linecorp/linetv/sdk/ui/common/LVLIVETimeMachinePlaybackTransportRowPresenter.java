/*
 * Renders a leanback playback transport row for live time-machine playback: a title, a seek bar
 * with position and duration labels, and two control bars built by LVControlBarPresenter.
 * createRowViewHolder inflates the layout and initRow docks the two control bars.
 * onBindRowViewHolder binds the action adapters, seeds duration, position and buffered values, and
 * registers a progress callback that keeps the labels and bar current. Key events on the seek bar
 * enter a seek mode that steps through the seek client's positions, or by a fraction of the
 * duration, while a thumbnail strip replaces the controls; stopSeek restores them. The seek client
 * must be set before any seek can start.
 */
package com.linecorp.linetv.sdk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackSeekDataProvider;
import androidx.leanback.widget.PlaybackSeekUi;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.StringUtils;
import com.linecorp.linetv.sdk.ui.R;
import com.linecorp.linetv.sdk.ui.common.widget.LVSeekBar;
import com.linecorp.linetv.sdk.ui.common.widget.LVThumbsBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each ViewHolder owns its own seek and thumbnail state, while the presenter holds the settings
 * shared by all rows: colors, seek increment, action listener and the two control-bar presenters.
 */
public class LVLIVETimeMachinePlaybackTransportRowPresenter extends PlaybackRowPresenter {
    private static final String TAG = "LVLIVETimeMachinePlaybackTransportRowPresenter";

    LVControlBarPresenter mPlaybackControlsPresenter;
    LVControlBarPresenter mSecondaryControlsPresenter;
    Presenter mDescriptionPresenter;
    /**
     * Fraction of the duration moved per step when no seek positions are available; 0.01 on a
     * one-hour stream gives 36,000 ms per key press.
     */
    float mDefaultSeekIncrement = 0.01f;
    OnActionClickedListener mOnActionClickedListener;

    /**
     * A separate flag is needed because 0 is a valid color value; without it, an explicit color of
     * 0 would be replaced by the theme default in initRow.
     */
    boolean mProgressColorSet;
    int mProgressColor = 0;
    boolean mSecondaryProgressColorSet;
    int mSecondaryProgressColor = 0;

    /**
     * Holds the views of one transport row and implements PlaybackSeekUi, so a seek client can
     * drive and observe scrubbing. mInSeek, mPositions, mPositionsLength and mThumbHeroIndex are
     * written by startSeek, stopSeek and the seek update methods, and must be read together.
     */
    public class ViewHolder extends PlaybackRowPresenter.ViewHolder implements PlaybackSeekUi {
        private boolean DEBUG = false;

        final TextView mTitleView;
        final ViewGroup mControlsDock;
        final ViewGroup mSecondaryControlsDock;
        final ViewGroup mDescriptionDock;
        final TextView mCurrentTime;
        final TextView mTotalTime;
        final LVSeekBar mProgressBar;
        LVControlBarPresenter.ViewHolder mControlsVh;
        LVControlBarPresenter.ViewHolder mSecondaryControlsVh;
        final LVThumbsBar mThumbsBar;

        final StringBuilder mTempBuilder = new StringBuilder();
        BoundData mControlsBoundData = new BoundData();
        BoundData mSecondaryBoundData = new BoundData();
        PlaybackControlsRow.PlayPauseAction mPlayPauseAction;

        // Fields for seek operations:
        long mTotalTimeInMs = Long.MIN_VALUE;
        long mCurrentTimeInMs = Long.MIN_VALUE;
        long mLiveStartDate = Long.MIN_VALUE;
        long mSecondaryProgressInMs;

        /**
         * True between a successful startSeek and stopSeek; while set, playback progress updates
         * change the label but not the bar, so the user's scrub position is not overwritten.
         */
        boolean mInSeek;
        PlaybackSeekUi.Client mSeekClient;
        /**
         * Seek-position index shown in the middle thumbnail slot, or -1 when no thumbnails are
         * laid out; updateThumbsInSeek compares against it to reuse bitmaps already on screen.
         */
        int mThumbHeroIndex = -1;
        long[] mPositions;
        /**
         * Number of leading entries of mPositions that do not exceed the total time, computed in
         * startSeek; seek steps and thumbnail windows are confined to this prefix.
         */
        int mPositionsLength;

        Object mSelectedItem;
        Presenter.ViewHolder mSelectedViewHolder;

        List<String> tsList = new ArrayList<String>();

        public void setTsList(List<String> tsList) {
            this.tsList = tsList;
        }

        public void setLiveStartDate(long liveStartDate) {
            mLiveStartDate = liveStartDate;
        }

        /**
         * Positions within 10,000 ms of the total time count as on-air and draw a full bar;
         * seeking is held to at most 21,600,000 ms (six hours) behind the end.
         */
        private static final long ON_AIR_LIMIT_MS = 10*1000;
        private static final long ON_AIR_MAX_SEEKING_DURATTION_MS = 6*60*60*1000;

        public ViewHolder(View rootView, Presenter descriptionPresenter) {
            super(rootView);
            mTitleView = (TextView) rootView.findViewById(R.id.player_title);
            mDescriptionDock = (ViewGroup) rootView.findViewById(R.id.description_dock);
            mCurrentTime = (TextView) rootView.findViewById(R.id.current_time);
            mTotalTime = (TextView) rootView.findViewById(R.id.total_time);
            mProgressBar = (LVSeekBar) rootView.findViewById(R.id.playback_progress);
            // A click on the seek bar is reported as a play/pause action through
            // onProgressBarClicked.
            mProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProgressBarClicked(ViewHolder.this);
                }
            });

            mProgressBar.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The key listener decides which keys the bar consumes, so that seeking does
                    // not move focus away from the bar.
                    switch (keyCode) {
                        // Up and down are swallowed only while seeking, which keeps focus on the
                        // bar until the seek ends; otherwise they pass through and move focus
                        // normally.
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            return mInSeek;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            // Outside seek mode, center and enter fall through so the click
                            // listener can fire; during a seek they finish it on key-up with
                            // playSeek false.
                            if (!mInSeek) {
                                return false;
                            }
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                stopSeek(false);
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                        case KeyEvent.KEYCODE_MINUS:
                            // Acting only on ACTION_DOWN makes each press, and each key-repeat,
                            // one seek step. The event is consumed even when startSeek refuses, so
                            // these keys never move focus.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                onBackward();
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        case KeyEvent.KEYCODE_PLUS:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                onForward();
                            }
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BACK:
                            // Back and escape end a running seek. playSeek is true below Lollipop,
                            // or when the bar lacks accessibility focus.
                            if (!mInSeek) {
                                return false;
                            }
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                stopSeek(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !mProgressBar.isAccessibilityFocused());
                            }
                            return true;
                        default:
                            return false;
                    }
                }

            });
            // Accessibility scroll gestures step the seek the same way as the left and right keys.
            mProgressBar.setAccessibilitySeekListener(new LVSeekBar.AccessibilitySeekListener() {
                @Override
                public boolean onAccessibilitySeekForward() {
                    return onForward();
                }
                @Override
                public boolean onAccessibilitySeekBackward() {
                    return onBackward();
                }
            });
            // Progress is stored as a fraction of Integer.MAX_VALUE rather than in milliseconds,
            // so long durations still fit the int range of the bar.
            mProgressBar.setMax(Integer.MAX_VALUE);
            mControlsDock = (ViewGroup) rootView.findViewById(R.id.controls_dock);
            mSecondaryControlsDock = (ViewGroup) rootView.findViewById(R.id.secondary_controls_dock);
            mThumbsBar = (LVThumbsBar) rootView.findViewById(R.id.thumbs_row);
            mThumbsBar.setHeroThumbSize((int) rootView.getContext().getResources().
                    getDimension(R.dimen.lb_playback_transport_hero_thumbs_width),
                    (int) rootView.getContext().getResources().
                            getDimension(R.dimen.lb_playback_transport_hero_thumbs_height));
            // The thumbnail count must stay odd, because updateThumbsInSeek centers the hero thumb
            // at count/2 and throws on an even count.
            mThumbsBar.setNumberOfThumbs(5);


        }

        // Enters seek mode and shows the thumbnail bar instead of the controls.
        boolean startSeek() {
            // Re-entry returns true, so repeated key presses keep stepping without restarting the
            // seek.
            if (mInSeek) {
                return true;
            }
            if (mSeekClient == null || !mSeekClient.isSeekEnabled() || mTotalTimeInMs <= 0) {
                return false;
            }
            mInSeek = true;
            mSeekClient.onSeekStarted();
            mSeekDataProvider = mSeekClient.getPlaybackSeekDataProvider();
            mPositions = mSeekDataProvider != null ? mSeekDataProvider.getSeekPositions() : null;
            if (mPositions != null) {
                // Counts the seek positions up to the total time. With positions {0, 10000, 20000,
                // 30000} and total 25000, binarySearch returns -4, giving length 3. With total
                // 20000, it finds index 2, also giving length 3.
                int index = Arrays.binarySearch(mPositions, mTotalTimeInMs);
                if (index >= 0) {
                    mPositionsLength = index + 1;
                } else {
                    mPositionsLength = -1 - index;
                }
            } else {
                mPositionsLength = 0;
            }
            // The primary bar goes GONE but the secondary bar only INVISIBLE, so the secondary bar
            // keeps its space and the row height does not jump when the thumbnail strip appears.
            mControlsVh.view.setVisibility(View.GONE);
            mSecondaryControlsVh.view.setVisibility(View.INVISIBLE);
            mThumbsBar.setVisibility(View.VISIBLE);
            return true;
        }

        void stopSeek(boolean playSeek) {
            if (!mInSeek) {
                return;
            }
            mInSeek = false;
            // The client is told before the provider is reset and the state cleared, so it still
            // sees the seek as just ended.
            mSeekClient.onSeekFinished(playSeek);
            if (mSeekDataProvider != null) {
                mSeekDataProvider.reset();
            }
            mThumbHeroIndex = -1;
            mThumbsBar.clearThumbBitmaps();
            mSeekDataProvider = null;
            mPositions = null;
            mPositionsLength = 0;
            mControlsVh.view.setVisibility(View.VISIBLE);
            mSecondaryControlsVh.view.setVisibility(View.VISIBLE);
            mThumbsBar.setVisibility(View.INVISIBLE);
        }

        boolean onForward() {
            if (!startSeek()) {
                return false;
            }
            updateProgressInSeek(true);
            return true;
        }

        boolean onBackward() {
            if (!startSeek()) {
                return false;
            }
            updateProgressInSeek(false);
            return true;
        }

        PlaybackSeekDataProvider mSeekDataProvider;
        long lastProgress = 0;
        long lastMax = 0;
        /**
         * Computes the next scrub target from mCurrentTimeInMs, moves the bar, and reports the
         * target to the seek client. It uses provider positions when startSeek found some, and
         * otherwise a fixed fraction of the duration. The current time is not changed here; it
         * changes when playback reports a new position.
         */
        void updateProgressInSeek(boolean forward) {
            long currentTimeInMs = mCurrentTimeInMs;
            long durationInMs = mTotalTimeInMs;
            LVAppLogManager.INSTANCE.debug(TAG, "updateProgressInSeek - mPositionsLength = " + mPositionsLength + ", getSeekPositions().length = " + (mSeekDataProvider != null && mSeekDataProvider.getSeekPositions() != null ? mSeekDataProvider.getSeekPositions().length : "null"), null);

            if (mPositionsLength > 0 && mSeekDataProvider.getSeekPositions() != null && mSeekDataProvider.getSeekPositions().length > 0) {
                // Search is limited to the first mPositionsLength entries. A negative result
                // encodes the insertion point as -1 - index, which is decoded below.
                int index = Arrays.binarySearch(mPositions, 0, mPositionsLength, currentTimeInMs);
                if (forward) {
                    // Forward from an exact match takes the next position, or the total time after
                    // the last one. With positions {0, 10000, 20000} and current 10000, the target
                    // is 20000.
                    if (index >= 0) {
                        if (index < mPositionsLength - 1) {
                            currentTimeInMs = mPositions[++index];
                        } else {
                            currentTimeInMs = mTotalTimeInMs;
                        }
                    } else {
                        // Forward from between positions takes the next larger one. With current
                        // 15000 the search returns -3, the index becomes 2, and the target is
                        // 20000. Past the end, the target is the total time and the index is
                        // pulled back to the last slot for the thumbnails.
                        index = -1 - index;
                        if (index <= mPositionsLength - 1) {
                            currentTimeInMs = mPositions[index];
                        } else {
                            currentTimeInMs = mTotalTimeInMs;
                            if (index > 0) {
                                index--;
                            }
                        }
                    }
                } else {
                    // Backward from between positions takes the next smaller one. With current
                    // 15000 the insertion point is 2, so the target becomes mPositions[1] = 10000.
                    // Before the first position, the target is 0.
                    if (index < 0) {
                        index = -1 - index;
                        if (index > 0) {
                            currentTimeInMs = mPositions[--index];
                        } else {
                            currentTimeInMs = 0;
                        }
                    } else {
                        if (index > 0) {
                            currentTimeInMs = mPositions[--index];
                            // In the provider path, this exact-match backward step is where the
                            // six-hour window is enforced: if the previous position lies more than
                            // 21,600,000 ms before the end, the step is undone.
                            if (mTotalTimeInMs - currentTimeInMs > ON_AIR_MAX_SEEKING_DURATTION_MS) {
                                currentTimeInMs = mPositions[++index];
                            }
                        } else {
                            currentTimeInMs = 0;
                        }
                    }
                }
                // A strip emptied by the fixed-increment path below is restored to five thumbs
                // before thumbnails are laid out.
                if (mThumbsBar.getChildCount() == 0) {
                    mThumbsBar.setNumberOfThumbs(5);
                }
                updateThumbsInSeek(index, forward);
            } else {
                if (mThumbsBar.getChildCount() > 0) {
                    mThumbsBar.setNumberOfThumbs(0);
                }
                // Fixed-step fallback: an eight-hour duration at 0.01 gives a step of 288,000 ms.
                // The result is clamped to 0 and the duration, and then, if more than six hours
                // behind the end, it is clamped to the duration minus 21,600,000 ms.
                long increment = (long) (durationInMs * getDefaultSeekIncrement());
                currentTimeInMs += forward ? increment : -increment;
                if (currentTimeInMs > durationInMs) {
                    currentTimeInMs = durationInMs;
                } else if (currentTimeInMs < 0) {
                    currentTimeInMs = 0;
                } else if (durationInMs - currentTimeInMs > ON_AIR_MAX_SEEKING_DURATTION_MS) {
                    currentTimeInMs = durationInMs - ON_AIR_MAX_SEEKING_DURATTION_MS;
                }
            }
            int progress;
            // Scales the target onto the bar's 0..Integer.MAX_VALUE range. For example, 30 minutes
            // of 60 gives about Integer.MAX_VALUE / 2.
            double ratio = currentTimeInMs / (double) durationInMs;
            progress = (int) (ratio * Integer.MAX_VALUE);
            mProgressBar.setProgress(progress);
            mSeekClient.onSeekPositionChanged(currentTimeInMs);
        }


        /**
         * Lays out the thumbnail window centred on thumbIndex. Bitmaps already shown for indices
         * in both the old and new windows are moved to their new slots, and only the new indices
         * are requested from the provider. Slot s shows seek index hero - nBars/2 + s.
         */
        void updateThumbsInSeek(int thumbIndex, boolean moveToRight) {
            LVAppLogManager.INSTANCE.debug(TAG, "updateThumbsInSeek(thumbHeroIndex = "+thumbIndex+", forward = "+moveToRight+")", null);
            if (mThumbHeroIndex == thumbIndex) {
                return;
            }
            int nBars = mThumbsBar.getChildCount();
            if (nBars < 0 || (nBars & 1) == 0) {
                throw new RuntimeException();
            }
            // With five bars soff is 2, so hero 5 covers indices 3..7, clipped to 0 and
            // mPositionsLength - 1.
            int soff = nBars / 2;
            int startIndex = Math.max(thumbIndex - soff, 0);
            int endIndex = Math.min(thumbIndex + soff, mPositionsLength - 1);
            int updateStart;
            int updateEnd;
            // On the first call of a seek, nothing is on screen, so the whole window is requested.
            if (mThumbHeroIndex < 0) {
                updateStart = startIndex;
                updateEnd = endIndex;
            } else {
                //use left-right button 일때 오른쪽 방향키
                if (thumbIndex > mThumbHeroIndex) {
                    moveToRight = true;
                }else {
                    //use left-right button 일때 왼쪽 방향키
                    moveToRight = false;
                }
                int oldStartIndex = Math.max(mThumbHeroIndex - soff, 0);
                int oldEndIndex = Math.min(mThumbHeroIndex + soff, mPositionsLength - 1);
                if (moveToRight) {
                    //오른쪽 방향키
                    updateStart = Math.max(oldEndIndex + 1, startIndex);
                    for (int i = startIndex; i <= updateStart - 1; i++) {
                        Bitmap bitmap =
                                mThumbsBar.getThumbBitmap(i - mThumbHeroIndex + soff);
                        try {
                            mThumbsBar.setThumbBitmapWithTime(
                                    i - thumbIndex + soff, bitmap != null ? bitmap :
                                            mThumbsBar.getDefaultBitmap(), StringUtils.INSTANCE.getColonSeperatedTimeStringMsec(mSeekDataProvider.getSeekPositions()[i]), bitmap == null);
                        }catch (Exception e) {
                            LVAppLogManager.INSTANCE.error(TAG, e.getMessage(), e);
                            mThumbsBar.setThumbBitmapWithTime(
                                    i - thumbIndex + soff, bitmap != null ? bitmap :
                                            mThumbsBar.getDefaultBitmap(), i - mThumbHeroIndex + soff, bitmap == null);
                        }
                    }
                    // The first newly exposed slot shows the default bitmap as a placeholder until
                    // its thumbnail loads.
                    try {
                        mThumbsBar.setThumbBitmapWithTime(
                                updateStart - thumbIndex + soff, mThumbsBar.getDefaultBitmap(), StringUtils.INSTANCE.getColonSeperatedTimeStringMsec(mSeekDataProvider.getSeekPositions()[updateStart]), true);
                    }catch (Exception e) {
                        LVAppLogManager.INSTANCE.error(TAG, e.getMessage(), e);
                        mThumbsBar.setThumbBitmap(
                                updateStart - thumbIndex + soff, mThumbsBar.getDefaultBitmap(), true);
                    }
                    updateEnd = endIndex;
                } else {
                    //왼쪽 방향키
                    updateEnd = Math.min(oldStartIndex - 1, endIndex);
                    for (int i = endIndex; i >= updateEnd + 1; i--) {
                        Bitmap bitmap =
                                mThumbsBar.getThumbBitmap(i - mThumbHeroIndex + soff);
                        try {
                            mThumbsBar.setThumbBitmapWithTime(
                                    i - thumbIndex + soff, bitmap != null ? bitmap :
                                            mThumbsBar.getDefaultBitmap(), StringUtils.INSTANCE.getColonSeperatedTimeStringMsec(mSeekDataProvider.getSeekPositions()[i]), bitmap == null);
                        }catch (Exception e) {
                            LVAppLogManager.INSTANCE.error(TAG, e.getMessage(), e);
                            mThumbsBar.setThumbBitmapWithTime(
                                    i - thumbIndex + soff, bitmap != null ? bitmap :
                                            mThumbsBar.getDefaultBitmap(), i - mThumbHeroIndex + soff, bitmap == null);
                        }
                    }
                    try {
                        mThumbsBar.setThumbBitmapWithTime(
                                updateEnd - thumbIndex + soff, mThumbsBar.getDefaultBitmap(), StringUtils.INSTANCE.getColonSeperatedTimeStringMsec(mSeekDataProvider.getSeekPositions()[updateEnd]), true);
                    }catch (Exception e) {
                        LVAppLogManager.INSTANCE.error(TAG, e.getMessage(), e);
                        mThumbsBar.setThumbBitmap(
                                updateEnd - thumbIndex + soff, mThumbsBar.getDefaultBitmap(), true);
                    }
                    updateStart = startIndex;

                }
            }
            // The hero index is updated before the requests, because providers may call
            // mThumbResult synchronously, and that callback maps indices through mThumbHeroIndex.
            mThumbHeroIndex = thumbIndex;
            // Requests run outward from the already-shown side, so the nearest new thumbnails are
            // asked for first.
            if (moveToRight) {
                for (int i = updateStart; i <= updateEnd; i++) {
                    mSeekDataProvider.getThumbnail(i, mThumbResult);
                }
            } else {
                for (int i = updateEnd; i >= updateStart; i--) {
                    mSeekDataProvider.getThumbnail(i, mThumbResult);
                }
            }
            // Slots that fall before index 0 or after the last position are blanked. For example,
            // hero 0 with five bars clears slots 0 and 1.
            for (int i = 0, limit = soff - mThumbHeroIndex + startIndex; i < limit; i++) {
                mThumbsBar.setThumbBitmap(i, null, false);
            }
            for (int i = soff + endIndex - mThumbHeroIndex + 1; i < nBars; i++) {
                mThumbsBar.setThumbBitmap(i, null, false);
            }
        }

        /**
         * Receives thumbnails from the seek data provider, possibly after the window has moved on.
         */
        PlaybackSeekDataProvider.ResultCallback mThumbResult = new PlaybackSeekDataProvider.ResultCallback() {
            @Override
            public void onThumbnailLoaded(Bitmap bitmap, int index) {
                // mThumbsBar might have changed already, so request to set
                // Bitmap on the index relative to current mThumbsBar.
                int barIndex = index - (mThumbHeroIndex - mThumbsBar.getChildCount() / 2);
                if (barIndex < 0 ||  barIndex >= mThumbsBar.getChildCount()) {
                    return;
                }
                if (mSeekDataProvider != null
                        && mSeekDataProvider.getSeekPositions() != null
                        && mSeekDataProvider.getSeekPositions().length > index) {
                    // A missing bitmap is shown as the default image with the placeholder flag
                    // set.
                    if (bitmap != null) {
                        mThumbsBar.setThumbBitmapWithTime(barIndex, bitmap, StringUtils.INSTANCE.getColonSeperatedTimeStringMsec(mSeekDataProvider.getSeekPositions()[index]), false);
                    } else {
                        mThumbsBar.setThumbBitmap(barIndex, mThumbsBar.getDefaultBitmap(), true);
                    }
                }else {
                    mThumbsBar.setThumbBitmap(barIndex, bitmap != null ? bitmap : mThumbsBar.getDefaultBitmap(), bitmap == null);
                }
            }
        };

        /**
         * Returns the Presenter used to create Views for items in the
         * {@link PlaybackControlsRow#getPrimaryActionsAdapter()} or the
         * {@link PlaybackControlsRow#getSecondaryActionsAdapter()}.
         */
        Presenter getPresenter(boolean primary) {
            // For both bars, a ControlButtonPresenterSelector yields its secondary presenter.
            // Otherwise the adapter's presenter for its first item is used, or for null when the
            // adapter is empty.
            ObjectAdapter adapter = primary
                    ? ((PlaybackControlsRow) getRow()).getPrimaryActionsAdapter()
                    : ((PlaybackControlsRow) getRow()).getSecondaryActionsAdapter();
            if (adapter == null) {
                return null;
            } else if (adapter.getPresenterSelector()
                    instanceof ControlButtonPresenterSelector) {
                return ((ControlButtonPresenterSelector) adapter.getPresenterSelector())
                        .getSecondaryPresenter();
            } else {
                return adapter.getPresenter(adapter.size() > 0 ? adapter.get(0) : null);
            }
        }

        /**
         * Returns the title View.
         */
        public TextView getTitleView() {
            return mTitleView;
        }

        /**
         * Returns the media position View.
         */
        public final TextView getCurrentPositionView() {
            return mCurrentTime;
        }

        /**
         * Returns the media duration View.
         */
        public final TextView getDurationView() {
            return mTotalTime;
        }

        /**
         * Returns the View for progress bar.
         */
        public LVSeekBar getProgressBar() {
            return mProgressBar;
        }

        /**
         * Returns true if current in seek operation.
         *
         * @return True if current in seek operation, false otherwise.
         */
        public boolean isInSeek() {
            return mInSeek;
        }

        /**
         * Called when total time changes.
         *
         * @param totalTimeMs Total time of playback
         */
        protected void onSetDurationLabel(long totalTimeMs) {
            // formatTime writes into the shared mTempBuilder, so this label must be set on the UI
            // thread, one call at a time.
            if (mTotalTime != null) {
                LVLIVETimeMachinePlaybackTransportRowPresenter.formatTime(totalTimeMs, mTempBuilder);
                mTotalTime.setText(mTempBuilder.toString());
            }
        }

        /**
         * Called when current play position changes.
         *
         * @param currentTimeMs Current play position
         */
        private void onSetCurrentPositionLabel(long currentTimeMs) {
            if (mCurrentTime != null) {
                // A negative position hides the label rather than showing a placeholder time.
                if (currentTimeMs >= 0) {

                    String realTime = StringUtils.INSTANCE.getColonSeperatedTimeStringMsec(currentTimeMs);
                    mCurrentTime.setText(realTime);
                } else {
                    mCurrentTime.setVisibility(View.GONE);
                }
            }
        }

        void setTotalTime(long totalTimeMs) {
            // The label is rewritten only when the duration actually changes, which keeps repeated
            // duration callbacks cheap.
            if (mTotalTimeInMs != totalTimeMs) {
                mTotalTimeInMs = totalTimeMs;
                onSetDurationLabel(mTotalTimeInMs);
            }
        }

        /**
         * Sets the current position of playback.
         *
         * @param currentTimeMs Current play position.
         */
        public void setCurrentPosition(long currentTimeMs) {
            // The label always follows playback, even during a seek; only the bar position is left
            // to the seek logic.
            mCurrentTimeInMs = currentTimeMs;
            onSetCurrentPositionLabel(mCurrentTimeInMs);
            if (!mInSeek) {
                int progress = 0;
                if (mTotalTimeInMs > 0) {
                    // Within 10 seconds of the end the bar is drawn full. For example, total
                    // 3,600,000 and current 3,595,000 differ by 5,000, which is at most 10,000, so
                    // the ratio is 1.
                    double ratio = !isPlayingOnAirPosition((int)mCurrentTimeInMs)? currentTimeMs / (double) mTotalTimeInMs : 1;
                    progress = (int) (ratio * Integer.MAX_VALUE);
                }
                mProgressBar.setProgress(progress);
            }
        }

        @Override
        public void setPlaybackSeekUiClient(PlaybackSeekUi.Client client) {
            mSeekClient = client;
        }

        void setBufferedPosition(long positionMs) {
            mSecondaryProgressInMs = positionMs;
            // Buffered position uses the same Integer.MAX_VALUE scaling as the main progress, so
            // both layers line up on the bar.
            double ratio = positionMs / (double) mTotalTimeInMs;
            int progressPercent = (int) (ratio * Integer.MAX_VALUE);
            mProgressBar.setSecondaryProgress(progressPercent);
        }

        /**
         * On-air means at most ON_AIR_LIMIT_MS before the total time; positions past the total
         * give a negative difference and also count as on-air.
         */
        private Boolean isPlayingOnAirPosition(int currentTimeMs) {
            if(DEBUG) LVAppLogManager.INSTANCE.debug(TAG, "isPlayingOnAirPosition("+currentTimeMs+") mTotalTimeInMs = "+mTotalTimeInMs+", mTotalTimeInMs - currentTimeMs = " + (mTotalTimeInMs - currentTimeMs), null);
            if(mTotalTimeInMs - currentTimeMs <=ON_AIR_LIMIT_MS){
                if(DEBUG) LVAppLogManager.INSTANCE.debug(TAG, " is playing on-air. " + ((float)currentTimeMs / (float)mTotalTimeInMs * 100), null);
                return true;
            }

            if(DEBUG) LVAppLogManager.INSTANCE.debug(TAG, " is NOT playing on-air. ", null);

            return false;
        }

        /**
         * Registered on the bound row in onBindRowViewHolder and removed in onUnbindRowViewHolder;
         * it feeds playback updates into the labels and bar.
         */
        final PlaybackControlsRow.OnPlaybackProgressCallback mListener
                = new PlaybackControlsRow.OnPlaybackProgressCallback() {
            @Override
            public void onCurrentPositionChanged(PlaybackControlsRow row, long ms) {
                if (DEBUG) LVAppLogManager.INSTANCE.debug(TAG, "onCurrentPositionChanged("+row+", "+ms+") - mInSeek = "+mInSeek, null);

                // Non-positive positions are ignored, so a zero or unknown position from the
                // player does not reset the label or bar.
                if (ms > 0) {
                    setCurrentPosition(ms);

                    if (mInSeek) {
                        lastProgress = mCurrentTimeInMs;
                        lastMax = mTotalTimeInMs;
                        if (DEBUG && !tsList.isEmpty()) LVAppLogManager.INSTANCE.debug(TAG, "mInSeek is true - tsList.size() = "+tsList.size()+", mCurrentTimeInMs = "+mCurrentTimeInMs+", mTotalTimeInMs = "+mTotalTimeInMs+"index = " + Math.max(Math.min((int) ((tsList.size() * mCurrentTimeInMs / mTotalTimeInMs)), tsList.size() - 1), 0)+", tsList.get(index) = "+tsList.get(Math.max(Math.min((int) ((tsList.size() * mCurrentTimeInMs / mTotalTimeInMs)), tsList.size() - 1), 0)), null);
                    }
                }
            }

            @Override
            public void onBufferedPositionChanged(PlaybackControlsRow row, long ms) {
                if (DEBUG) LVAppLogManager.INSTANCE.debug(TAG, "onBufferedPositionChanged("+row+", "+ms, null);

                setBufferedPosition(ms);
            }

            @Override
            public void onDurationChanged(PlaybackControlsRow row, long ms) {
                if (DEBUG) LVAppLogManager.INSTANCE.debug(TAG, "onDurationChanged("+row+", "+ms, null);

                setTotalTime(ms);
            }
        };

        /**
         * Reports the currently focused control, or null when none has been focused, to the row's
         * selection listener. It does nothing while the row itself is unselected.
         */
        void dispatchItemSelection() {
            if (!isSelected()) {
                return;
            }
            if (mSelectedViewHolder == null) {
                if (getOnItemViewSelectedListener() != null) {
                    getOnItemViewSelectedListener().onItemSelected(null, null,
                            this, getRow());
                }
            } else {
                if (getOnItemViewSelectedListener() != null) {
                    getOnItemViewSelectedListener().onItemSelected(mSelectedViewHolder, mSelectedItem,
                            this, getRow());
                }
            }
        }

    }

    /**
     * Bound data for the control bars that also carries the row's ViewHolder.
     */
    static class BoundData extends LVPlaybackControlsPresenter.BoundData {
        /**
         * Set on every bind, so the listeners shared by all rows can find which row a control
         * event belongs to.
         */
        LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder mRowViewHolder;
    }

    private final LVControlBarPresenter.OnControlSelectedListener mOnControlSelectedListener =
            new LVControlBarPresenter.OnControlSelectedListener() {
                @Override
                public void onControlSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                              LVControlBarPresenter.BoundData data) {
                    LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh = ((LVLIVETimeMachinePlaybackTransportRowPresenter.BoundData) data).mRowViewHolder;
                    // Selection is dispatched only when the focused control or its item changes,
                    // which avoids duplicate callbacks.
                    if (vh.mSelectedViewHolder != itemViewHolder || vh.mSelectedItem != item) {
                        vh.mSelectedViewHolder = itemViewHolder;
                        vh.mSelectedItem = item;
                        ((LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) vh).dispatchItemSelection();
                    }
                }
            };

    private final LVControlBarPresenter.OnControlClickedListener mOnControlClickedListener =
            new LVControlBarPresenter.OnControlClickedListener() {

                @Override
                public void onControlClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                             LVControlBarPresenter.BoundData data) {
                    LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh = ((LVLIVETimeMachinePlaybackTransportRowPresenter.BoundData) data).mRowViewHolder;
                    // A click is reported twice: as an item click on the row, and, for Action
                    // items, to the presenter's OnActionClickedListener.
                    if (vh.getOnItemViewClickedListener() != null) {
                        vh.getOnItemViewClickedListener().onItemClicked(itemViewHolder, item, vh,
                                vh.getRow());
                    }
                    if (mOnActionClickedListener != null && item instanceof Action) {
                        mOnActionClickedListener.onActionClicked((Action) item);
                    }
                }

            };

    /**
     * Constructor for LVLIVETimeMachinePlaybackTransportRowPresenter.
     */
    public LVLIVETimeMachinePlaybackTransportRowPresenter() {
        // Both bars use the same layout and the same listeners; the listeners tell rows apart
        // through BoundData.mRowViewHolder.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);

        // Create separate presenter for showing playback controls
        mPlaybackControlsPresenter = new LVControlBarPresenter(R.layout.lv_sdk_control_bar);
        mPlaybackControlsPresenter.setDefaultFocusToMiddle(false);
        // Create separate presenter for showing extra controls
        mSecondaryControlsPresenter = new LVControlBarPresenter(R.layout.lv_sdk_control_bar);
        mSecondaryControlsPresenter.setDefaultFocusToMiddle(false);

        mPlaybackControlsPresenter.setOnControlSelectedListener(mOnControlSelectedListener);
        mSecondaryControlsPresenter.setOnControlSelectedListener(mOnControlSelectedListener);

        mPlaybackControlsPresenter.setOnControlClickedListener(mOnControlClickedListener);
        mSecondaryControlsPresenter.setOnControlClickedListener(mOnControlClickedListener);
    }

    /**
     * Formats a time as h:mm:ss, or m:ss when under an hour. For example, 3,725,000 ms gives
     * 1:02:05 and 65,000 ms gives 1:05. A negative time gives "--". The builder is cleared first.
     */
    static void formatTime(long timeMs, StringBuilder sb) {
        sb.setLength(0);
        if (timeMs < 0) {
            sb.append("--");
        } else {
            long seconds = timeMs / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            seconds -= minutes * 60;
            minutes -= hours * 60;
            if (hours > 0) {
                sb.append(hours).append(':');
                if (minutes < 10) {
                    sb.append('0');
                }
            }
            sb.append(minutes).append(':');
            if (seconds < 10) {
                sb.append('0');
            }
            sb.append(seconds);
        }
    }

    /**
     * Sets background color of the progress bar.
     */
    public void setProgressColor(int color) {
        mProgressColor = color;
        mProgressColorSet = true;
    }

    private static int getDefaultProgressColor(Context context) {
        TypedValue typedValue = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(
                R.attr.playbackProgressPrimaryColor, typedValue, true);
        return context.getResources().
                getColor(R.color.lv_sdk_player_live_progress_color_no_theme);
    }

    /**
     * Returns background color for the progress bar.
     */
    public int getProgressColor() {
        return mProgressColor;
    }

    public int getProgress() {
        return mProgressColor;
    }

    /**
     * Sets background color of progress bar's second layer.
     */
    public void setSecondaryProgressColor(int color) {
        mSecondaryProgressColor = color;
        mSecondaryProgressColorSet = true;
    }

    private static int getDefaultSecondaryProgressColor(Context context) {
        TypedValue typedValue = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(
                R.attr.playbackProgressSecondaryColor, typedValue, true);
        // Uses the theme's playbackProgressSecondaryColor when the theme defines it, otherwise the
        // leanback no-theme secondary color.
        return found ? context.getResources().getColor(typedValue.resourceId) :
                context.getResources().getColor(R.color.lb_playback_progress_secondary_color_no_theme);
    }

    /**
     * Returns background color for second layer of progress bar.
     */
    public int getSecondaryProgressColor() {
        return mSecondaryProgressColor;
    }

    /**
     * Returns the default increment for rewind and fast forward as a fraction of the media
     * duration, used when there is no {@link PlaybackSeekDataProvider} set.
     *
     * <p>The default value is 1% of the duration of the media.
     */
    public float getDefaultSeekIncrement() {
        return mDefaultSeekIncrement;
    }

    /**
     * Sets the default increment for rewind and fast forward as a fraction of the media
     * duration, used when there is no {@link PlaybackSeekDataProvider} set.
     *
     * @param increment Fraction of the duration, default value is 0.01.
     */
    public void setDefaultSeekIncrement(float increment) {
        mDefaultSeekIncrement = increment;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.lv_sdk_playback_live_transport_controls_row, parent, false);
        LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh = new ViewHolder(v, mDescriptionPresenter);
        // initRow must run before binding, because onBindRowViewHolder and the seek code use the
        // control-bar view holders it creates.
        initRow(vh);
        return vh;
    }

    private void initRow(final LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh) {
        vh.mControlsVh = (LVControlBarPresenter.ViewHolder) mPlaybackControlsPresenter
                .onCreateViewHolder(vh.mControlsDock);
        // Colors are applied once, when the view holder is created, so changing them later affects
        // only rows created afterwards.
        vh.mProgressBar.setProgressColor(mProgressColorSet ? mProgressColor :
                getDefaultProgressColor(vh.mControlsDock.getContext()));
        vh.mProgressBar.setSecondaryProgressColor(mSecondaryProgressColorSet ?
                mSecondaryProgressColor : getDefaultSecondaryProgressColor(vh.mControlsDock.getContext()));
        vh.mControlsDock.addView(vh.mControlsVh.view);
        vh.mSecondaryControlsVh = (LVControlBarPresenter.ViewHolder) mSecondaryControlsPresenter
                .onCreateViewHolder(vh.mSecondaryControlsDock);
        vh.mSecondaryControlsDock.addView(vh.mSecondaryControlsVh.view);
        ((LVPlaybackTransportRowView) vh.view.findViewById(R.id.transport_row))
                .setOnUnhandledKeyListener(new LVPlaybackTransportRowView.OnUnhandledKeyListener() {
                    @Override
                    public boolean onUnhandledKey(KeyEvent event) {
                        return vh.getOnKeyListener() != null
                                && vh.getOnKeyListener().onKey(vh.view, event.getKeyCode(), event);
                    }
                });
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh = (LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) holder;
        PlaybackControlsRow row = (PlaybackControlsRow) vh.getRow();

        vh.mControlsBoundData.adapter = row.getPrimaryActionsAdapter();
        vh.mControlsBoundData.presenter = vh.getPresenter(true);
        vh.mControlsBoundData.mRowViewHolder = vh;
        mPlaybackControlsPresenter.onBindViewHolder(vh.mControlsVh, vh.mControlsBoundData);

        vh.mSecondaryBoundData.adapter = row.getSecondaryActionsAdapter();
        vh.mSecondaryBoundData.presenter = vh.getPresenter(false);
        vh.mSecondaryBoundData.mRowViewHolder = vh;
        mSecondaryControlsPresenter.onBindViewHolder(vh.mSecondaryControlsVh, vh.mSecondaryBoundData);

        // The total time is set before the current position, because setCurrentPosition uses
        // mTotalTimeInMs for both the ratio and the on-air test.
        vh.setTotalTime(row.getDuration());
        vh.setCurrentPosition(row.getCurrentPosition());
        vh.setBufferedPosition(row.getBufferedPosition());
        row.setOnPlaybackProgressChangedListener(vh.mListener);
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh = (LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) holder;
        PlaybackControlsRow row = (PlaybackControlsRow) vh.getRow();
        mPlaybackControlsPresenter.onUnbindViewHolder(vh.mControlsVh);
        mSecondaryControlsPresenter.onUnbindViewHolder(vh.mSecondaryControlsVh);
        // The callback is cleared so that a row bound elsewhere later cannot keep updating this
        // recycled view holder.
        row.setOnPlaybackProgressChangedListener(null);
        super.onUnbindRowViewHolder(holder);
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        super.onRowViewSelected(holder, selected);
        // When the row gains selection, the control already focused inside it is reported again.
        if (selected) {
            ((LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) holder).dispatchItemSelection();
        }
    }

    @Override
    public void onReappear(RowPresenter.ViewHolder rowViewHolder) {
        final LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh =
                (LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) rowViewHolder;
        // Focus goes back to the seek bar only if the row still held focus when it reappeared.
        if (vh.view.hasFocus()) {
            vh.mProgressBar.requestFocus();
        }
    }

    /**
     * Sets the {@link Presenter} for rendering video description view.
     */
    public void setDescriptionPresenter(Presenter descriptionPresenter) {
        mDescriptionPresenter = descriptionPresenter;
    }

    /**
     * Listener for handling Playback action clicks.
     */
    public OnActionClickedListener getOnActionClickedListener() {
        return mOnActionClickedListener;
    }

    /**
     * Sets the {@link OnActionClickedListener}.
     */
    public void setOnActionClickedListener(OnActionClickedListener listener) {
        mOnActionClickedListener = listener;
    }

    protected void onProgressBarClicked(LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder vh) {
        if (vh == null) {
            return;
        }
        if (vh.view.getContext()==null){
            return;
        }
        // The play/pause action is created once per view holder and reused for every later click
        // on the bar.
        if (vh.mPlayPauseAction == null) {
            vh.mPlayPauseAction = new PlaybackControlsRow.PlayPauseAction(vh.view.getContext());
        }
        // The bar click is reported like a play/pause button press, both as an item click on the
        // row and to the action listener.
        if (vh.getOnItemViewClickedListener() != null) {
            vh.getOnItemViewClickedListener().onItemClicked(
                    vh, vh.mPlayPauseAction, vh, vh.getRow());
        }
        if (mOnActionClickedListener != null) {
            mOnActionClickedListener.onActionClicked(vh.mPlayPauseAction);
        }
    }

    @Override
    protected void onRowViewAttachedToWindow(RowPresenter.ViewHolder vh) {
        super.onRowViewAttachedToWindow(vh);
    }

    @Override
    protected void onRowViewDetachedFromWindow(RowPresenter.ViewHolder vh) {
        super.onRowViewDetachedFromWindow(vh);
    }

    /**
     * Returns the time elapsed since the given epoch time as an elapsed-time string,
     * or an empty string if that time lies in the future.
     */
    private String getUpdatePlayingTime(long timeMs) {
        Date startDate = new Date(timeMs);
        Date now = GregorianCalendar.getInstance().getTime();
        long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - startDate.getTime());
        if (elapsedSeconds >= 0) {
            return DateUtils.formatElapsedTime(elapsedSeconds);
        }
        return "";
    }


}
