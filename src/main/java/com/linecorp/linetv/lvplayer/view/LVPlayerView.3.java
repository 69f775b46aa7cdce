package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.log.LogProcessTags.LogProcessTag;
import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.common.util.DeviceInfo;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.end.data.AdvertisementManager;
import com.linecorp.linetv.end.data.SeekLivePreviewManager;
import com.linecorp.linetv.end.parser.LVM3U8Parser;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.PlayerController;
import com.linecorp.linetv.lvplayer.PlayerError;
import com.linecorp.linetv.lvplayer.PlayerListener;
import com.linecorp.linetv.lvplayer.ads.AdDfpController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.common.stats.DataChunk;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.policy.LVPlayerPolicy;
import com.linecorp.linetv.lvplayer.util.VideoResolutionUtil;
import com.linecorp.linetv.lvplayer.view.component.LVPlayResizeView;
import com.linecorp.linetv.lvplayer.view.component.LVProgressBarArea;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.model.clip.media.MediaInfo;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.player.params.ParsedM3U8Model;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.model.player.StreamInfo;
import com.linecorp.linetv.player.params.TrackingPoint;
import com.linecorp.linetv.network.MoatClientManager;
import com.linecorp.linetv.network.dcr.DcrClientManager;
import com.linecorp.linetv.proxy.LiveStreamerMgr;
import com.linecorp.linetv.support.CodecCapabilityUtil;
import com.linecorp.linetv.support.QualityFilter;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;
import java.util.Locale;
import org.json.JSONObject;

public class LVPlayerView extends LinearLayout {

	private LinearLayout bottomLayout;

	private int downloadedProgress;

	private boolean seekCompleted;

	/**
	 * Accessed under playerLock in the callbacks that start, seek or save the player.
	 */
	AbstractLVPlayer player = null;
	private Object playerLock = new Object();

	private PlayerViewController.LockState lockState = PlayerViewController.LockState.UNLOCK;

	/**
	 * -1 means no saved position, 0 means start from the beginning, and positive values are sought
	 * to in onPrepared.
	 */
	private int lastPlaytime = -1;
    public int adLastPlayTime = -1;
    /**
     * 0 means no ad resume position. A non-zero value wins over lastPlaytime.
     */
    public int adResumePosition = 0;
	private PlayerStatus.PlayerState playState = PlayerStatus.PlayerState.NONE;

	private PlayerViewState playerViewState = PlayerViewState.NONE;

	public enum PlayerViewState {
		NONE, PLAYER_VIEW_INIT, PLAYER_INIT, 
		PLAYINFO_SETTED, REQUEST_PLAYER_PREPARE,
		PLAYER_PREPARED, PLAYER_RUNNING, PLAYER_COMPLETE, REQUEST_PLAYER_RELEASE, REQUEST_PLAYER_INIT
	}

	public PlayInfo playInfo = null;
	private PlayStatsCollector adTracker = null;

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Checked in onPrepared, once outside playerLock and once inside it.
	 */
	private boolean playerViewStopped = false;
	public NetworkUtil.NetworkState networkState = null;

	private LVPlayResizeView resizeView = null;

	public PlayerErrorMessageView errorView = null;
	private ReplayView replayView = null;
	private PlayListView endView = null;
	private RecommendView clipInfoView = null;

	private PlayerController playerViewListener = null;

	public ClipInfo clipInfo = null;

