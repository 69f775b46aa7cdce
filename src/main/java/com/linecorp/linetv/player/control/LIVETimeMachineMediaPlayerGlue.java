/*
 * Extends the live glue for time-machine streams, where the viewer can seek back through the
 * broadcast. It declares its own title, row-holder and handler fields, separate from the
 * same-named parent fields, and the overrides here read these. callbackOnMediaPlaylistUpdate
 * stores the segment list and duration, hands the list to the bound row and installs a
 * seek-thumbnail provider. handlePlayerState rebuilds that provider on each START from the stored
 * values. Seeking stays enabled except while an ad plays, and the thumbnail size type is chosen to
 * best match the transport thumbnail height.
 */
package com.linecorp.linetv.player.control;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.player.TVLIVEDetailModel;
import com.linecorp.linetv.sdk.common.player.LVTPlayer;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.live.LVOliveThumbnailInfo;
import com.linecorp.linetv.sdk.core.player.type.LVState;
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil;
import com.linecorp.linetv.sdk.logging.util.StringUtils;
import com.linecorp.linetv.sdk.ui.common.LVLIVETimeMachinePlaybackTransportRowPresenter;
import com.linecorp.linetv.sdk.ui.util.LIVETimeMachinePlaybackSeekAsyncDataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

public class LIVETimeMachineMediaPlayerGlue<T extends PlayerAdapter> extends LIVEMediaPlayerGlue<T> {

	private static final String TAG = LIVETimeMachineMediaPlayerGlue.class.getSimpleName();
	protected static final long visibleTime = 4 * 1000;
	private Handler handler = new Handler();

	private boolean liveControlView = false;

	private LineTVPlayerController mLineTVController;

	/**
	 * This field and rowWh hide the parent fields of the same names; the parent's own copies are
	 * never filled, because this class supplies the row presenter.
	 */
	protected TextView titleTextView = null;

	private LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder rowWh = null;

	private Long seekingTime = 0l;
	/**
	 * Segment names from the latest playlist update; empty until callbackOnMediaPlaylistUpdate
	 * runs.
	 */
	private List<String> tsList = new ArrayList<>();
	/**
	 * Zero until the first playlist update; while it is zero, handlePlayerState passes 10 in its
	 * place.
	 */
	private long tsDuration = 0;

	LVLIVETimeMachinePlaybackTransportRowPresenter rowPresenter = null;

	private Runnable controlAutoHideRunnable = new Runnable() {
		@Override
		public void run() {
			if (getHost() != null) {
				getHost().hideControlsOverlay(true);
			}
		}
	};


	public LIVETimeMachineMediaPlayerGlue(Context context, LineTVPlayerController controller, T impl) {
		super(context, controller, impl);

		mLineTVController = controller;
	}

