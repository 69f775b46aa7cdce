/*
 * Shows a video player inside a fragment. It builds an LVPlayerView and a PlayerViewHelper
 * presenter over it, and hands most commands from the hosting screen to that presenter.
 * onCreateView inflates the layout and gives it to bindView, and onBindView then sizes the
 * container, creates the view and presenter, applies the launch intent's entry path and loads a
 * preview thumbnail from intent extras. Until that binding has run, playerView and playerPresenter
 * are null, and most forwarding methods quietly do nothing. The more-action view methods and
 * handleBackPress share recommendContainer, moreViewContainer and each controller's
 * controllerComponent to track which overlay is open.
 */
package com.linecorp.linetv.lvplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags.LogProcessTag;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.NetworkUtil.NetworkState;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.ClipDetailBase;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.end.PlayQueue;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.pages.MusicPlaylistFragment;
import com.linecorp.linetv.lvplayer.VideoPlayerCallback;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerAction;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.LockState;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.RendererType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.config.PlayerViewHelper;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.client.api2.ResultCode;

import java.util.Date;

/**
 * Most public methods here only forward to playerPresenter or playerView behind a null check, so
 * calling them before binding or after destruction does nothing and the getters return 0, false or
 * null.
 */
public class LVPlayerFragment extends BasePlayerViewFragment {

	private LinearLayout containerLayout = null;
	private LVPlayerView playerView = null;
	/**
	 * Set by setupPlayer. In portrait, more-action views are added here and removed from here, and
	 * every touch on it is treated as a back press.
	 */
	private FrameLayout recommendContainer = null;
	/**
	 * Holds the controller overlay that removeMoreView, detachMoreView or handleBackPress last
	 * looked up. It is overwritten on each lookup rather than kept as lasting state.
	 */
	private FrameLayout moreViewContainer = null;

	/**
	 * Set in onAttach only when the context implements VideoPlayerCallback, and passed to the
	 * presenter as its player listener.
	 */
	private VideoPlayerCallback host = null;
	private PlayerViewHelper playerPresenter = null;

	private ClipInfo primaryClip;
	private ClipInfo secondaryClip;

    /**
     * Thumbnail URL still waiting to load. It comes from setThumbUrl or the launch intent, and it
     * is cleared once a thumbnail bitmap callback runs.
     */
    private String thumbUrl = null;
    /**
     * Playlist queue taken from the music playlist page. onNextClip and setPlaylistMode set it,
     * and setPlaylistMode(false) clears it.
     */
    private PlayQueue endEntry = null;
    private boolean orientationLocked = false;
    /**
     * One-shot flag: the next loadThumbnail asks for the HALF image size and then resets it to
     * false.
     */
    private boolean halfThumbMode = false;
    /**
     * Goes true in onPause and back to false in onResume, so a resume restores play state only
     * when a pause came before it.
     */
    private boolean resumed = false;
    /**
     * Snapshot of isPlaying taken by savePlayState and returned by wasPlaying.
     */
    private boolean playingWhenSaved = false;

	public static LVPlayerFragment newInstance() {
		return new LVPlayerFragment();
	}