	// Reacts to the events of the player.
	private PlayerListener playerEventListener = new PlayerListener() {
		@Override
		public void onVideoSizeChanged(AbstractLVPlayer nsp, int width, int height) {
			LineLog.debug("LVPlayer_LVPlayerView", "mPlayerEventListener.onVideoSizeChanged(" + width + "," + height + ")");

			AdTracker.instance.track(AdTracker.AdTrackingEvent.VIDEO_SIZE, height, SystemClock.elapsedRealtime());

			// A 0x0 size is logged together with the expected stream size. If that lookup throws,
			// only the bare tag is logged.
			if(width == 0 && height == 0) {
				try {
					StreamInfo streamInfo = playInfo.qualityInfos.get(playInfo.qualityIndex);
					String logMessage = String.format(Locale.US,"(Video Width=%d, Video Height=%d, Clip Type=%s,  Clip No=%d)",
							streamInfo.width, streamInfo.height, playInfo.playType.name(), playInfo.contentId);
					String logMsg = "VIDEO_SIZE_0" + logMessage;

					LineLog.logWithLevel(LogLevel.INFO, "LVPlayer_LVPlayerView", logMsg);
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);

					LineLog.logWithLevel(LogLevel.INFO, "LVPlayer_LVPlayerView", "VIDEO_SIZE_0");
				}				
			}

            if (playInfo != null && playInfo.getCurrentQualityInfo() != null && playInfo.getCurrentQualityInfo().adaptiveEnabled && playInfo.qualityInfos != null) {
                // qualityInfos must be non-empty, because entry 0 is the fallback when no rank
                // equals the reported height.
                StreamInfo defaultSelectedInfo = playInfo.qualityInfos.get(0);
                
                for (StreamInfo info : playInfo.qualityInfos) {
                    if (info.rank == height) {
                        defaultSelectedInfo = info;
                        break;
                    }
                }

                int finalQuality;

                // When the chosen entry has rank 0, the reported height is rounded by
                // nearestHeight instead of being parsed from the entry.
                if (defaultSelectedInfo.rank != 0) {
                    finalQuality = VideoResolutionUtil.parseQualityHeight(defaultSelectedInfo);
                } else {
                    finalQuality = VideoResolutionUtil.nearestHeight(height);
                }

                // The result is written to the current quality entry, not to the matched one.
                playInfo.qualityInfos.get(playInfo.qualityIndex).qualityHeight = finalQuality;
                
                // The type test is on controller, but the update goes through vodController or
                // liveController, so those fields must refer to the same object.
                if (controller instanceof VodPlayerControllerView) {
                    vodController.controllerHelper.setQualityHeight(finalQuality);
                } else if (controller instanceof LivePlayerController || controller instanceof LiveTimeMachinePlayerController) {
                    liveController.controllerHelper.setQualityHeight(finalQuality);
                }
            }
		}

		@Override
		public void onCaptionUpdate(String text) {
			LineLog.debug("LVPlayer_LVPlayerView", "mPlayerEventListener.onCaptionUpdate() : text=" + text);

			if (controller != null) {
				controller.onCaptionUpdate(text);
			}
		}

		@Override
		public void onTimeUpdate(AbstractLVPlayer nsp, int currentPosition) {
			if (controller != null) {
				controller.onTimeUpdate(currentPosition);
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onTimeUpdate() : mController is null");
			}

			if (playInfo != null && playInfo.timedEvents != null && playInfo.timedEvents.size() > 0 && playerViewListener != null) {
				TrackingPoint item = playInfo.timedEvents.get(0);

				// Only the head event is checked, and at most one fires per update, so the list
				// must be sorted by position. If the position jumps from 9000 to 15000 past events
				// at 10000 and 12000, the first fires now and the second on the next update.
				if (currentPosition >= item.position) {
					playerViewListener.onTimedEvent(playInfo, item, currentPosition);
					// Removing the fired event keeps it from firing again. onPrepared realigns the
					// list to the start position through adjustTimedEvents.
					playInfo.timedEvents.remove(0);
				}
			}
		}