	@Override
	protected PlaybackRowPresenter onCreateRowPresenter() {
		// Same binding steps as the parent, except that they fill this class's titleTextView and
		// rowWh, which the overridden setUpdateLabel reads.
		rowPresenter = new LVLIVETimeMachinePlaybackTransportRowPresenter() {
			@Override
			protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
				AppLogManager.d(TAG, " isplaying : " + ((LVTPlayer) getPlayerAdapter()).isPlaying() + " adplaying : " + ((LVTPlayer) getPlayerAdapter()).isPlayingAd());
				viewHolder = vh;
				setControlVisible(vh.view);
				if (vh instanceof com.linecorp.linetv.sdk.ui.common.LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) {
					titleTextView = ((com.linecorp.linetv.sdk.ui.common.LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) vh).getTitleView();

					int width = DeviceInfoUtil.getScreenSize(getContext()).x;
					int height = DeviceInfoUtil.getScreenSize(getContext()).y;

					vh.view.setLayoutParams(new LinearLayout.LayoutParams(width, height));

					if (mPlayInfo != null && mPlayInfo.getSecond() != null) {

						// A live stream without time-machine support cannot be seeked, so its
						// progress bar is removed from the layout.
						if (!((LVLIVEPlayInfo) mPlayInfo.getSecond()).isLiveTimeMachine()) {
							((com.linecorp.linetv.sdk.ui.common.LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) vh).getProgressBar().setVisibility(View.GONE);
						}

						rowWh = (com.linecorp.linetv.sdk.ui.common.LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) vh;

						setUpdateLabel();
					}
				}
				super.onBindRowViewHolder(vh, item);
				// Key listener set after the super bind and cleared again on unbind.
				vh.setOnKeyListener(LIVETimeMachineMediaPlayerGlue.this);
			}

			@Override
			protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
				super.onUnbindRowViewHolder(vh);

				vh.setOnKeyListener(null);
			}
		};

		return rowPresenter;
	}

	@Override
	public void setPlayInfo(Pair<LVPlayInfo, LVPlayInfo> playInfo) {
		this.mPlayInfo = playInfo;
	}

	@Override
	public void setLiveDetail(TVLIVEDetailModel liveDetailModel) {
		// Also copies the olive thumbnail template and types that getThumbnailSizeType reads;
		// oliveThumbnail must be non-null or this line throws.
		if (mPlayInfo != null && mPlayInfo.getSecond() != null) {
			((LVLIVEPlayInfo) mPlayInfo.getSecond()).setTitle(liveDetailModel.title);
			((LVLIVEPlayInfo) mPlayInfo.getSecond()).setLiveThumbnailUrl(liveDetailModel.thumbnailUrl);
			((LVLIVEPlayInfo) mPlayInfo.getSecond()).setLiveStartDate(StringUtils.INSTANCE.getStringToDate(liveDetailModel.liveStartDate));
			((LVLIVEPlayInfo) mPlayInfo.getSecond()).setOliveThumbnailModel(new LVOliveThumbnailInfo(liveDetailModel.oliveThumbnail.getUrlTemplate(), liveDetailModel.oliveThumbnail.getTypes()));
		}

		if (mControlRootView != null) {
			mControlRootView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActionClicked(Action action) {
		// The parent's version runs its own private progress sync before the base handling, so
		// that sync still happens.
		super.onActionClicked(action);
	}

	@Override
	protected void setControlVisible(View view) {
		if (view == null) {
			return;
		}
		mControlRootView = view;

		LVState.PlayerState state = ((LVTPlayer) getPlayerAdapter()).getState();

		if (state != LVState.PlayerState.START && state != LVState.PlayerState.PAUSE) {
			mControlRootView.setVisibility(View.GONE);
		} else {
			mControlRootView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setUpdateLabel() {
		// Unlike the parent, only the start date is set and the current position is left alone;
		// handlePlayerState copies the player's position into the row.
		if (titleTextView != null) {
			titleTextView.setText(mPlayInfo.getSecond().getTitle());
		}

		if (rowWh != null) {

			Date liveStartDate = ((LVLIVEPlayInfo) mPlayInfo.getSecond()).getLiveStartDate();

			// Needs a non-null live start date, since getTime() is called on it.
			rowWh.setLiveStartDate(liveStartDate.getTime());
		}
	}

	public void setSeekingTime(Long seekingTime) {
		this.seekingTime = seekingTime;
	}

	private void dispatchAction(Action action) {
		updatePlaybackState(getPlayerAdapter().isPlaying());
	}

	/**
	 * Syncs progress the way the parent does. It then brings the play/pause button in line with
	 * the player: index 1 while playing, 0 while paused.
	 */
	private void updatePlaybackState(boolean isPlaying) {

		if (getControlsRow() == null) {
			return;
		}

		if (!isPlaying) {
			onUpdateProgress();
		} else {
			getPlayerAdapter().setProgressUpdatingEnabled(true);
		}

		PlaybackControlsRow.PlayPauseAction playPauseAction = findPlayPauseAction();
		// The item is refreshed only when its index actually changes, so repeated calls with the
		// same state do not redraw the row.
		if (playPauseAction != null && playPauseAction.getIndex() != (isPlaying ? 1 : 0)) {
			playPauseAction.setIndex(isPlaying ? 1 : 0);
			notifyItemChanged((ArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter(), playPauseAction);
		}
	}

	/**
	 * The play/pause button among the primary actions, null when the row has none.
	 */
	private PlaybackControlsRow.PlayPauseAction findPlayPauseAction() {
		// Returns the first PlayPauseAction in adapter order. getControlsRow() is not null-checked
		// here, so callers must check it first.
		ArrayObjectAdapter adapter = (ArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter();
		if (adapter == null) {
			return null;
		}
		for (int i = 0; i < adapter.size(); i++) {
			if (adapter.get(i) instanceof PlaybackControlsRow.PlayPauseAction) {
				return (PlaybackControlsRow.PlayPauseAction) adapter.get(i);
			}
		}
		return null;
	}

	@Override
	protected void onPlayStateChanged() {
		super.onPlayStateChanged();

		handlePlayerState();
	}

	public void handlePlayerState() {
		LVTPlayer player = (LVTPlayer) getPlayerAdapter();
		AppLogManager.e(TAG, "handlePlayerState() - state = " + (player != null ? player.getState() : null) + ", mInSeek = " + (rowWh != null ? rowWh.isInSeek() : null));
		// With no player there is no ad to guard against, so seeking is enabled and nothing else
		// is done.
		if (player == null) {
			AppLogManager.e(TAG, "handlePlayerState() - player is null");
			setSeekEnabled(true);
			return;
		}

		LVState.PlayerState state = player.getState();

		try {
			if (player.isPlayingAd()) {
				setSeekEnabled(false);
			} else {
				setSeekEnabled(true);
				if (state == LVState.PlayerState.START) {
					// On START, the row takes the player's current position and the seek-thumbnail
					// provider is rebuilt.
					getControlsRow().setCurrentPosition(getPlayerAdapter().getCurrentPosition());
					if (mPlayInfo != null && mPlayInfo.getSecond() != null) {
						// Until a playlist update supplies a non-zero duration, 10 stands in for
						// it, and tsList may still be empty.
						LIVETimeMachinePlaybackSeekAsyncDataProvider.setDemoSeekProvider(this, (tsDuration == 0 ? 10 : tsDuration), getThumbnailSizeType(), tsList);
					}
				}
			}
		} catch (Exception ex) {
			// On any failure, including a null controls row, seeking is left enabled.
			setSeekEnabled(true);
			AppLogManager.eToServer(TAG, "TRY-CATCH", ex, "LineVOD_TV");
		}
	}

	// Picks the thumbnail type whose size is closest to the seek thumbnail height.
	public int getThumbnailSizeType() {
		if (mPlayInfo != null && mPlayInfo.getSecond() != null && ((LVLIVEPlayInfo) mPlayInfo.getSecond()).getOliveThumbnailModel() != null) {

			Integer[] thumbnailSizeTypes = ((LVLIVEPlayInfo) mPlayInfo.getSecond()).getOliveThumbnailModel().getTypes();
			int viewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.lb_playback_transport_thumbs_height);

			List<Integer> currentSizeList = new ArrayList<>();

			// One distance per type, kept in the original order so that its indices line up with
			// thumbnailSizeTypes.
			for (int index = 0; index < thumbnailSizeTypes.length; index++) {
				currentSizeList.add(Math.abs(viewHeight - thumbnailSizeTypes[index]));
			}

			// The sorted copy yields the smallest distance; indexOf then maps it back to the first
			// type with that distance, so ties go to the earlier type.
			List<Integer> minSizeList = new ArrayList<>(currentSizeList);
			Collections.sort(minSizeList);

			int type = 0;
			try {
				// With a height of 100 and types [90, 180, 120], the distances are [10, 80, 20];
				// the minimum, 10, is at index 0, so 90 is returned. An empty types array makes
				// get(0) throw, which is logged and gives 0.
				type = thumbnailSizeTypes[currentSizeList.indexOf(minSizeList.get(0))];
			} catch (Exception e) {
				AppLogManager.e(TAG, e);
			}
			return type;
		}

		// Returns 0 when no olive thumbnail info has been set.
		return 0;
	}

	public void callbackOnMediaPlaylistUpdate(List<String> list, long duration) {

		// Stored so that later STARTs can rebuild the provider. Here the duration is passed on as
		// given, even when it is zero.
		tsList = list;
		tsDuration = duration;

		if (rowWh != null) {
			// If no time-machine row is bound yet, the list reaches the row only through later
			// provider rebuilds.
			rowWh.setTsList(list);
		}

		LIVETimeMachinePlaybackSeekAsyncDataProvider.setDemoSeekProvider(this, duration, getThumbnailSizeType(), list);

		AppLogManager.d(TAG, "tsList = " + list);
	}

	@Override
	protected boolean isPlayingAd() {
		LVTPlayer player = (LVTPlayer) getPlayerAdapter();

		// Unlike the parent's version, an exception from the player propagates to the caller.
		if (player != null) {
			return player.isPlayingAd();
		} else {
			return false;
		}
	}
}