	/**
	 * host stays null when the context does not implement VideoPlayerCallback. That null is later
	 * handed to setPlayerListener.
	 */
	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		try {
			host = (VideoPlayerCallback) context;
		} catch (final ClassCastException e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LineLog.debug("LVPlayerFragment", "onDetach()");
		host = null;
	}

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation finds the flag false and skips the restore. Only a
        // resume that follows a pause brings back the saved play state.
        if (playerView != null && resumed) {
            playerView.restorePlayState();
        }
        // Reset so that a second resume without a pause in between does not restore again.
        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = true;
    }

    @Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (playerPresenter != null) {
			// The presenter is torn down first. Then the title it shares is cleared, which
			// getPlayerTag reads back through a static call.
			playerPresenter.destroy();
			playerPresenter.setSharedTitle(null);
		}
        // Goes through playerView, so the last play time is zeroed only if the view was bound.
        setLastPlayTime(0);
        resumed = false;
	}

	@Override
	protected void onBindView(final View bindView) {
		// The container has to be found and sized before the player view is added to it. The
		// presenter is built after the view because it wraps that view.
		containerLayout = (LinearLayout) bindView
				.findViewById(R.id.lv_player_root);
		updatePlayerViewHeight();
		playerView = new LVPlayerView(getActivity());
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		playerView.setLayoutParams(params);
		containerLayout.addView(playerView);

		// The hosting activity must be an EndTopActivity, or this cast throws.
		playerPresenter = new PlayerViewHelper((EndTopActivity) getActivity(), playerView);
		playerPresenter.setPlayerListener(host);
		this.playerView.setMediator(this);
		// Both steps read the activity's intent. The entry path is applied before the thumbnail so
		// the presenter's play flags are set first.
		applyEntryPath();
		loadThumbnail();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		LineLog.debug("LVPlayerFragment", "onCreateView");
		final View fragmentView = inflater.inflate(
				R.layout.lv_player_main_fragment, container, false);
		bindView(fragmentView);
		return fragmentView;
	}

	/**
	 * setPlayModel runs before the container is stored. If the view is not bound yet, it does
	 * nothing and the listener is never called.
	 */
	public void setupPlayer(final String tag,final FrameLayout playerContainer,FrameLayout recommendContainer, final PlayModel playModel, final PlayModelCallback listener) {
		setPlayModel(playModel, listener);
		this.recommendContainer = recommendContainer;
		// recommendContainer is used without a null check here, so callers must pass a real
		// container.
		this.recommendContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view,
					final MotionEvent motionEvent) {
				// Every touch on the recommend container is consumed and runs the back
				// handling. That handling reads playerPresenter without a null check, so the view
				// must be bound.
				handleBackPress(ScreenOrientationUtil
						.getCurrentScreenOrientation(getContext()));
				return true;
			}
		});
	}

	private void applyEntryPath() {
		// A missing extra gives null, which counts like any entry point other than
		// MY_ACTIVITY_WATCH_LATER.
		final EntryPoint entryPoint = (EntryPoint) getActivity().getIntent()
				.getSerializableExtra("EXTRA_ENTRY_PATH");
		if (playerPresenter != null) {
			// Both flags are true only for MY_ACTIVITY_WATCH_LATER and false for every other entry
			// point. The listener is set again so it matches the current host.
			playerPresenter.setPlayEnabled(entryPoint == EntryPoint.MY_ACTIVITY_WATCH_LATER);
			playerPresenter.setPlayerReleased(entryPoint == EntryPoint.MY_ACTIVITY_WATCH_LATER);
			playerPresenter.setPlayerListener(host);
		}
	}

	public void updatePlayerViewHeight() {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "setPlayerViewHeight()");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			LineLog.debug("LVPlayerFragment", "setPlayerViewHeight - portrait");
			// 16:9 player height from the screen width
			final int screenHeight = (int) (ScreenUtils.getRealScreenSize(getActivity()).x * 9.0F / 16.0F);
			// containerLayout must already be bound. onBindView calls this method right after
			// finding it.
			final ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
			if(params != null) {
				// Some layouts need 3 dp more below the player, for example 607 px plus 3 dp.
				if (EndNavigator.needsPlayerBottomMargin(getActivity())) {
					params.height = screenHeight + DimensionUtils.dpToPx(3f);
				} else {
					params.height = screenHeight;
				}
				containerLayout.setLayoutParams(params);
			} else {
				// With no existing params, a new MATCH_PARENT × screenHeight set is applied and
				// the 3 dp margin check is skipped.
				final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
				containerLayout.setLayoutParams(lp);
			}
		} else {
			LineLog.debug("LVPlayerFragment", "setPlayerViewHeight - landscape");
			// In landscape the player fills its parent's height.
			final ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
			if(params != null) {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				containerLayout.setLayoutParams(params);
			} else {
				final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				containerLayout.setLayoutParams(lp);
			}
		}
	}

	public void onClipNext(final ClipInfo clip) {
		primaryClip = clip;
	}

	public void setSecondaryClip(final ClipInfo clip) {
		secondaryClip = clip;
	}

	public void playClip(final ClipInfo clip, final boolean isAutoPlay) {
		// A null clip or a clipNo of zero or less is ignored, so no clip reset happens.
		if (clip != null && clip.clipNo > 0)
			((EndTopActivity) getActivity()).resetNewClip(clip, isAutoPlay, false, false);
	}

	public ClipInfo getPrimaryClip() {
		return primaryClip;
	}

	public PlayQueue getEndEntry() {
        return endEntry;
    }

    public void setEndEntry(final PlayQueue endEntry) {
        this.endEntry = endEntry;
    }

	public void loadThumbnail() {
		try {
			// The thumbnail is driven by intent extras. Some of them are rewritten below so the
			// same launch does not pick them up again.
			final String thumb = getActivity().getIntent()
					.getStringExtra("EXTRA_CLIP_THUMB_URL");
			final String thumbUrl1 = getActivity().getIntent()
					.getStringExtra("EXTRA_CLIP_THUMB_CHANNEL_EMBLEM_URL");
			final boolean musicExposureYn = getActivity().getIntent().getBooleanExtra(
					"EXTRA_MUSIC_EXPOSURE_YN", false);
			final boolean channelMusicSearch = getActivity().getIntent().getBooleanExtra(
					"EXTRA_CHANNEL_MUSIC_SEARCH", false);
			final boolean musicChannelClick = getActivity().getIntent().getBooleanExtra(
					"EXTRA_MUSIC_CHANNEL_CLICK", false);
			final LinearLayout thumbContainer = (LinearLayout) playerView
					.findViewById(R.id.PlayerView_PreLoading_Container);
			final ImageView thumbView = (ImageView) playerView
					.findViewById(R.id.PlayerView_PreLoading_View);

			// Nothing new in the intent and nothing waiting from setThumbUrl: the preloading
			// container is hidden and nothing loads.
			if (TextUtils.isEmpty(thumb) && TextUtils.isEmpty(thumbUrl)) {
				thumbContainer.setVisibility(View.GONE);
				return;
			}

			// A non-empty intent URL replaces any URL given through setThumbUrl.
			if(!TextUtils.isEmpty(thumb)) {
			    thumbUrl = thumb;
            }

			final String requestUrl;

			// The image source is picked in this order: the one-shot half mode, then a music
			// channel search or click, then music exposure, then a cached lookup. Each extra that
			// is used is set back to false so the next call falls through.
			if (halfThumbMode) {
				requestUrl = ImageUtil.getImageUrl(thumbUrl,
						ImageUtil.ImageType.HALF);
				setHalfThumbMode(false);
			} else if (channelMusicSearch || musicChannelClick) {
				requestUrl = ImageUtil.getImageUrl(thumbUrl,
						ImageUtil.ImageType.VHALF);
				getActivity().getIntent().putExtra("EXTRA_CHANNEL_MUSIC_SEARCH",
						false);
			} else if (musicExposureYn) {
				requestUrl = ImageUtil.getImageUrl(thumbUrl,
						ImageUtil.ImageType.FULL);
				getActivity().getIntent().putExtra("EXTRA_MUSIC_EXPOSURE_YN",
						false);
			} else {
				// Looks up an entry saved under thumbUrl. If none is found the result is null,
				// which sends the code to the fallback branch below.
				requestUrl = LineTvApplication.cacheMap.get(thumbUrl);
			}
			LineLog.debug("LVPlayerFragment", "requestUrl :" + requestUrl);

            // The container is made fully opaque and visible before the image loads, so it covers
            // the player area.
            thumbContainer.setVisibility(View.VISIBLE);
            thumbContainer.setAlpha(1);
			if (!TextUtils.isEmpty(requestUrl)) {
                // When the callback gets a null bitmap it shows the placeholder background. Either
                // way the pending URL and the intent extra are cleared, so a later call with no
                // new URL hides the container.
                ImageUtil.loadImageWithPlaceholder(requestUrl, R.drawable.no_image_background, thumbView, new ImageUtil.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        if(bitmap != null){
                            thumbView.setImageBitmap(bitmap);
                        } else {
                            thumbView.setBackgroundResource(R.drawable.no_image_background);
                        }
                        thumbUrl = null;
                        if(getActivity() != null && getActivity().getIntent() != null) {
							getActivity().getIntent().putExtra("EXTRA_CLIP_THUMB_URL", "");
						}
                    }
                });
			} else {
				// The fallback is skipped when the channel emblem URL has a cached entry. In that
				// case the container stays visible with whatever image it already holds.
				if (!TextUtils.isEmpty((String) LineTvApplication.cacheMap
						.get(thumbUrl1)) || thumbUrl == null) {
					return;
				}
				// Falls back to asking for the HALF image size for thumbUrl, and clears state in
				// the callback the same way as above.
				ImageUtil.displayImage(thumbUrl, thumbView,  ImageUtil.ImageType.HALF, new ImageUtil.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        if(bitmap != null){
                            thumbView.setImageBitmap(bitmap);
                        } else {
                            thumbView.setBackgroundResource(R.drawable.no_image_background);
                        }
                        thumbUrl = null;
                        if(getActivity() != null && getActivity().getIntent() != null) {
							getActivity().getIntent().putExtra("EXTRA_CLIP_THUMB_URL", "");
						}
                    }
                });
			}
		} catch (final Exception exception) {
			// Any failure, such as a detached activity or a missing view, is only logged and
			// leaves the thumbnail as it was.
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, exception);
		}
	}

    public void setThumbUrl(final String url) {
        // Read by loadThumbnail only when the intent has no thumbnail URL.
        thumbUrl = url;

    }

	public void setPlayStats(final PlayStatsCollector stats) {
		if (playerPresenter != null)
			playerPresenter.setPlayStatsInfo(stats);
	}

	public void onNextClip(final PlaybackController controller) {
		if(getActivity() == null) {
			return;
		}
		// The playlist page's queue is stored before the next clip loads, so the player walks that
		// queue.
		MusicPlaylistFragment fragment = PlayerFragmentManager.findEndPageFragment(getActivity());
		if (fragment != null && fragment.getPlaylistController() != null) {
			setEndEntry(fragment.getPlaylistController());
		}
		if (playerPresenter != null && playerView != null) {
			// The presenter gets the end data before the view loads the next clip with CLIP_NEXT,
			// so the load uses the new data.
			playerPresenter.setEndData(controller);
			playerView.loadNextClip(ControllerAction.CLIP_NEXT, controller);
		}
	}

	public void onPlaybackChanged(final PlaybackController controller) {
		if(getActivity() == null) {
			return;
		}
		if (playerPresenter != null && playerView != null) {
			// Unlike onNextClip, this only updates the end data and does not load a clip.
			playerPresenter.setEndData(controller);
		}
	}

	public PlayerViewHelper getPlayerPresenter() {
		return this.playerPresenter;
	}

	public void clearModels() {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "clearModels()");
		if (playerPresenter != null) {
			playerPresenter.clearModels();
		}
	}

	public void setControlsEnabled(final boolean enabled) {
		if (playerPresenter != null) {
			playerPresenter.setPlayAllowed(enabled);
		}
	}

	public void setNoticeMessage(final NoticeMessage msg) {
		if (playerPresenter != null) {
			playerPresenter.setNoticeData(msg);
		}
	}

	public void setContinueWatching(final boolean enabled) {
		if (playerPresenter != null) {
			playerPresenter.setContinueWatching(enabled);
		}
	}

	/**
	 * The activity, context and resources the player's views and popups are built with.
	 */
	public androidx.fragment.app.FragmentActivity getHostActivity() {
		return getActivity();
	}

	public Context getViewContext() {
		return getContext();
	}

	public Context getAppContext() {
		// Returns null while detached from an activity.
		return getActivity() != null ? getActivity().getApplicationContext() : null;
	}

	public android.content.res.Resources getPlayerResources() {
		return getResources();
	}

	public LVPlayerView getPlayerView() {
		if (playerPresenter != null) {
			// Goes through the presenter rather than the field, so this returns null until
			// onBindView has run.
			return playerPresenter.getPlayerView();
		}
		return null;
	}

	/**
	 * The player takes the detail's current clip.
	 */
	public void setClipDetail(final ClipDetailBase detail) {
		if (playerPresenter != null && detail != null) {
			playerPresenter.setClipModel(detail.currentClip);
		}
	}

	public void updateControls(final boolean replay, final boolean autoFullscreen) {
		if (playerPresenter != null) {
			playerPresenter.restorePlayStateLongTime(replay, autoFullscreen);
		}
	}

	public void setClipModel(final ClipInfo model) {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "setClipModel(" + model + ")");
		if (playerPresenter != null) {
			playerPresenter.setClipModel(model);
		}
	}

	public PlayModel getPlayModel() {
		if (playerPresenter != null) {
			// Reads the presenter's field directly, and it may be null even when the presenter
			// exists.
			return playerPresenter.playModel;
		}
		return null;
	}

	/**
	 * TELVINEX is reported until the presenter exists.
	 */
	public RendererType getPlayerType() {
		if (playerPresenter != null)
			return playerPresenter.getPlayerType();
		else
			return RendererType.TELVINEX;
	}

	public int getPlaybackState() {
		if (playerPresenter != null)
			return playerPresenter.getLastPlaytime();
		else
			return 0;
	}

	public void resetPlayerPosition() {
		if (playerPresenter != null && playerPresenter.getPlayerView() != null) {
			// Zeroes the ad resume position on the presenter's view.
			playerPresenter.getPlayerView().adLastPlayTime = 0;
		}
	}

	public void setPlayModel(final PlayModel playModel, final PlayModelCallback listener) {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "setPlayModel()");
		if (playerPresenter != null) {
			// The listener is called only on success, and always with true. On failure an error is
			// logged and the listener hears nothing. Before binding, neither happens.
			final boolean ok = playerPresenter.setPlayModel(playModel);
			if (listener != null) {
				if (ok) {
					listener.onPlayModelSet(ok);
				} else {
					LineLog.error("TelvinexPlayer", "playerInital Error", (Throwable) null);
				}
			}
		}
	}

	public void onBrightnessChanged(final float normalizedBrightness) {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "onBrightnessChanged(" + normalizedBrightness + ")");
		if (playerPresenter != null) {
			playerPresenter.onBrightnessChanged(normalizedBrightness);
		}
	}

	public void onVolumeChanged(final int level) {
		LineLog.debug("LVPlayerFragment", "onVolumeChanged(" + level + ")");
		if (playerPresenter != null) {
			playerPresenter.onVolumeChanged(level);
		}
	}

	public void setMuted(final boolean flag) {
		if (playerPresenter != null) {
			// The flag is passed on as the presenter's activity-stopped state.
			playerPresenter.setActivityStopped(flag);
		}
	}

	public boolean isPlaying() {
		if (playerPresenter != null) {
			return playerPresenter.isPlaying();
		}
		return false;
	}

	public void onConfigChanged(final Configuration newConfig) {
		if (newConfig != null) {
			// Only a non-null configuration reaches the fragment's own handler, but the presenter
			// gets whatever was passed, null included.
			this.onConfigurationChanged(newConfig);
		}

		if (playerPresenter != null) {
			playerPresenter.setConfiguration(newConfig);
		}
	}

	public void setPlayerMode(final int viewType) {
		if (playerPresenter != null) {
			playerPresenter.setLongTimeLastPlayTime(viewType);
		}
	}

	public void setPlayerState(final PlayerConstants.StreamType streamType) {
		if (playerPresenter != null) {
			playerPresenter.setStreamingType(streamType);
		}
	}

	public void hideControls() {
		if (playerPresenter != null) {
			playerPresenter.startPlay();
		}
	}

	public boolean onBackPressed() {
        if (playerPresenter != null) {
            // Returns the presenter's live-ready flag. Before binding, true is returned.
            return playerPresenter.isLiveReadyFlag();
        }
		return true;
	}

	public void initializeView() {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "viewInitialize()");

		if (playerPresenter != null) {
			playerPresenter.initializeView();
		}
	}

	public void setAutoPlay(final boolean enabled) {
		if (playerPresenter != null) {
			playerPresenter.setPlayEnabled(enabled);
		}
	}

	public void restorePlayState() {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.IMA_PROCESS.getTag(), "restorePlayState()");
		if (playerPresenter != null) {
			playerPresenter.restorePlayState();
		}
	}

	public void savePlayState() {
		LineLog.debug("LVPlayerFragment", "savePlayState()");
		// Taken before the presenter saves. Before binding isPlaying returns false, so wasPlaying
		// returns false too.
		playingWhenSaved = isPlaying();
		if (playerPresenter != null) {
			playerPresenter.savePlayState();
		}
	}

	public void resetPlayer() {
		if (playerPresenter != null) {
			playerPresenter.resetPlayerView();
		}
	}

	public void playUrl(final String url) {
		// Runs only for a logged-in user. Otherwise the URL is ignored.
		if (playerPresenter != null && LoginManager.isLoggedIn()) {
			playerPresenter.checkAndContinueWatching(url);
		}
	}

	public void pausePlayback() {
	    if (playerPresenter != null) {
            LineLog.debug("LVPlayerFragment", "pause()");
            playerPresenter.pausePlayer();
        }
	}

	public void closePlayer() {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "close()");
		if (playerPresenter != null) {
			playerPresenter.closePlayerView();
		}
	}

    public void stopPlayer() {
        LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "stop()");
        if (playerPresenter != null) {
            playerPresenter.stopPlayer();
        }
    }

    public void resumePlayback() {
	    if(playerPresenter != null) {
	        playerPresenter.proxyStop();
        }
    }

	public void releasePlayer() {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "release()");
		if (playerPresenter != null) {
			// The presenter is released before the view, and the view is released even when no
			// presenter exists.
			playerPresenter.releasePlayer();
		}
		if (playerView != null)
			playerView.release();
	}

	public void startPlayerSession(final String clipNo,
								   final boolean useSimpleTicketing, final int playerPosition) {
		if (playerPresenter != null) {
			playerPresenter.startBeforeLivePolling(clipNo, useSimpleTicketing, playerPosition);
		}
	}

	public void hideLoading() {
		if (playerPresenter != null) {
			playerPresenter.stopBeforeLivePolling();
		}
	}

	/**
	 * No next clip: the player shows its no-next-content view and closes.
	 */
	public void showLoading() {
		if (playerPresenter != null) {
			playerPresenter.onFinishContinuousPlay();
		}
	}

	/**
	 * The player state that restorePlayState resumes from (END after a clip change, CLOSE
	 * during a phone call).
	 */
	public void setControlMode(final PlayerState state) {
		if (playerPresenter != null) {
			playerPresenter.setLastPlayerState(state);
		}
	}

	/**
	 * Whether the player was playing when its state was last saved.
	 */
	public boolean wasPlaying() {
		return playingWhenSaved;
	}

	/**
	 * On: the player's previous/next steps walk the music playlist page's queue (as onNextClip
	 * takes it). Off: the queue is dropped.
	 */
	public void setPlaylistMode(final boolean enabled) {
		if (!enabled) {
			setEndEntry(null);
			return;
		}
		if (getActivity() == null) {
			return;
		}
		MusicPlaylistFragment fragment = PlayerFragmentManager.findEndPageFragment(getActivity());
		if (fragment != null && fragment.getPlaylistController() != null) {
			setEndEntry(fragment.getPlaylistController());
		}
	}

	/**
	 * A skipped post-roll leaves no ad position to resume at; the end of the ads completes the
	 * clip (LVPlayerView.onAllAdsComplete).
	 */
	public void onPostRollSkipped() {
		resetPlayerPosition();
	}

	/**
	 * The post-roll has played: the play list steps past it before the clip completes, as at a
	 * content end with a post-roll (LVPlayerView.onCompletion).
	 */
	public void onPostRollComplete() {
		showControls();
	}

	public void syncPlayerState() {
		if (playerPresenter != null) {
			playerPresenter.syncPlayerState();
		}
	}

	public void setLiveStartDate(final Date date) {
		if(playerPresenter != null) {
			playerPresenter.setLiveStartDate(date);
		}
	}

	public void setCheckStatus(final PlayCheckHolder.CheckMode checkMode, final int streamType) {
		if (playerPresenter != null) {
			playerPresenter.showMessage(checkMode, streamType);
		}
	}

	public void showErrorMessage(final ResultCode result, final ApiResult.ResultCode lineTvCode, final String errorCode) {
		LineLog.debugTagged("LVPlayerFragment", "showErrorMessage()", "result : " + result
				+ ","
				+ "lineTvCode : " + lineTvCode + "," + "errorCode : "
				+ errorCode);
		if (playerPresenter != null) {
			playerPresenter.showErrorMessage(result, lineTvCode, errorCode);
		}
	}

	public int getCurrentPosition() {
		if (playerPresenter != null) {
			return playerPresenter.getCurrentPosition();
		}
		return 0;
	}

	public void markPlaybackStarted() {
		if (playerPresenter != null) {
			playerPresenter.isChannelLinkClicked = true;
		}
	}

	public void addOverlay(final PlayInfo playInfo) {
		if (playerPresenter != null) {
			playerPresenter.dfpResumeContent(playInfo);
		}
	}

	public void removeOverlay(final PlayInfo playInfo) {
		if (playerPresenter != null) {
			playerPresenter.dfpPauseContent(playInfo);
		}
	}

	public void showControls() {
		if (playerPresenter != null) {
			playerPresenter.pausePlayback();
		}
	}

	public void hideCaption() {
		if (playerPresenter != null) {
			playerPresenter.resumePlayback();
		}
	}

	public PlayInfo getCurrentOverlay() {
		if (playerPresenter != null) {
			return playerPresenter.getCurrentPlayInfo();
		}
		return null;
	}

	public TextView getTitleView() {
		if (playerPresenter != null) {
			return playerPresenter.getErrorTextView();
		}
		return null;
	}

	public int getVolumeLevel() {
		if (playerPresenter != null)
			return playerPresenter.getPlayerCode();
		else
			return 0;
	}

	public void releaseOrientationListener() {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(), "releaseOrientationDetectorListener()");
		if (playerPresenter != null) {
			playerPresenter.releaseOrientationDetector();
		}
	}

	public void resetPlayerState() {
		if (playerPresenter != null) {
			playerPresenter.stopAdController();
		}
	}

	public boolean isOrientationLocked() {
		return orientationLocked;
	}

	public void setOrientationLocked(final boolean orientationLocked) {
		this.orientationLocked = orientationLocked;
	}

	public void onNetworkStateChanged(final NetworkState state) {
		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG.getTag(),
				"onNetworkStateChanged(" + state + ")"
						+ " isMobileConnected=" + NetworkUtil.isMobileConnected()
						+ ", "
						+ " isWifiConnected=" + NetworkUtil.isWifiConnected()
						+ ", "
						+ "isNetworkAvailable=" + NetworkUtil.isConnected());
		if (playerPresenter != null) {
			playerPresenter.onNetworkStateChanged(state);
		}
	}

	public void addMoreActionView(final ScreenOrientation orientation,
			final FrameLayout moreView, final View moreActionView,
			final int animation) {

		LineLog.debugTagged("LVPlayerFragment", LogProcessTag.LOG_METHODS_TAG
				.getTag(), "addMoreActionView()");
		Animation anim = null;
		// An animation resource id of 0 or less means the view is added without an animation.
		if (animation > 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), animation);
		}
		// In portrait the view is anchored full-width to the bottom of the recommend container,
		// and the container is shown with its background color. Without a container nothing is
		// added.
		if (orientation == ScreenOrientation.PORTRAIT) {
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			if (recommendContainer != null) {
				recommendContainer.addView(moreActionView, params);
				if (anim != null) {
					moreActionView.startAnimation(anim);
				}
			}

			if (recommendContainer != null) {
				recommendContainer.setVisibility(View.VISIBLE);
				recommendContainer.setBackgroundColor(getResources().getColor(
						R.color.lv_player_recommend_bg));
			}
		} else if (orientation == ScreenOrientation.LANDSCAPE) {
			// In landscape the view is anchored full-height to the right edge of moreView.
			// Orientations other than portrait and landscape add nothing.
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
			if (moreView != null) {
				moreView.addView(moreActionView, params);
				if (anim != null) {
					moreActionView.startAnimation(anim);
				}
			}
		}
	}

	public void removeMoreView(final ScreenOrientation orientation,
			final ControllerType controllerType, final View moreActionView,
			final boolean isGone) {

		LineLog.debug("LVPlayerFragment",
				"removeMoreView() :" + moreActionView + "orientation :"
						+ orientation + " isGone :" + isGone);
		if (moreActionView != null) {
			// Landscape views slide out to the left and all others slide to the bottom. The real
			// removal waits until the animation ends, so the view stays on screen until then.
			final int animation = orientation == ScreenOrientation.LANDSCAPE ? R.anim.slide_left_out
					: R.anim.slide_out_to_bottom;
			final Animation anim = AnimationUtils.loadAnimation(getActivity(), animation);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(final Animation paramAnimation) {
					// isGone hides a portrait view as INVISIBLE but keeps it in the container.
					// handleBackPress treats an INVISIBLE component as already closed.
					if (orientation == ScreenOrientation.PORTRAIT) {
                        if(isGone) {
                            moreActionView.setVisibility(View.INVISIBLE);
                        } else {
                            recommendContainer.removeView(moreActionView);
                        }

                        // The recommend container is hidden in both portrait cases.
                        if(recommendContainer != null) {
							recommendContainer.setVisibility(View.GONE);
						}
					} else if (orientation == ScreenOrientation.LANDSCAPE) {
						// isGone keeps the view attached but GONE. Live overlays become INVISIBLE
						// and VOD overlays GONE, and other controller types leave the overlays
						// alone.
						if (isGone) {
							moreActionView.setVisibility(View.GONE);

							if (controllerType != null) {
								switch (controllerType) {
								case LIVE:
								case LIVE_TIMEMACHINE:
									if (playerView != null && playerView.liveController != null) {
										moreViewContainer = playerView.liveController.overlayLayout;
										moreViewContainer.setVisibility(View.INVISIBLE);
									}
									break;
								case VOD:
									if (playerView != null && playerView.vodController != null) {
										moreViewContainer = playerView.vodController.overlayLayout;
										moreViewContainer.setVisibility(View.GONE);
									}
									break;

								}
							}
						} else {
							// Without isGone the matching overlay is hidden and the view is taken
							// out of it.
							if (controllerType != null) {
								switch (controllerType) {
								case LIVE:
								case LIVE_TIMEMACHINE:
									if (playerView != null && playerView.liveController != null) {
										moreViewContainer = playerView.liveController.overlayLayout;
										moreViewContainer.setVisibility(View.GONE);
										moreViewContainer.removeView(moreActionView);
									}
									break;
								case VOD:
									if (playerView != null && playerView.vodController != null) {
										moreViewContainer = playerView.vodController.overlayLayout;
										moreViewContainer.setVisibility(View.GONE);
										moreViewContainer.removeView(moreActionView);
									}
									break;
								}
							}
						}

					}
				}

				@Override
				public void onAnimationRepeat(
						final Animation paramAnimation) {
				}

				@Override
				public void onAnimationStart(final Animation paramAnimation) {
				}

			});
			// Without a view nothing animates and nothing is removed.
			moreActionView.startAnimation(anim);
		}
	}

	/**
	 * Removes the view at once, with no animation, from both the overlay and the recommend
	 * container. It then clears both controllers' components, so handleBackPress finds
	 * nothing open. A null controllerType throws on the switch, and playerView must already be
	 * bound.
	 */
	public void detachMoreView(final ControllerType controllerType,
			final View moreActionView) {
		switch (controllerType) {
		case LIVE:
		case LIVE_TIMEMACHINE:
			moreViewContainer = playerView.liveController.overlayLayout;
			break;
		case VOD:
			moreViewContainer = playerView.vodController.overlayLayout;
			break;
		}

		// A controller type not listed above leaves moreViewContainer with whatever it last held.
		if (moreViewContainer != null && moreActionView != null) {
			moreViewContainer.setVisibility(View.GONE);
			moreViewContainer.removeView(moreActionView);
		}

		if (recommendContainer != null && moreActionView != null) {
			recommendContainer.setVisibility(View.GONE);
			recommendContainer.removeView(moreActionView);
		}

		if(playerView.vodController != null) {
			playerView.vodController.controllerComponent = null;
		}
		if(playerView.liveController != null) {
			playerView.liveController.controllerComponent = null;
		}
	}

	public boolean handleBackPress(final ScreenOrientation orientation) {
		// Needs a bound presenter, because it is used here without a null check. Returns true when
		// the press was consumed by closing an overlay or by a lock.
		final PlayInfo currentPlayInfo = playerPresenter.getCurrentPlayInfo();
		boolean isProcessed = false;
		if (currentPlayInfo == null) {
			return false;
		}
		// The play type is read again here and not taken from currentPlayInfo, so it assumes the
		// presenter still returns a play info.
		switch (playerPresenter.getCurrentPlayInfo().playType.playerType) {
		case VOD:
			if (orientation == ScreenOrientation.PORTRAIT) {
				if (recommendContainer != null && playerView != null && playerView.vodController != null
						&& playerView.vodController.controllerComponent != null) {
                    // An INVISIBLE component was already hidden by removeMoreView with isGone. Its
                    // reference is just dropped and the press is not consumed, so the method
                    // returns false.
                    if(playerView.vodController.controllerComponent.getVisibility() == View.INVISIBLE) {
                        playerView.vodController.controllerComponent = null;
                    } else{
                        removeMoreView(orientation, playerPresenter.getCurrentPlayInfo().playType.playerType, playerView.vodController.controllerComponent, false);
                        playerView.vodController.controllerComponent = null;
                        return true;
                    }
				}
			} else if (orientation == ScreenOrientation.LANDSCAPE) {
				// In landscape an open, visible overlay is closed with the slide-out. Otherwise a
				// locked controller swallows the press.
				moreViewContainer = playerView.vodController != null ? playerView.vodController.overlayLayout : null;
				if (moreViewContainer != null && playerView.vodController.controllerComponent != null
						&& moreViewContainer.getVisibility() == View.VISIBLE) {
					removeMoreView(orientation, playerPresenter.getCurrentPlayInfo().playType.playerType, playerView.vodController.controllerComponent, false);
					playerView.vodController.controllerComponent = null;
					isProcessed = true;
				} else if(playerView.vodController != null && playerView.vodController.getLockState() == LockState.LOCK) {
					isProcessed = true;
				}

				// When the view is unlocked and no overlay was closed just above, the result of
				// closeFullModePlayList is returned.
				if(!isProcessed && playerView != null && playerView.getLockState() == LockState.UNLOCK) {
					return playerView.closeFullModePlayList();
				}
				return isProcessed;
			}

			break;
		case LIVE:
		case LIVE_TIMEMACHINE:

			// Live portrait follows the VOD portrait rules: close the visible component and return
			// true, or drop an INVISIBLE one and return false.
			if (orientation == ScreenOrientation.PORTRAIT) {
				if (recommendContainer != null && playerView.liveController != null
						&& playerView.liveController.controllerComponent != null) {
                    if(playerView.liveController.controllerComponent.getVisibility() == View.INVISIBLE) {
                        playerView.liveController.controllerComponent = null;
                    } else{
                        removeMoreView(orientation, playerPresenter.getCurrentPlayInfo().playType.playerType, playerView.liveController.controllerComponent, false);
                        playerView.liveController.controllerComponent = null;
                        return true;
                    }

				}
			} else if (orientation == ScreenOrientation.LANDSCAPE) {
				// Live landscape returns at once after closing an overlay or meeting a lock.
				// Unlike VOD it never falls through to the playlist close.
				moreViewContainer = playerView.liveController != null ? playerView.liveController.overlayLayout : null;
				if (moreViewContainer != null && playerView.liveController.controllerComponent != null
						&& moreViewContainer.getVisibility() == View.VISIBLE) {
					removeMoreView(orientation, playerPresenter.getCurrentPlayInfo().playType.playerType, playerView.liveController.controllerComponent, false);
                    playerView.liveController.controllerComponent = null;
                    return true;
				}

				if(playerView.liveController != null && playerView.liveController.getLockState() == LockState.LOCK) {
					return true;
				}
			}

			break;
		default:
			// Play types other than VOD and live are never consumed.
			break;
		}
		return false;
	}

	public String getPlayerTag() {
		if (playerPresenter != null) {
			// Read through a static call. It is returned only while a presenter exists and is null
			// otherwise.
			return PlayerViewHelper.getSharedTitle();
		}
		return null;
	}

	public void setPlayerControllerType(final ControllerType controllerType,
			final boolean isKeepLandscapeMode) {
		if (playerView != null) {
			playerView.changeSystemUiVisibility(controllerType, isKeepLandscapeMode);
		}
	}

	public void setHalfThumbMode(final boolean halfThumbMode) {
		this.halfThumbMode = halfThumbMode;
	}

	public void destroyLockView() {
		if(playerView != null) {
			playerView.destroyLockView();
		}
	}

	public int getErrorRetryTime() {
		if(playerView != null) {
			// Returns 0 before the view is bound.
			return playerView.getErrorRetryCurrentTime();
		}
		return 0;
	}

	public void setLastPlayTime(final int time) {
		if(playerView != null) {
			// Before binding this does nothing, which also makes the call in onDestroy do nothing.
			playerView.setLastPlaytime(time);
		}
	}

	public void setSeekingControllerVisibility(final int visibility) {
		if(playerView != null) {
			playerView.setVisibilityBaseControllerGestureSeekingController(visibility);
		}
	}

    public boolean isPipMode() {
	    if(playerPresenter != null && playerPresenter.playModel != null) {
	        // Only the exact, case-sensitive value "PIP" counts. A null adPlayEnv gives false,
	        // because equals is called on the literal.
	        return "PIP".equals(playerPresenter.playModel.adPlayEnv);
        }
        return false;
    }

	/**
	 * The override does not call super, so nothing is written into the bundle on this fragment's
	 * behalf.
	 */
	@Override
	public void onSaveInstanceState(final Bundle bundle) {
	}

	/**
	 * setPlayModel calls this only on success, and always with true.
	 */
	public interface PlayModelCallback {
		void onPlayModelSet(final boolean paramBoolean);
	}
}