		@Override
		public void onMasterPlaylistReceived(byte[] byteList) {
			// This runs only while the live DRM quality list holds its single entry. The first
			// variant added makes the size exceed one, so later master playlists are ignored.
			if(playInfo != null && playInfo.drmInfo != null && playInfo.playType == PlayInfo.PlayType.LIVE && playInfo.qualityInfos != null && playInfo.qualityInfos.size() == 1) {
				if(playInfo.drmInfo.mediaInfos == null) {
					playInfo.drmInfo.mediaInfos = new JsonModelList<>();
				}

				String playUrl = playInfo.qualityInfos.get(0).playUrl;
				String masterUrl = playInfo.drmInfo.masterUrl;

				try {
					for (ParsedM3U8Model parse : LVM3U8Parser.INSTANCE.parseMasterM3U8(byteList, playUrl, masterUrl)) {
						MediaInfo info = LVM3U8Parser.INSTANCE.convertToMediaInfo(parse);
						StreamInfo model = new StreamInfo(info);

						model.bitrate = parse.getBandwidth();
						model.sourceId = playUrl;
						model.sourceKey = playUrl;

						playInfo.qualityInfos.add(model);
						playInfo.extraQualityInfos.add(model);
						playInfo.drmInfo.mediaInfos.add(info);
						// Filtering runs after every added variant, and the filtered result
						// replaces mediaInfos each time.
						playInfo.drmInfo.mediaInfos = QualityFilter.filterQualities(playInfo.drmInfo.mediaInfos, playInfo.contentId, playInfo.drmInfo.liveInfo != null);	
					}
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onMediaPlaylistReceived(byte[] byteList) {
			if (playInfo.playType == PlayInfo.PlayType.LIVE && endController != null && endController.getPlayerPresenter() != null && endController.getPlayerPresenter().playData != null) {
				AdvertisementManager adManager = endController.getPlayerPresenter().playData.adManager;

				if(adManager != null && adManager instanceof SeekLivePreviewManager) {
					((SeekLivePreviewManager)adManager).setBase64MediaPlaylist(byteList);
				}
			}
		}

		@Override
		public void onRetryTimeUpdate(int time) {
			// Zero and negative times are ignored, so they never overwrite a saved retry position.
			if (time > 0) {
				setSaveErrorRetryCurrentTime(time);
			}
		}

		@Override
		public void onSeekComplete(AbstractLVPlayer nsp) {
			LineLog.debug("LVPlayer_LVPlayerView", "mPlayerEventListener.onSeekComplete()");

			if (controller != null) {
				controller.updateSeekBar(nsp.getDuration(), nsp.getCurrentPosition());
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onSeekComplete() : mController is null");
			}

			if (adTracker != null) {
				adTracker.stopCollecting();
			}

			// Read in onBufferingStateChanged to allow playing out the downloaded buffer while
			// offline.
			seekCompleted = true;
		}

		@Override
		public void onPrepared(AbstractLVPlayer nsp) {
			LineLog.debug("LVPlayer_LVPlayerView", "mPlayerEventListener.onPrepared()" + " mLastPlaytime=" + lastPlaytime);

			// Content start is tracked before the stopped check, so it is recorded even when
			// preparation is then abandoned.
			if (playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT) {
				AdTracker.instance.track(AdTracker.AdTrackingEvent.CONTENT_START, null, SystemClock.elapsedRealtime());
			}

			if (playerViewStopped == true) {
				LineLog.error("LVPlayer_LVPlayerView", "mPlayerEventListener.onPrepared() : Activity is stopped", null);
				return;
			}

			setPlayerViewState(PlayerViewState.PLAYER_PREPARED);

			if (controller != null) {
				controller.onPrepared(nsp.getCurrentPosition());
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onPrepared() : mController is null");
			}

			if(playerViewListener != null) {
				playerViewListener.onPrepared(playInfo);
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onPrepared() : mPlayerViewListener is null");
			}

			if (playInfo != null) {
				playInfo.adjustTimedEvents(nsp.getCurrentPosition());
			}

			// playerViewStopped is checked again under playerLock because the view may have been
			// stopped while the callbacks above ran. Everything below that touches player holds
			// the lock.
			synchronized (playerLock) {
				if (playerViewStopped == true) {
					LineLog.releaseMessage("LVPlayer_LVPlayerView", "mPlayerEventListener.onPrepared() : Activity is stopped");
					return;
				}

				// Only a player still in OPEN state is started or sought. In any other state the
				// saved lastPlaytime and adResumePosition are kept.
				if (player != null && player.getState() == PlayerStatus.PlayerState.OPEN) {
					if (lastPlaytime != -1) {
						LineLog.debug("LVPlayer_LVPlayerView", "onPrepared mLastPlaytime   = " + lastPlaytime);

						// Zero means start from the beginning. It is turned back into -1, so the
						// check below falls through to start() without seeking, and
						// adResumePosition is not used.
						if (lastPlaytime == 0) {
							lastPlaytime = -1;

							if(playInfo != null && playInfo.drmInfo != null && playInfo.drmInfo.seekAllowed == false) {
								player.setSpeed(0);
							}
						}
					} else {
						LineLog.debug("LVPlayer_LVPlayerView", "onPrepared처음부터 시작");
					}

					if (lastPlaytime != -1) {
						// A saved ad resume position wins over lastPlaytime. With adResumePosition
						// 5000 and lastPlaytime 30000, the player seeks to 5000.
						if (adResumePosition != 0) {
							player.seekTo(adResumePosition);
						} else if (lastPlaytime > 0) {
							player.seekTo(lastPlaytime);
						} else {
							player.start();
						}

                        if (playInfo != null && playInfo.playType != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                            // The Moat playing event and the ad resume notice only go out when a
                            // non-zero ad play time was saved.
                            if (adLastPlayTime != 0) {
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity, adLastPlayTime, MoatAdEventType.AD_EVT_PLAYING);

                                if (adController != null) {
                                    adController.notifyResume();
                                }
                            }
                        }

						// Clearing the saved positions here makes a later prepare start without a
						// resume seek.
						playState = PlayerStatus.PlayerState.NONE;
						lastPlaytime = -1;
                        adResumePosition = 0;
					} else {
						player.start();
					}
				}
			}
		}

		@Override
		public void onPlayerStateChanged(AbstractLVPlayer nsp, final PlayerStatus.PlayerState state) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
					"onPlayStateChanged(Player nsp, PlayerState state)" + " mPlayerEventListener.onPlayerStateChanged(" + state + ")");
			
			if (controller != null) {
				controller.onPlayerStateChanged(state);
			}

			if(progressBarArea != null) {
				progressBarArea.setPlayerState(state);
			}

			if(playerViewListener != null) {
				playerViewListener.onPlayerStateChanged(playInfo, state);
			}

			// The switches below go by the ordinal of the player state.
            if (adTracker != null && playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT) {
                StreamInfo streamInfo = playInfo.getCurrentQualityInfo();

                // Reordering the PlayerState constants changes which case runs in this switch and
                // in the one below.
                switch (state.ordinal()) {
                    case 4:
                        adTracker.startQualityPlay(streamInfo);
                        adTracker.endQualityInitialize();

						if(adController != null) {
							adController.saveContentDuration();
						}
                        break;

                    case 5:
                    case 8:
                    case 10:
                        adTracker.endQualityPlay();
                        break;

                    default:
                        break;
                }
            }

            // Adaptive initialization ends only on START and only for ABS streams. playType must
            // be non-null here.
            if (playInfo != null && adTracker != null && state == PlayerStatus.PlayerState.START && playInfo.playType.streamType == PlayerConstants.StreamType.ABS) {
                adTracker.endAdaptiveInitialize();
            }

			switch (state.ordinal()) {
			case 2:
				if (adTracker != null && playInfo != null) {
					adTracker.startQualityInitialize(playInfo.getCurrentQualityInfo());
				}

				break;
			case 8:
				DcrClientManager.INSTANCE.setCompleted(true);
				DcrClientManager.INSTANCE.stop();
				break;
			case 3:
				if (replayView != null) {
					replayView.setViewVisibility(View.GONE);
				}

				if (clipInfoView != null) {
					clipInfoView.setViewVisibility(View.GONE);
				}

				if (!firstInitView) {
					showProgressBar("OPEN :firstInitView=false");
				}

				// After a pause, reaching this state again only clears wasPaused. Moat tracking
				// and the first-init flags are handled only on a first open or a reopen that did
				// not follow a pause.
				if (!firstInitView && wasPaused) {
					if (wasPaused) {
						wasPaused = false;
					}
				} else {
					if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
						MoatClientManager.INSTANCE.startTracking(((AdvertisementInfo) playInfo).adIds,
								((AdvertisementInfo) playInfo).adView,
								((AdvertisementInfo) playInfo).adDuration,
								((AdvertisementInfo) playInfo).adUrl);
					}

					if (firstInitView) {
						firstInitView = false;
						firstInitDone = true;
					}
				}

				if (playInfo != null && playInfo.playType != null) {
					if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
						DcrClientManager.INSTANCE.sendAdMetadata(playInfo, endController.getPlayerPresenter().playData);
					} else if (playInfo.playType == PlayInfo.PlayType.VOD || playInfo.playType == PlayInfo.PlayType.LIVE) {
						DcrClientManager.INSTANCE.sendContentMetadata(endController.getPlayerPresenter().playData);
					}
				}

