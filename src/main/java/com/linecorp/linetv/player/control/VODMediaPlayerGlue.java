/*
 * Glue for the leanback transport controls that the player screen's controller drives, with its
 * caption clicks routed back to that controller. The controller calls setPlayInfo, setDuration and
 * setSeekingTime; onUpdateDuration then uses the stored values whenever the player still reports
 * no length. On each play state change, seeking is turned off while an ad plays, and the
 * seek-thumbnail provider is installed once content has started. The caption button hands a copy
 * of the content's caption list to the controller instead of going through the base glue.
 */
package com.linecorp.linetv.player.control;

import android.content.Context;

import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.sdk.common.player.LVTPlayer;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.type.LVState;
import com.linecorp.linetv.sdk.ui.common.LVPlaybackTransportControlGlue;
import com.linecorp.linetv.sdk.ui.util.PlaybackSeekAsyncDataProvider;

import java.util.ArrayList;

import kotlin.Pair;

/**
 * Leanback transport glue for VOD playback: seeking with the clip's preview thumbnails (off while
 * an ad plays), the clip title, and a captions button when the clip has captions. Until the
 * player knows the clip's length the controls show the duration and resume position (both in
 * seconds) handed in by the controller.
 */
public class VODMediaPlayerGlue<T extends PlayerAdapter> extends LVPlaybackTransportControlGlue<T> {

	private static final String TAG = "VODMediaPlayerGlue";

	private final LineTVPlayerController mLineTVController;

	private final boolean mUseCaption;

	private PlaybackControlsRow.ClosedCaptioningAction mCaptionAction;

	/**
	 * The clip length in seconds; 0 means the controller gave none, so no fallback is applied.
	 */
	private long mDuration = 0;

	/**
	 * The resume position in seconds, used only together with the fallback length.
	 */
	private int mSeekingTime = 0;

	public VODMediaPlayerGlue(Context context, LineTVPlayerController controller, boolean useCaption, T impl) {
		super(context, impl);

		mLineTVController = controller;
		mUseCaption = useCaption;
	}

	@Override
	protected void onCreateSecondaryActions(ArrayObjectAdapter adapter) {
		if (mUseCaption) {
			mCaptionAction = new PlaybackControlsRow.ClosedCaptioningAction(getContext());
			adapter.add(mCaptionAction);
		}
	}

	@Override
	protected PlaybackRowPresenter onCreateRowPresenter() {
		return new PlaybackTransportRowPresenter() {
			@Override
			protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
				// Keeps the bound row's holder and root view in the base glue's fields for later
				// use.
				viewHolder = vh;
				mControlRootView = vh.view;
				super.onBindRowViewHolder(vh, item);
				// Makes this glue receive the row's key events; unbinding clears the listener so a
				// recycled holder no longer calls it.
				vh.setOnKeyListener(VODMediaPlayerGlue.this);
			}

			@Override
			protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
				super.onUnbindRowViewHolder(vh);
				vh.setOnKeyListener(null);
			}
		};
	}

	/**
	 * The second element is the content's play info; its title heads the controls.
	 */
	public void setPlayInfo(Pair<LVPlayInfo, LVPlayInfo> playInfo) {
		this.mPlayInfo = playInfo;
		if (playInfo != null && playInfo.getSecond() != null) {
			setTitle(playInfo.getSecond().getTitle());
		}
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setSeekingTime(int seekingTime) {
		mSeekingTime = seekingTime;
	}

	@Override
	public void onActionClicked(Action action) {
		// The caption click stops here and never reaches the base glue; with no caption list it
		// does nothing.
		if (action == mCaptionAction) {
			if (mPlayInfo != null && mPlayInfo.getSecond() != null && mPlayInfo.getSecond().getCaptionList() != null) {
				mLineTVController.createCaptionViewDetail(new ArrayList<>(mPlayInfo.getSecond().getCaptionList()));
			}
			return;
		}
		super.onActionClicked(action);
	}

	@Override
	protected void onUpdateDuration() {
		super.onUpdateDuration();
		PlaybackControlsRow row = getControlsRow();
		// Before the player reports a length, the clip's own length keeps the seek bar usable.
		if (row != null && row.getDuration() <= 0 && mDuration > 0) {
			// For example, 600 s becomes 600000 ms and a resume point of 30 s becomes 30000 ms;
			// the long literal keeps the position product from overflowing int.
			row.setDuration(mDuration * 1000);
			row.setCurrentPosition(mSeekingTime * 1000L);
		}
	}

	@Override
	protected void onPlayStateChanged() {
		super.onPlayStateChanged();

		LVTPlayer player = (LVTPlayer) getPlayerAdapter();
		if (player == null) {
			return;
		}
		try {
			boolean playingAd = player.isPlayingAd();
			setSeekEnabled(!playingAd);
			// A provider is installed only when none is set yet and content play info exists.
			if (!playingAd && player.getState() == LVState.PlayerState.START && getSeekProvider() == null
					&& mPlayInfo != null && mPlayInfo.getSecond() != null) {
				PlaybackSeekAsyncDataProvider.setDemoSeekProvider(getContext(), this);
			}
		} catch (Exception ex) {
			AppLogManager.eToServer(TAG, "TRY-CATCH", ex, "LineVOD_TV");
		}
	}

	@Override
	protected boolean isPlayingAd() {
		LVTPlayer player = (LVTPlayer) getPlayerAdapter();
		try {
			// A missing adapter counts as no ad; a failing call also ends in false below.
			return player != null && player.isPlayingAd();
		} catch (Exception ex) {
			AppLogManager.eToServer(TAG, "TRY-CATCH", ex, "LineVOD_TV");
		}
		return false;
	}
}
