/*
 * Drives the leanback transport controls for a live stream. Its row presenter stretches the
 * control row to the full screen, hides the progress bar unless the stream supports time-machine
 * seeking, and fills in the title and start time from the second element of mPlayInfo.
 * setPlayInfo, and usually setLiveDetail, should run before the row binds, because setUpdateLabel
 * reads that info. On each player state change the controls are shown when playback starts, hidden
 * after four seconds by a posted Runnable, and kept up on pause. Only the START and PAUSE states
 * leave the control root view visible.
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

import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.model.player.TVLIVEDetailModel;
import com.linecorp.linetv.sdk.common.player.LVTPlayer;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo;
import com.linecorp.linetv.sdk.core.player.type.LVState;
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil;
import com.linecorp.linetv.sdk.logging.util.StringUtils;
import com.linecorp.linetv.sdk.ui.common.LVLIVETimeMachinePlaybackTransportRowPresenter;
import com.linecorp.linetv.sdk.ui.common.LVPlaybackTransportControlGlue;

import java.util.Date;

import kotlin.Pair;

public class LIVEMediaPlayerGlue<T extends PlayerAdapter> extends LVPlaybackTransportControlGlue<T> {

	private static final String TAG = "LIVEMediaPlayerGlue";

	private boolean liveControlView = false;

	private LineTVPlayerController mLineTVController;

	protected TextView titleTextView = null;

	/**
	 * Set only when the bound holder is the time-machine type and play info exists; setUpdateLabel
	 * writes the start time into it.
	 */
	private LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder rowWh = null;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the glue must be built
	 * on a thread that has one, such as the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Milliseconds before the posted runnable collapses the overlay after playback starts (4 ×
	 * 1000 = 4000).
	 */
	protected static final long visiableTime = 4 * 1000;
	private Runnable controlAutoHideRunnable = new Runnable() {
		@Override
		public void run() {
			// A null host means the glue is not attached to a fragment, so there is nothing to
			// hide.
			if (getHost() != null) {
				getHost().hideControlsOverlay(true);
			}
		}
	};

	public LIVEMediaPlayerGlue(Context context, LineTVPlayerController controller, T impl) {
		super(context, impl);

		mLineTVController = controller;
	}

	@Override
	protected void onCreatePrimaryActions(ArrayObjectAdapter adapter) {
	}

	@Override
	protected void onCreateSecondaryActions(ArrayObjectAdapter adapter) {
	}

	@Override
	protected PlaybackRowPresenter onCreateRowPresenter() {
		return new LVLIVETimeMachinePlaybackTransportRowPresenter() {
			@Override
			protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
				AppLogManager.d(TAG, " isplaying : " + ((LVTPlayer) getPlayerAdapter()).isPlaying() + " adplaying : " + ((LVTPlayer) getPlayerAdapter()).isPlayingAd(), null);
				viewHolder = vh;
				// Records vh.view as mControlRootView and shows it only in START or PAUSE, so a
				// row bound before playback begins stays hidden.
				setControlVisible(vh.view);
				if (vh instanceof LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) {
					titleTextView = ((LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) vh).getTitleView();

					int width = DeviceInfoUtil.getScreenSize(getContext()).x;
					int height = DeviceInfoUtil.getScreenSize(getContext()).y;

					vh.view.setLayoutParams(new LinearLayout.LayoutParams(width , height));

					if (mPlayInfo != null && mPlayInfo.getSecond() != null) {

						// A live stream without time-machine support cannot be seeked, so its
						// progress bar is taken out of the layout.
						if (!((LVLIVEPlayInfo) mPlayInfo.getSecond()).isLiveTimeMachine()) {
							((LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) vh).getProgressBar().setVisibility(View.GONE);
						}
						rowWh = (LVLIVETimeMachinePlaybackTransportRowPresenter.ViewHolder) vh;
						// Needs titleTextView and rowWh set just above, and a non-null live start
						// date, since getTime() is called on it.
						setUpdateLabel();
					}
				}
				super.onBindRowViewHolder(vh, item);
				// Registered after the super call so the row's key events reach this glue; cleared
				// on unbind so a released holder no longer forwards keys here.
				vh.setOnKeyListener(LIVEMediaPlayerGlue.this);
			}

			@Override
			protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
				super.onUnbindRowViewHolder(vh);

				vh.setOnKeyListener(null);
			}
		};
	}

	public void setPlayInfo(Pair<LVPlayInfo, LVPlayInfo> playInfo) {
		this.mPlayInfo = playInfo;
	}

	public void setLiveDetail(TVLIVEDetailModel liveDetailModel) {
		// Only updates info that is already set; liveDetailModel must be non-null here, and the
		// start date is parsed from its string form.
		if (mPlayInfo != null && mPlayInfo.getSecond() != null) {
			((LVLIVEPlayInfo) mPlayInfo.getSecond()).setTitle(liveDetailModel.title);
			((LVLIVEPlayInfo) mPlayInfo.getSecond()).setLiveThumbnailUrl(liveDetailModel.thumbnailUrl);
			((LVLIVEPlayInfo) mPlayInfo.getSecond()).setLiveStartDate(StringUtils.INSTANCE.getStringToDate(liveDetailModel.liveStartDate));
		}
		// The controls stay hidden until the next bind or START/PAUSE state change shows them
		// again.
		if (mControlRootView != null) {
			mControlRootView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActionClicked(Action action) {
		// Syncs progress with the player before the base class handles the click.
		dispatchAction(action);
		super.onActionClicked(action);
	}

	protected void setControlVisible(View view) {

		if (view == null) {
			return;
		}
		// Remembered so that later state changes can re-evaluate visibility on the same view.
		mControlRootView = view;

		LVState.PlayerState state = ((LVTPlayer) getPlayerAdapter()).getState();

		if (state != LVState.PlayerState.START && state != LVState.PlayerState.PAUSE) {
			mControlRootView.setVisibility(View.GONE);
		} else {
			mControlRootView.setVisibility(View.VISIBLE);
		}
	}

	public void setUpdateLabel() {
		// Assumes mPlayInfo and its second element are non-null; onPlayStateChanged calls this
		// without checking, and any exception there is caught and logged.
		AppLogManager.d(TAG, "mPlayInfo.getSecond().getTitle() :" + mPlayInfo.getSecond().getTitle());

		if (titleTextView != null) {
			titleTextView.setText(mPlayInfo.getSecond().getTitle());
		}

		if (rowWh != null) {
			Date liveStartDate = ((LVLIVEPlayInfo) mPlayInfo.getSecond()).getLiveStartDate();

			// Both values get the start timestamp in epoch milliseconds, so the row's position
			// begins at the broadcast start.
			rowWh.setLiveStartDate(liveStartDate.getTime());
			rowWh.setCurrentPosition(liveStartDate.getTime());
		}
	}

	/**
	 * Brings the row in line with the player: the position when paused, progress updates while
	 * playing.
	 */
	private void dispatchAction(Action action) {
		if (getControlsRow() == null) {
			return;
		}
		// When paused, the current position is pushed once; when playing, the adapter is left to
		// send periodic progress updates.
		if (!getPlayerAdapter().isPlaying()) {
			onUpdateProgress();
		} else {
			getPlayerAdapter().setProgressUpdatingEnabled(true);
		}
	}

	/**
	 * Looks in the primary adapter first, then the secondary one, and refreshes only the matching
	 * item; an action found in neither triggers no refresh.
	 */
	private void notifyActionChanged(PlaybackControlsRow.MultiAction action) {
		int index = -1;
		if (getPrimaryActionsAdapter() != null) {
			index = getPrimaryActionsAdapter().indexOf(action);
		}
		if (index >= 0) {
			getPrimaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
		} else {
			if (getSecondaryActionsAdapter() != null) {
				index = getSecondaryActionsAdapter().indexOf(action);
				if (index >= 0) {
					getSecondaryActionsAdapter().notifyArrayItemRangeChanged(index, 1);
				}
			}
		}
	}

	private ArrayObjectAdapter getPrimaryActionsAdapter() {
		if (getControlsRow() == null) {
			return null;
		}
		return (ArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter();
	}

	private ArrayObjectAdapter getSecondaryActionsAdapter() {
		if (getControlsRow() == null) {
			return null;
		}
		return (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();
	}

	@Override
	protected void onPlayCompleted() {
		super.onPlayCompleted();
	}

	@Override
	protected void onPlayStateChanged() {
		super.onPlayStateChanged();

		if (((LVTPlayer) getPlayerAdapter()) == null) {
			return;
		}
		// Seeking is turned off on every non-null state change, and nothing in this class turns it
		// back on.
		setSeekEnabled(false);

		try {

			if (((LVTPlayer) getPlayerAdapter()).isPlayingAd() == false) {
				if (((LVTPlayer) getPlayerAdapter()).getState() == LVState.PlayerState.START) {

				    setControlVisible(this.mControlRootView);

					getControlsRow().setDuration(getPlayerAdapter().getDuration());
					getControlsRow().setCurrentPosition(0);
					getHost().showControlsOverlay(false);
					// Flips the current auto-hide flag instead of setting a fixed value, so
					// successive STARTs alternate it.
					getHost().setControlsOverlayAutoHideEnabled(!isControlsOverlayAutoHideEnabled());

					setUpdateLabel();

					// A PAUSE within the 4000 ms removes this callback, so the overlay stays up
					// while paused.
					handler.postDelayed(controlAutoHideRunnable, visiableTime);
				} else if (((LVTPlayer) getPlayerAdapter()).getState() == LVState.PlayerState.PAUSE) {

					handler.removeCallbacks(controlAutoHideRunnable);

					setControlVisible(this.mControlRootView);
				}
			}
		} catch (Exception ex) {
			// Failures here, such as a null controls row or host, are reported to the server log
			// instead of propagating.
			AppLogManager.eToServer(TAG, "TRY-CATCH", ex, "LineVOD_TV");
		}
	}

	@Override
	protected boolean isPlayingAd() {
		LVTPlayer player = (LVTPlayer) getPlayerAdapter();
		// Any exception from the player is logged and treated as no ad playing.
		try {
			return player != null && player.isPlayingAd();
		} catch (Exception ex) {
			AppLogManager.eToServer(TAG, "TRY-CATCH", ex, "LineVOD_TV");
		}
		return false;
	}
}