				setPlayerViewState(PlayerViewState.PLAYER_RUNNING);
				break;
			case 4:
				((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

				hideProgressBar("onPlayStateChanged:START");
				bottomLayout.setVisibility(View.GONE);
				setAdDfpControllBar(true, false);

                if (playInfo != null) {
                    if (adController != null) {
                        adController.notifyPlay();
                    }
                }

				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_RESUMED, playInfo != null ? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) : null, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				LineLog.debug("LVPlayer_LVPlayerView", "Play init !!!  :" + DcrClientManager.INSTANCE.getAdPlaying());

				// The three DCR blocks read and write the ad-playing flag in this order. The value
				// set at the end of one start is what the next start reads, so reordering them
				// changes which DCR calls a start makes.
				if (playInfo != null && playInfo.playType != null && clipInfo != null && !DcrClientManager.INSTANCE.getAdPlaying()) {
					DcrClientManager.INSTANCE.playStartWithInfo(playInfo);

					if (playInfo.playType == PlayInfo.PlayType.VOD && player != null) {
						DcrClientManager.INSTANCE.sendTimeOffset(player.getCurrentPosition());
					}

					DcrClientManager.INSTANCE.sendContentType(playInfo.playType);
				}

				if (playInfo != null && playInfo.playType != null && DcrClientManager.INSTANCE.getAdPlaying()) {
					if (playInfo.playType == PlayInfo.PlayType.VOD) {
						DcrClientManager.INSTANCE.sendTimeOffset(player.getCurrentPosition());
					} else if (playInfo.playType == PlayInfo.PlayType.LIVE) {
						DcrClientManager.INSTANCE.sendKeyValue(endController.getPlayerPresenter().playData.clipInfo.liveStartDate, endController.getPlayerPresenter().playData.clipInfo.liveEndDate);
					}

					DcrClientManager.INSTANCE.sendContentType(playInfo.playType);
					DcrClientManager.INSTANCE.setAdPlaying(false);
				}

				if (clipInfo != null && !DcrClientManager.INSTANCE.getAdPlaying() ) {
					DcrClientManager.INSTANCE.setAdPlaying(true);
				}

				// endController is dereferenced without a null check here, so it must be set
				// before playback starts.
				updatePlayInfo(endController.getPlayInfo());

				break;
			case 5:
				wasPaused = true;
				hideProgressBar("pause");

				if (playInfo != null && adController != null) {
					adController.notifyPause();
					adController.pause();
				}

				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_PAUSED, playInfo != null? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT ? true : false) : null
							, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				DcrClientManager.INSTANCE.stop();
				break;
			case 10:
				synchronized (playerLock) {
					if (player != null) {
						savePlayState();
					}
				}

				((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);

				if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					LineLog.debug("LVPlayer_LVPlayerView", "onPlayerStateChanged(CLOSED) Controller.sendAdLog() mPlayInfo=" + playInfo);
					if(adEventListener != null) {
						adEventListener.sendAdLog(false, false);
					}
				}

				LineLog.debug("LVPlayer_LVPlayerView", "mPlayerViewState : " + String.valueOf(playerViewState));

				// A re-prepare or release requested earlier waits for this state. On a release
				// request, release() runs before the prepare callback.
				if (playerViewState == PlayerViewState.REQUEST_PLAYER_INIT) {
					callbackPreparePlayerAsync();
				} else if (playerViewState == PlayerViewState.REQUEST_PLAYER_RELEASE) {
					release();
					callbackPreparePlayerAsync();
				}

				break;
			default:
				break;
			}

			// pendingAction runs after every state change and is not cleared here, so it repeats
			// on each later change until it is set back to null.
			if(pendingAction != null) {
				pendingAction.run();
			}
		}

		@Override
        public void onError(AbstractLVPlayer nsp, final PlayerError error) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "mPlayerEventListener.onError(" + error + ")");

			if (playInfo != null) {
				LineLog.debug("LVPlayer_LVPlayerView", "PlayerView:PlayType  =   " + playInfo.playType);
			}

			// A null player returns before anything is tracked.
			if(nsp == null) {
				return;
			}

			// An already closed player is not saved or reported again, but PLAY_DONE below is
			// still tracked.
			if (nsp.getState() != PlayerStatus.PlayerState.CLOSE) {
				if(player != null) {
					savePlayState();
				}

                if(playerViewListener != null) {
                    playerViewListener.onError(error);
                }

				if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					if (adController != null) {
						adController.notifyError();
					}
				}

				DcrClientManager.INSTANCE.stop();
			}

			if (playInfo != null) {
				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_DONE, playInfo != null? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) : null
							, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					switch (nsp.getState()) {
                        default:
                            break;
                    }
                } else {
                    if (adTracker != null) {
                        adTracker.onPlayerError(error.getCode());
                    }

                    // The end list, thumbnail and background are reset only when all three views
                    // exist.
                    if (endView != null && thumbnailView != null && fullListBackground != null) {
                        endView.setVisibility(View.GONE, false);
                        
                        if (LineTvApplication.hideThumbnail) {
                            thumbnailView.setVisibility(View.GONE);
                        } else {
                            thumbnailView.setImageBitmap(null);
                        }

                        fullListBackground.setVisibility(View.INVISIBLE);
                    }
                }
            }
		}

		@Override
        public void onDownloadProgressUpdate(AbstractLVPlayer nsp, int downloadedPosition, int duration) {
			LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onDownloadProgressUpdate(" + downloadedPosition + " , " + duration + ")");

			if (controller != null) {
				controller.onDownloadProgressUpdate(downloadedPosition, duration);
			}else{
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onDownloadProgressUpdate() : mController is null");
			}

			// Kept for the no-network check in onBufferingStateChanged.
			downloadedProgress = downloadedPosition;
		}

		@Override
		public void onCompletion(AbstractLVPlayer nsp) {
			// The state is set first. When adController is null, this is the only effect.
			setPlayerViewState(PlayerViewState.PLAYER_COMPLETE);

			try {
				if (adController != null) {
					adController.notifyComplete();

					// playInfo.drmInfo must be non-null here. Any exception in this chain is
					// logged by the catch below, and in that case no completion reaches the
					// listener.
					if (playInfo.drmInfo.contentEnded  || playInfo.drmInfo.adEnded || (endController != null && endController.getPlayerPresenter().isEnded())) {
						LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "PlayerView에서 playerComponent  onplayComplete 호출 !!!!!!");
						
						if (playInfo.playType == PlayInfo.PlayType.VOD) {
							endController.showControls();
							endController.getPlayerPresenter().setEnded(false);
						}

						playerViewListener.onCompletion(playInfo, false);
					} else {
						if (playInfo != null) {
							if (adController.isDestroyed()) {
								if(endController != null) {
									endController.showControls();
									endController.getPlayerPresenter().setEnded(false);
								}
								
								playerViewListener.onCompletion(playInfo, false);
							} else if (contentPlayEnded) {
								DcrClientManager.INSTANCE.end();

								if (adController.isAdDisplayed()) {
									endController.showControls();
									playerViewListener.onCompletion(playInfo, false);
								} else if (adController.isAllAdsCompleted() && !adController.isAdDisplayed()) {
									endController.showControls();
									playerViewListener.onCompletion(playInfo, false);
								} else if (!adController.isAllAdsCompleted() && !adController.isAdDisplayed()) {
									int currentTime = player.getCurrentPosition();
									int totalTime = player.getDuration();

									// The positions must be exactly equal. A VOD that stops at
									// 59990 of 60000 ms does not complete here.
									if (playInfo.playType == PlayInfo.PlayType.VOD && totalTime > 0 && totalTime > 0 && currentTime == totalTime) {
										endController.showControls();
										playerViewListener.onCompletion(playInfo, false);
									}
								}

								// The ad error flag is reset before prepare and completion are
								// sent, so this path runs once per error.
								if (adController.isAdError()) {
									adController.setAdError(false);
									
									playerViewListener.prepare(playInfo);
									playerViewListener.onCompletion(playInfo, false);
								}
							} else {
								LineLog.debug("LVPlayer_LVPlayerView", "Post Roll :" + isPostRoll());

								// A post-roll on VOD completes right away. Otherwise only an ad
								// error completes.
								if (isPostRoll() && playInfo.playType == PlayInfo.PlayType.VOD) {
									endController.showControls();
									playerViewListener.onCompletion(playInfo, false);
								} else if (adController.isAdError()) {
									adController.setAdError(false);

									endController.showControls();
									playerViewListener.onCompletion(playInfo, false);
								}
							}
						} else {
							LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), " onComplete method playInfo null ");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LineLog.releaseError("LVPlayer_LVPlayerView", "Player Complete Error", e);
			}
		}

		@Override
        public void onBufferingStateChanged(AbstractLVPlayer nsp, PlayerStatus.BufferingState state, int percent) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "mPlayerEventListener.onBufferingStateChanged( " + state + " ) mLastNetworkState=" + networkState);

			if (controller != null) {
				controller.onBufferingStateChanged(state, percent);
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onCompletion() : mController is null");
			}

			switch (state) {
			case BUFFERING_START:
			case BUFFERING:
				showProgressBar("BUFFERING_START :" + state + " firstInitView :" + firstInitView);

				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.BUFFERING_START, playInfo != null ? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT ? true : false) : null
							, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				if (adTracker != null && playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT) {
					StreamInfo streamInfo = playInfo.getCurrentQualityInfo();

					// Play time is closed before buffering time opens, and the reverse happens on
					// BUFFERING_END, so each stretch is counted as either play or buffering.
					adTracker.endQualityPlay();
					adTracker.startQualityBuffering(streamInfo);
				}

				break;
			case BUFFERING_END:
				hideProgressBar("BUFFERING_END :" + firstInitView);

				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_RESUMED, playInfo != null ? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT ? true : false) : null
							, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				// The play segment reopens only if the player is in START. Buffering that ends
				// while paused opens none.
				if (adTracker != null && playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT && player != null && player.getState() == PlayerStatus.PlayerState.START) {
					StreamInfo streamInfo = playInfo.getCurrentQualityInfo();

					adTracker.startQualityPlay(streamInfo);
					adTracker.endQualityBuffering();
				}

				break;
			default:
				break;
			}

			if (networkState == NetworkUtil.NetworkState.Unavailable) {
				// With no network, playback continues only while a seek has completed and the
				// downloaded position is past the duration. With a duration of 60000, a download
				// position of 60500 keeps playing, while 60000 closes the player and shows the
				// error.
				if (player != null && player.getDuration() > -1 && seekCompleted && downloadedProgress > 0 && (downloadedProgress - player.getDuration()) > 0) {
					LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onBufferingStateChanged() : Remained Downloaded buffer");
					LineLog.debugTagged("LVPlayer_LVPlayerView", "onBufferingStateChanged()", "mControllerListener.onBufferingStateChanged() : Remained Downloaded buffer : bufferingState : " + state);

					if (state == PlayerStatus.BufferingState.BUFFERING_END) {
						// Clearing seekCompleted at BUFFERING_END means the next buffering event
						// without network closes the player unless another seek completes first.
						seekCompleted = false;
					}
				} else {
					close();
					release();

					showNoNetworkError();

					LineLog.debugTagged("LVPlayer_LVPlayerView", "onBufferingStateChanged()", "showErrorMessage_NoNetwork");
				}
			}
		}

		@Override
		public void onRetryVideoStarted(AbstractLVPlayer nsp, PlayerConstants.ErrorType videoRetryType, int count) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
					"onRetryVideoStarted VideoRetryType =   " + videoRetryType + (player != null ? player.getState() : "NULL"));

			// Retry notices are acted on only for the TELVINEX player type.
			if (getPlayerType() == PlayerConstants.PlayerType.TELVINEX) {
				try {
					switch (videoRetryType) {
					case VideoFail:
						close();
						release();

						if (playerViewListener != null) {
							playerViewListener.onError(PlayerError.UNKNOWN);
						}

						LineLog.debug("LVPlayer_LVPlayerView", "VIDEO FAIL");

						// player is nulled after release, so later callbacks take their
						// null-player paths.
						player = null;
						break;
					case CodecFail:
						if (playerViewListener != null) {
							playerViewListener.onError(PlayerError.UNKNOWN);
						}

						LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "codec fail");
						break;
					case StreamingFail:
						try {
							LineLog.debug("LVPlayer_LVPlayerView", "Source FAIL");

							if (playerViewListener != null) {
								playerViewListener.onError(PlayerError.UNKNOWN);
							}
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
				}

			}
		}

		@Override
		public void onSize(int width, int height) {

		}

		@Override
		public void onLoadCompleted(AbstractLVPlayer nsp, DataChunk dataChunk) {
			LineLog.verbose("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
					"onLoadCompletedmPlayer :" + (player != null ? player.getState() : "NULL") + " DataChunk url:" + (dataChunk != null ? dataChunk.getUrl() : "NULL"), null);

			long bandwidth = NetworkUtil.calculateBitrate(dataChunk.getTotalBytes(), dataChunk.getLoadTime());
			// BANDWIDTH gets the computed value divided by 8, and TS_DOWN_SPEED gets the raw
			// value. A value of 8000000 is tracked as 1000000 and 8000000.
			AdTracker.instance.track(AdTracker.AdTrackingEvent.BANDWIDTH, (bandwidth / 8), SystemClock.elapsedRealtime());
			AdTracker.instance.track(AdTracker.AdTrackingEvent.TS_DOWN_SPEED, bandwidth, SystemClock.elapsedRealtime());

			if (adTracker != null && dataChunk != null) {
				// Chunk statistics are recorded only while the current clip is available.
				if (isCurrentClipAvailable()) {
					adTracker.onChunkLoadCompleted(dataChunk);
				}

				if(playInfo.playType == PlayInfo.PlayType.LIVE && endController != null && endController.getPlayerPresenter() != null && endController.getPlayerPresenter().playData != null) {
					AdvertisementManager adManager = endController.getPlayerPresenter().playData.adManager;

					if(adManager != null && adManager instanceof SeekLivePreviewManager) {
						((SeekLivePreviewManager)adManager).setMediaChunkDuration(dataChunk.getBufferedTime());
					}
				}

			} else {
				LineLog.debug("LVPlayer_LVPlayerView", "onLoadCompleted() : PlayStatInfo Collector or dataChunk is null");
			}
		}

		@Override
		public void onChangeBitrate(AbstractLVPlayer nsp, long targetBitrate, int bufferHealth) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "onChangeBitrate()" + "targetBitrate :" + targetBitrate + " bufferHealth :" + bufferHealth);

			if (adTracker != null && playInfo != null) {
				if (isCurrentClipAvailable()) {
					// The list needs more than two entries, and the loop below skips index 0.
					if (playInfo.playType.controllerType != PlayerViewController.ControllerType.ADVERTISEMENT && playInfo.qualityInfos.size() > 2) {
						int maxBitRate = 0;

						for (int i = 1; i < playInfo.qualityInfos.size(); i++) {
							if (playInfo.qualityInfos.get(i) != null) {
								// This reports the first entry whose bitrate reaches the target,
								// provided the target is above the bitrate of the last entry
								// passed over. With 500000 at index 1, 1000000 at index 2 and a
								// target of 800000, index 2 is reported. If no entry reaches the
								// target, nothing is reported.
								if (playInfo.qualityInfos.get(i).bitrate >= targetBitrate && targetBitrate > maxBitRate) {
									String quality = playInfo.qualityInfos.get(i).qualityLabel;
									// The label is cut after its first 'P', so "720P60" becomes
									// "720P".
									quality = quality.indexOf('P') > -1 ? quality.substring(0, quality.indexOf('P') + 1) : quality;
									// The estimated bandwidth is converted from kbps to bps by
									// multiplying by 1000.
									adTracker.changeAdaptiveQuality(quality, LiveStreamerMgr.INSTANCE.getEstimatedBandwidthKbps() * 1000);

									break;
								} else {
									maxBitRate = playInfo.qualityInfos.get(i).bitrate;
								}
							}
						}
					} else if (playInfo.playType.controllerType == PlayerViewController.ControllerType.ADVERTISEMENT) {
						// Ads report the target bitrate itself with a "P" suffix and zero
						// bandwidth.
						adTracker.changeAdaptiveQuality(targetBitrate + "P", 0L);
					}
				}
			} else {
				LineLog.debug("LVPlayer_LVPlayerView", "onChangeBitrate() : PlayStatInfo Collector is null");
			}
		}

		@Override
		public void onErrorEvent(AbstractLVPlayer nsp, int what, int extra, String msg) {
			StringBuilder videoQualityList = null;

			if (playInfo != null && playInfo.qualityInfos != null) {
				videoQualityList = new StringBuilder();

				// This builds "(name, bitrate), (name, bitrate)". The report shows "null" when
				// there is no quality list.
				for (int i = 0; i < playInfo.qualityInfos.size(); i++) {
					if (i > 0)
						videoQualityList.append(", ");

					videoQualityList.append("(");
					videoQualityList.append(playInfo.qualityInfos.get(i).qualityName).append(", ");
					videoQualityList.append(playInfo.qualityInfos.get(i).bitrate);
					videoQualityList.append(")");
				}
			}

			String err =
					LogProcessTag.IMA_PROCESS.getTag() +
							" TelvinexPlayerWrapper onErrorEvent codec fail" +
							"\ncurrentQuality = " + (playInfo != null && playInfo.getCurrentQualityInfo() != null ? playInfo.getCurrentQualityInfo().qualityName : "null") +
							"\nvideoHeight = " + nsp.getHeight() +
							"\nvideoWidth = " + nsp.getWidth() +
							"\nplayerMaxBitrate = " + nsp.maxBitrate +
							"\nvideoQualityList = " + (videoQualityList != null ? videoQualityList.toString() : "null") +
							"\ncodecType = " + DeviceInfo.getDecoderType() +
							"\nscreenWidth = " + ScreenUtils.getWidth() +
							"\nscreenHeight = " + ScreenUtils.getHeight() +
							"\narg1 = " + what +
							"\narg2 = " + extra +
							"\nobj = " + msg +
							"\nstreamingType = " + (playInfo != null && playInfo.playType != null && playInfo.playType.streamType != null? playInfo.playType.streamType.name() : "null") +
							"\ncontrollerType = " + (playInfo != null && playInfo.playType != null && playInfo.playType.controllerType != null? playInfo.playType.controllerType.name() : "null") +
							"\ntitle = " + (playInfo != null? playInfo.contentName : "null") +
							"\nclipNo = " + (playInfo != null? playInfo.contentId : "null") +
							"\ndeviceHWCodecMaxWidth = " + LVPlayerPolicy.getSupportedWidth() +
							"\ndeviceHWCodecMaxHeight = " + LVPlayerPolicy.getSupportedHeight() +
							"\ndeviceSupportedCodecList = " + (new CodecCapabilityUtil().putCodecs(new JSONObject()).toString()) +
							"";

			LineLog.error("LVPlayer_LVPlayerView", err, null);
		}

		@Override
		public void onFirstFrame() {
			try {
				// The ad flag comes from the controller type, not from playInfo. It is null when
				// there is no controller.
				AdTracker.instance.track(AdTracker.AdTrackingEvent.FIRST_FRAME,
						controller != null ? Boolean.valueOf(controller.controllerType == PlayerViewController.ControllerType.ADVERTISEMENT) : null,
						SystemClock.elapsedRealtime());
			} catch (Exception e) {
				LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
			}
		}
	};

    private PlayerViewController controller = null;
    private AdDfpController adController = null;
    public LivePlayerController liveController = null;
    public VodPlayerControllerView vodController = null;

    /**
     * Run after every player state change while non-null.
     */
    public Runnable pendingAction = null;

    /**
     * Cleared, with firstInitDone set, on the first open that is not a resume from pause.
     */
    public boolean firstInitView = false;
    private boolean firstInitDone = false;

    /**
     * Set on pause and cleared on the next open.
     */
    private boolean wasPaused = false;

	private LVProgressBarArea progressBarArea;


	public Activity activity = null;
	public boolean contentPlayEnded = false;

	public boolean blockedFromAutoPlay = false;

	private ImageView thumbnailView;

	private ImageView fullListBackground;

	LVPlayerFragment endController = null;
}
