/*
 * Connects an end-page activity to an LVPlayerView and drives playback through a PlayManager. The
 * helper installs its own PlayerController on the view and forwards the user-facing events to an
 * optional VideoPlayerCallback. It asks the PlayManager for items and gets each PlayInfo back
 * through the ContentLoadListener, which decides whether to prepare, resume an ad, continue
 * watching or show an error. Two Handler-based polls re-check on-air status for live content, one
 * before the broadcast starts and one while it runs, and their results flip the shared
 * isLiveFinished flag and may close and release the player. setClipModel must run before
 * setPlayModel, which alone creates the PlayManager, and requestPlayItem shows a retry error until
 * that has happened.
 */
package com.linecorp.linetv.lvplayer.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.Constants;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.cast.CastManager;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.report.PlayerReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.model.LogInfo;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.ClipDetailBase;
import com.linecorp.linetv.clip.response.LiveBroadcast;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.badge.LiveStatusInfo;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.player.params.TrackingPoint;
import com.linecorp.linetv.end.common.PlayMode;
import com.linecorp.linetv.end.common.RepeatMode;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.lvplayer.ContentLoadListener;
import com.linecorp.linetv.lvplayer.PlayerController;
import com.linecorp.linetv.lvplayer.PlayerError;
import com.linecorp.linetv.lvplayer.Releasable;
import com.linecorp.linetv.lvplayer.VideoPlayerCallback;
import com.linecorp.linetv.lvplayer.ads.PlayManager;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.LVPlayerCastView;
import com.linecorp.linetv.lvplayer.view.LVPlayerView;
import com.linecorp.linetv.lvplayer.view.PlayCheckHolder;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.MoatClientManager;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.network.client.facade.PlaybackStateStore;
import com.linecorp.linetv.proxy.LiveStreamerListener;
import com.linecorp.linetv.proxy.LiveStreamerMgr;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.subtitle.SubtitleManager;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;

import java.util.Date;

/**
 * One helper serves one activity and view pair. Almost every method checks playerView for null
 * because destroy clears it while Handler messages and network callbacks may still arrive.
 */
public class PlayerViewHelper {

	/**
	 * Static, so setSharedTitle on any instance overwrites the value every instance and
	 * getSharedTitle see; the last writer wins.
	 */
	private static String sharedTitle;
	private static final String LOG_TAG_LIFE_CYCLE_CHECK = "LVPlayerViewHelper";

	private EndTopActivity activity = null;

	private VideoPlayerCallback playerListener = null;

	private PlayManager playManager = null;

	/**
	 * Receives every event from the view. destroy detaches it from the view and then drops the
	 * reference, so no further view events reach this helper.
	 */
	private PlayerController playerViewListener = new PlayerController() {

		@Override
		public void onClickReplay() {
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mPlayerViewListener.onClickReplay()");
			// Without a PlayManager nothing is reset, and the requestPlayItem call below then
			// shows the retry error instead of replaying.
			if (playManager != null) {
				ScreenOrientationUtil.ScreenOrientation orientation = ScreenOrientationUtil.getCurrentScreenOrientation(LineTvApplication.getAppContext());
				// Click logs are sent for non-preview models only, and only for portrait or
				// landscape; any other orientation sends no log.
				if (playModel != null && !playModel.isPreview) {
					if (orientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
						NetworkManager.NetworkApi.endPage().playerArea().new ReplayClick().send();
					} else if (orientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
						NetworkManager.NetworkApi.fullScreenPage().controllerArea().new ReplayButtonClick().send();
					}
				}
				// The index reset and the zero timestamp make the replay start from the first item
				// at position 0 instead of a saved continue-watching point.
				playManager.resetIndexForReplay();
				if (playModel != null) {
					playModel.timeStamp = 0;
				}
			}
			requestPlayItem();
		}

		@Override
		public void setSkipRequested(boolean skipRequested) {
			// Read by sendPauseTrackingLog, which clears it again on every PAUSE state, so one
			// request covers at most one pause.
			isSkipRequested = skipRequested;
		}

		@Override
		public void onFullScreenChanged(boolean isFullScreen) {
			// Full-screen changes are dropped while the view is locked, so a locked player never
			// tells the listener to change mode.
			if (playerListener != null && playerView.getLockState() == PlayerViewController.LockState.UNLOCK) {
				playerListener.onFullScreenChanged(isFullScreen);
			}
		}

		@Override
		public void onClickBack() {
			if (playerListener != null) {
				playerListener.onClickBack();
			}
		}

		@Override
		public void onBrightnessChanged(float brightness) {
			if (playerListener != null) {
				playerListener.onBrightnessChanged(brightness);
			}
		}

		@Override
		public void onVolumeChanged(int volume) {
			if (playerListener != null) {
				playerListener.onVolumeChanged(volume);
			}
		}

		@Override
		public void requestRetry(PlayerErrorMessageView.ErrorMessageType messageType) {
			if (playerListener != null) {
				LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, "requestRetry()",
						"retry" + String.valueOf(playerListener) == null ? "listener is null" : "istener is not null");
				playerListener.onRequestRetry(messageType);
			}
		}

		@Override
		public void onReport() {
			if (playerListener != null) {
				// analyticsSession is passed as it stands and may still be null if it was never
				// assigned.
				playerListener.onReport(analyticsSession);
			}
		}

		@Override
		public void onSkipContent(PlayInfo info) {
			if (playManager != null) {
				// Only moves the PlayManager's index forward; no new item is requested here, so
				// the next requestPlayItem call picks up the advanced index.
				playManager.increaseContentIndex();
			}
		}

		// Order matters here. Playback is stopped, the view is closed, and then the streamers are
		// released (except for TELVINEX) before any message is shown. The retry UI therefore never
		// sits on top of a live renderer.
		@Override
		public void onError(PlayerError playerError) {
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onError(" + playerError + ")");
			// The battery and codec reports run only when the view knows the network is up. The
			// inner catches stop a reporting failure from skipping the stop, close and message
			// steps below.
			try {
				if (playerView.networkState != NetworkUtil.NetworkState.Unavailable && playerView.networkState != NetworkUtil.NetworkState.Unknown) {
					try {
						BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.Player, analyticsSession);
						BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.CodecInfo, null);
					} catch (Exception e) {
						LineLog.logCategoryError(LogCategory.PLAYER, "PlayerError", e);
						LineLog.error("Player", "PlayerError", e);
					} catch (Throwable t) {
						LineLog.logCategoryError(LogCategory.PLAYER, "PlayerError", t);
						LineLog.error("Player", "PlayerError", t);
					}
				}
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LogCategory.PLAYER, e);
			}
			playerError.ordinal();
			stopPlayer();
			closePlayerView();
			// A TELVINEX error keeps its player. Any other renderer goes through releasePlayer,
			// which resets streamingType to ABS, stops the live-end poll and destroys the
			// PlayManager's streamers.
			if (playerError.getCategory() != PlayerConstants.RendererType.TELVINEX) {
				releasePlayer();
			}
			if (playManager != null) {
				// Runs for every renderer type, so streamers listed by the PlayManager are stopped
				// even when the TELVINEX path skipped releasePlayer.
				LiveStreamerMgr.INSTANCE.allStop(playManager.streamerIds);
			}
			final String title = activity.getResources().getString(R.string.Common_erroroccured);
			String message = activity.getResources().getString(R.string.Common_tryagain);
			if (playerView != null) {
				// TELVINEX codes are shown in hex and the others in decimal. Example: code 255
				// gives "(0xff)" for TELVINEX and "(255)" for any other renderer.
				if (playerError != null && playerError.getCategory() != null) {
					if (playerError.getCategory() == PlayerConstants.RendererType.TELVINEX) {
						message = message + " (0x" + Integer.toHexString(playerError.getCode()) + ")";
					} else {
						message = message + " (" + playerError.getCode() + ")";
					}
				}
				LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),
						"mCurrentPlayInfo :" + playInfo + "playerErrorCode.getPlayerErrorType() = " + playerError.getCategory()
						+ " playerErrorCode = " + playerError + "  real ErrorCode =  " + playerError.getCode()
						+ String.format("errorMessage = %s %s", title, message));
				// Without a PlayInfo or a playType no error message is shown at all, yet the
				// listener below is still told about the error.
				if (playInfo != null && playInfo.playType != null) {
					switch (playInfo.playType) {
						case ADVERTISEMENT:
							LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "Error");
							// Ad errors show no retry message; the ad controller is only flagged,
							// and its own handling takes over.
							if (playerView.getAdDFPPlayController() != null) {
								playerView.getAdDFPPlayController().setAdError(true);
							}
							break;
						case LIVE: {
							// Once the live is known to be over, checkLiveStatus(LIVE_END) shows
							// the end message and releases the player unless time-machine playback
							// can continue.
							if (isLiveFinished) {
								checkLiveStatus(LiveStatus.LIVE_END, null);
								break;
							}
							// message is reassigned above, so a final copy is needed for the
							// anonymous callback.
							final String retryMessage = message;
							// The live branch asks the server for the current on-air status first,
							// so the message appears only when the response arrives, and a retry
							// is offered only if the broadcast is still LIVE.
							PlaybackFacade.INSTANCE.requestOnAirStatus(clipModel.clipNo, Constants.adaptiveQuality,
									new ModelCallback<LiveStatusInfo>() {
										@Override
										public void onResponse(ResultCode resultCode, ApiResponseModel<LiveStatusInfo> response) {
											// An error result or an empty body falls through to
											// the plain retry message below.
											if (!resultCode.isError() && response != null && response.body != null) {
												LiveStatusInfo liveStatusInfo = response.body;
												isLiveReady = liveStatusInfo.realTimeComment;
												activity.updateMusicInfo(liveStatusInfo.notice);
												// Any status other than LIVE marks the live as
												// finished, which stops liveFinishHandler from
												// scheduling itself again.
												if (liveStatusInfo.liveStatus != LiveStatus.LIVE) {
													isLiveFinished = true;
													playerView.showErrorMessageDetail(
															PlayerErrorMessageView.ErrorAction.NONE,
															PlayerErrorMessageView.ErrorMessageType.LIVE_END,
															activity.getResources().getString(R.string.Player_OnAirStartEnd),
															activity.getResources().getString(R.string.Player_OnAirStartEnd),
															liveStatusInfo.liveStatus,
															activity.endDataHelper.title);
												} else {
													playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY,
															PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, title, retryMessage);
												}
												return;
											}
											playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY,
													PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, title, retryMessage);
										}
									});
							break;
						}
						// VOD and every other play type get the same RETRY_PLAYBACK_PD message;
						// only LIVE uses RETRY_PLAYBACK.
						case VOD:
							playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY,
									PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK_PD, title, message);
							break;
						default:
							playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY,
									PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK_PD, title, message);
							break;
					}
				}
			}
			// The listener is told last, after the UI has been updated.
			if (playerListener != null) {
				playerListener.onError(playerError);
			}
		}

		@Override
		public void skipAdvertisement(AdvertisementInfo adPlayInfo) {
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), ",.skipAdvertisement() : adplayInfo=" + adPlayInfo);
			if (playManager != null) {
				LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "[LVPlayerViewHelper] skipAdvertisement = " + adPlayInfo.preloaded);
				// The ad is marked complete first, so the request that follows moves on to the
				// item after it, carrying the ad's preloaded flag in the first argument.
				playManager.onComplete(adPlayInfo);
				playManager.requestPlayItem(adPlayInfo.preloaded, -1, false, false, playInfoListener);
			}
		}

		@Override
		public void onPlayComplete(PlayInfo info, boolean isLast) {
			LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "[LVPlayerViewHelper] onPlayComplete() continueWatchingTimeStamp  : "
					+ (playModel != null ? String.valueOf(playModel.timeStamp) : "null"));
			if (playManager != null) {
				playManager.onComplete(info);
			}
			if (playerView != null) {
				playerView.resetProgressBar();
			}
			if (playManager != null) {
				// The first argument is the slot requestPlayItem fills with isContinueWatching;
				// forcing preloaded to false means the next item is requested without that flag.
				info.preloaded = false;
				playManager.requestPlayItem(info.preloaded, -1, false, false, playInfoListener);
			}
		}

		@Override
		public void onQualityChanged(PlayInfo info, int selectedQualityIndex, boolean isAuto) {
			LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, " onQualityChanged() mPlayerViewListener.onQualityChanged() selectedQualityIndex=" + selectedQualityIndex);
			// A quality change for anything but the current content is ignored. The chosen index
			// is passed where the other callers pass -1, and the stats collector is told to keep
			// its quality data before the reload.
			if (playManager != null && playManager.isEqualWithCurrentContent(info)) {
				if (playStatsInfo != null) {
					playStatsInfo.keepQualities = true;
				}
				playManager.requestPlayItem(false, selectedQualityIndex, isAuto, false, playInfoListener);
			}
		}

		@Override
		public void onAlarm(PlayInfo info, TrackingPoint trackingPoint, int position) {
			// A missing tracking point is logged and skipped, so prefetch and watch events need a
			// non-null point.
			if (trackingPoint == null) {
				LineLog.warnMessage(LOG_TAG_LIFE_CYCLE_CHECK, "mPlayerViewListener.onAlarm() : playerAlarmInfo is null");
				return;
			}
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "streamingType(onAlarm) =  " + info.playType.streamType);
			// START_PROXY begins prefetching the next item, and only for PD streams.
			if (trackingPoint.type == TrackingPoint.TrackingType.START_PROXY) {
				if (playManager != null && info != null && info.playType.streamType == PlayerConstants.StreamType.PD) {
					playManager.checkAndStartPrefetch(info);
				}
			} else if (trackingPoint.type == TrackingPoint.TrackingType.WATCH_PERCENT) {
				// Watch-percent events are sent only when the view has not disabled watch logs and
				// a tracking request exists.
				if (!playerView.watchLogDisabled && endData != null && endData.trackingRequest != null) {
					AnalyticsTracker.EventType eventType;
					// The percent is compared exactly against 1.0, 0.75, 0.5 and 0.25; any other
					// value, such as 0.0 or 0.1, is reported as END_VDO_START.
					if (trackingPoint.percent == 1.0) {
						eventType = AnalyticsTracker.EventType.END_VDO_100_WATCH;
					} else if (trackingPoint.percent == 0.75) {
						eventType = AnalyticsTracker.EventType.END_VDO_75_WATCH;
					} else if (trackingPoint.percent == 0.5) {
						eventType = AnalyticsTracker.EventType.END_VDO_50_WATCH;
					} else if (trackingPoint.percent == 0.25) {
						eventType = AnalyticsTracker.EventType.END_VDO_25_WATCH;
					} else {
						eventType = AnalyticsTracker.EventType.END_VDO_START;
					}
					if (eventType != null) {
						// A VIDEOEND_VOD screen reports clipEndData; every other screen type
						// reports liveData.
						ClipDetailBase clipDetail = endData.trackingRequest.getScreenType() == AnalyticsTracker.ScreenType.VIDEOEND_VOD
								? endData.clipEndData : endData.liveData;
						AnalyticsTracker.INSTANCE.sendEvent(new AnalyticsTracker.Event(eventType), endData.trackingRequest, clipDetail);
					}
				}
			}
		}

		@Override
		public void onClickPlay() {
			// Playback is requested first; the event popup is only scheduled afterwards, so a
			// popup failure cannot block play.
			requestPlayItem();
			try {
				if (playModel != null && !TextUtils.isEmpty(playModel.eventUrl)) {
					final String eventUrl = playModel.eventUrl;
					// The Handler is bound to the calling thread's looper and runs the popup check
					// 2500 ms later, using the URL captured at click time.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// URLs with this prefix open a popup that carries the URL. Any other
							// URL except the literal stickerSendFail gets the error popup with no
							// URL, and stickerSendFail shows nothing.
							if (eventUrl.startsWith("line://")) {
								activity.showPopup(eventUrl, R.string.Popup_Event_Title, R.string.Popup_Event_Contents,
										R.string.Popup_Event_button);
							} else if (!eventUrl.equals("stickerSendFail")) {
								activity.showPopup(null, R.string.Popup_Event_Error, R.string.Popup_Event_ErrorMsg,
										R.string.Close);
							}
						}
					}, 2500L);
				}
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
			} catch (Throwable t) {
				LineLog.logCategoryThrowable(LogCategory.LAYOUT, t);
			}
		}

		@Override
		public void onPlayStateChanged(PlayInfo info, PlayerStatus.PlayerState state) {
			// The first switch only manages the live-end poll: START starts it for LIVE content,
			// and PAUSE, STOP and CLOSE stop it.
			switch (state) {
				case START:
					if (info != null && info.playType == PlayInfo.PlayType.LIVE) {
						startLiveFinishPolling();
					}
					// Sends the per-content play-count and tracking logs; logPlayInfo skips any id
					// already in the sent map.
					logPlayInfo(info);
					if (playerView != null) {
						playerView.pausePlayStats();
					}
					break;
				case PAUSE:
				case STOP:
				case CLOSE:
					if (info != null && info.playType == PlayInfo.PlayType.LIVE) {
						stopLiveFinishPolling();
					}
					break;
				default:
					break;
			}
			// The second switch handles CLOSE and END. Each case breaks out on its own, and
			// sendPauseTrackingLog below runs for every state.
			switch (state) {
				case CLOSE:
					try {
						if (playManager != null && info != null && playerView != null) {
							if (activity instanceof EndTopActivity) {
								// While the activity is not switching and the end page is in the
								// background, prefetched play stats are saved so the play log
								// outlives the closed player.
								if (!activity.isChangingActivity) {
									LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "mIsChannelLinkClicked : " + isChannelLinkClicked);
									if (!LineTvApplication.isEndForeground()) {
										if (info.playType == PlayInfo.PlayType.LIVE) {
											// Store keys are built by prefix, for example
											// masterVideoId abc gives VOD_abc. A live log is saved
											// only when its key exists, while non-live stats are
											// saved as VOD whenever prefetch is set, key or not.
											if (PlaybackStateStore.INSTANCE.hasKey(PlaybackStateStore.ContentKind.Live, "LIVE_" + info.drmInfo.liveManagerSystemId)
													&& playStatsInfo != null && playStatsInfo.playStats != null && playStatsInfo.playStats.prefetch) {
												PlaybackStateStore.INSTANCE.savePlayLog(PlaybackStateStore.ContentKind.Live, playStatsInfo.playStats);
											}
										} else if (PlaybackStateStore.INSTANCE.hasKey(PlaybackStateStore.ContentKind.VOD, "VOD_" + info.drmInfo.masterVideoId)) {
											if (playStatsInfo != null && playStatsInfo.playStats != null && playStatsInfo.playStats.prefetch) {
												PlaybackStateStore.INSTANCE.savePlayLog(PlaybackStateStore.ContentKind.VOD, playStatsInfo.playStats);
											}
										} else if (playStatsInfo != null && playStatsInfo.playStats != null && playStatsInfo.playStats.prefetch) {
											PlaybackStateStore.INSTANCE.savePlayLog(PlaybackStateStore.ContentKind.VOD, playStatsInfo.playStats);
										}
									}
									if (activity.isChangingActivity) {
										activity.isChangingActivity = false;
									}
								}
								// Leaves the CLOSE case, so the code below runs only when activity
								// is not an EndTopActivity.
								break;
							}
							if (LineTvApplication.isEndForeground() && !isChannelLinkClicked) {
								playerView.onNoNextContent();
							}
							if (isChannelLinkClicked) {
								isChannelLinkClicked = false;
							}
							if (!LineTvApplication.isEndForeground()) {
								if (info.playType == PlayInfo.PlayType.LIVE) {
									if (PlaybackStateStore.INSTANCE.hasKey(PlaybackStateStore.ContentKind.Live, "LIVE_" + info.drmInfo.liveManagerSystemId)
											&& playStatsInfo != null && playStatsInfo.playStats != null && playStatsInfo.playStats.prefetch) {
										PlaybackStateStore.INSTANCE.savePlayLog(PlaybackStateStore.ContentKind.Live, playStatsInfo.playStats);
									}
									break;
								}
								if (PlaybackStateStore.INSTANCE.hasKey(PlaybackStateStore.ContentKind.VOD, "VOD_" + info.drmInfo.masterVideoId)) {
									if (playStatsInfo != null && playStatsInfo.playStats != null && playStatsInfo.playStats.prefetch) {
										PlaybackStateStore.INSTANCE.savePlayLog(PlaybackStateStore.ContentKind.VOD, playStatsInfo.playStats);
									}
									break;
								}
								if (playStatsInfo != null && playStatsInfo.playStats != null && playStatsInfo.playStats.prefetch) {
									PlaybackStateStore.INSTANCE.savePlayLog(PlaybackStateStore.ContentKind.VOD, playStatsInfo.playStats);
								}
							}
						}
						break;
					} catch (Exception e) {
						LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
						break;
					}
				case END:
					try {
						// END acts only when more content follows, a view exists and the activity
						// is not switching.
						if (playManager != null && info != null && playManager.hasFollowingContent(info) && playerView != null
								&& activity instanceof EndTopActivity && !activity.isChangingActivity) {
							LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "mIsChannelLinkClicked : " + isChannelLinkClicked);
							if (LineTvApplication.isEndForeground() && !isChannelLinkClicked) {
								playerView.onNoNextContent();
								// For VOD, the clip number is recorded as the end page's position,
								// which logPlayInfo later reads as the top navigation value.
								if (info.playType == PlayInfo.PlayType.VOD && activity.endDataHelper != null) {
									activity.endDataHelper.position = clipModel.clipNo;
								}
								if (isChannelLinkClicked) {
									isChannelLinkClicked = false;
								}
							}
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				default:
					break;
			}
			// Passes whether the end page is in the foreground, which sendPauseTrackingLog uses to
			// decide when to send the ad pause event.
			sendPauseTrackingLog(LineTvApplication.isEndForeground(), info, state);
		}

		@Override
		public void onPlayInfoChanged(PlayInfo info) {
		}
	};

	/**
	 * Set through setActivityStopped. While true, startPlay and requestPlayItem do nothing, and
	 * loaded content is not prepared.
	 */
	private boolean isActivityStopped = false;

	/**
	 * True once checkLiveStatus or checkBeforeLiveStatus takes its end path, or once onError sees
	 * a non-LIVE status. While true, liveFinishHandler stops scheduling itself; a LIVE status
	 * clears it.
	 */
	private boolean isLiveFinished = false;

	private Object pendingObject = null;

	/**
	 * Passed to PlayManager.setPlayModel on every setPlayManager call.
	 */
	private boolean isPlayEnabled = true;

	/**
	 * Reloaded from settings by the restore methods and set to true by requestPlayItem, so after
	 * one explicit play startPlay starts playback directly.
	 */
	private boolean isAutoPlayEnabled = false;

	/**
	 * Passed as the fourth argument only by the no-argument requestPlayItem; the other requests
	 * pass false.
	 */
	public boolean playAllowed = false;

	/**
	 * Fills the first argument of requestPlayItem. In continueWatchingProcess, true discards the
	 * saved timestamp so playback starts at 0.
	 */
	public boolean isContinueWatching = false;

	/**
	 * When true, continueWatchingProcess skips the continue-watching dialog and plays straight
	 * away.
	 */
	private boolean isPlayerReleased = false;
	private String fromTag = null;
	/**
	 * Starts as ABS and returns to ABS on every releasePlayer call.
	 */
	private PlayerConstants.StreamType streamingType = PlayerConstants.StreamType.ABS;

	public ClipInfo clipModel = null;

	public PlayModel playModel = null;

	public PlayInfo playInfo = null;
	
	public PlayerReportInfo analyticsSession = null;
	public PlaybackController endData = null;

	/**
	 * Taken from realTimeComment in each status response; stays true until a response says
	 * otherwise.
	 */
	private boolean isLiveReady = true;

	/**
	 * Shared with the view through setPlayStatsInfo and read when prefetch logs are saved on CLOSE
	 * and when live play counts are sent.
	 */
	private PlayStatsCollector playStatsInfo = null;
	private boolean isSkipRequested = false;
	/** Set by a retried restore; the view then starts at its saved retry position once. */
	private boolean retryRequested = false;

	/**
	 * Public and set from outside. CLOSE and END read it to skip onNoNextContent after a channel
	 * link was followed.
	 */
	public boolean isChannelLinkClicked = false;

	/**
	 * Null after destroy, so public methods fall back to no-ops or defaults.
	 */
	private LVPlayerView playerView = null;

	/**
	 * Trailer clip number stored by a forced startBeforeLivePolling and passed back in on every
	 * before-live reschedule.
	 */
	private int clipNo;


	public PlayerViewHelper(EndTopActivity _activity, LVPlayerView playerView) {
		// The activity must be set before init, because init registers the connectivity receiver
		// on it.
		setActivity(_activity);
		init(playerView);
	}

	private void init(LVPlayerView playerView) {

		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_CLASS_TAG.getTag(), "CREATE()");
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "init()");
		this.playerView = playerView;
		this.playerView.setPlayerViewListener(playerViewListener);

		try {
			// Registration failure is only logged. The player then gets no connectivity updates,
			// and destroy's unregister call will fail into its own catch.
			activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
			LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "Failed to register State Broadcast Receiver! (CONNECTIVITY_ACTION)");
		}

	}

	public void setActivity(EndTopActivity activity){
		this.activity = activity;
	}

	/**
	 * Clears the listener first so nothing is forwarded while the PlayManager stops and the view
	 * is emptied. The receiver is unregistered last, and a failure there is only logged.
	 */
	public void destroy() {


		playerListener = null;

		if (playManager != null) {
			playManager.stop();
			playManager = null;
		}

		if(playerView != null) {
			playerView.setPlayerViewListener(null);
			playerView.removeAllViews();
			playerView = null;
		}
		playerViewListener = null;

		clipModel = null;
		playModel = null;
		playInfo = null;
		pendingObject = null;

		playInfoListener = null;

		try {
			activity.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
			LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "Failed to unregister State Broadcast Receiver! (CONNECTIVITY_ACTION)");
		}
	}

	public void setActivityStopped(boolean isActivityStopped) {
		this.isActivityStopped = isActivityStopped;
		if (playerView != null) {
			// The view gets the same flag so its own work can respect the stopped activity.
			playerView.setPlayerViewStopped(isActivityStopped);
		}
	}

	public boolean isPlaying() {
		if (playerView != null) {
			// False when there is no view or no player yet.
			return (playerView.getPlayer() != null && playerView.getPlayer().isPlaying());
		} else {
			return false;
		}
	}

	public void setConfiguration(Configuration config) {
		if (playerView != null) {
			playerView.setConfiguration(config);
		}
	}

	public void setPlayEnabled(boolean playEnabled) {
		isPlayEnabled = playEnabled;
	}
	public void setPlayerReleased(boolean isPlayerReleased){
		this.isPlayerReleased = isPlayerReleased;
	}
	/**
	 * A null collector is stored here but not passed to the view, so the view keeps whatever
	 * collector it had before.
	 */
	public void setPlayStatsInfo(PlayStatsCollector playStatsInfo) {
		this.playStatsInfo = playStatsInfo;
		if (this.playStatsInfo != null && playerView != null) {
			playerView.setPlayStatsInfoCollector(playStatsInfo);
		}
	}

	/**
	 * The PlayManager is kept; setPlayModel returns false until setClipModel supplies a clip
	 * again.
	 */
	public void clearModels() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "clearModels()");
		clipModel = null;
		playModel = null;
	}

	public void setClipModel(ClipInfo clipModel) {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "setClipModel(" + clipModel + ")");

		this.clipModel = clipModel;
		if (playerView != null) {
			playerView.setClipModel(clipModel);
		}
	}

	public void setLiveStartDate(Date liveStartDate) {
		if (playerView != null) {
			playerView.setLiveStartDate(liveStartDate);
		}
	}

	public LVPlayerView getPlayerView() {
		return playerView;
	}

	/**
	 * Returns false at once without a clip model. Otherwise subtitles reset, live status is
	 * checked, and the PlayManager is configured only when playing is allowed. A null playModel
	 * leaves canPlay true even though setPlayManager then does nothing.
	 */
	public boolean setPlayModel(PlayModel playModel) {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "setPlayModel()");

		if (clipModel == null) {
			return false;
		}

		SubtitleManager.INSTNACE.reset();

		this.playModel = playModel;
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "PlayerViewComponent:2.\uc7ac\uc0dd \uc815\ubcf4\ub97c \ub2f4\uace0\uc788\ub294 PlayModel\uc744 Setting = " + this.playModel);

		boolean canPlay = true;
		if (this.playModel != null ) {
			if (this.playModel.liveStatus != null) {
				// checkLiveStatus may already show the live-end message and release the player
				// before this returns false.
				canPlay = checkLiveStatus(this.playModel.liveStatus, this.playModel.moveClipDetail);


				if (canPlay == false) {
					// For an upcoming live, a positive stored trailer number is used at once;
					// otherwise the on-air top model is fetched to find one.
					int trailerClipNo = activity.endDataHelper.index;
					if (this.playModel.liveStatus == LiveStatus.UPCOMING) {
						LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "trailer Video request !!!!!! = " + trailerClipNo);
						if (trailerClipNo > 0) {
							activity.requestPlayerData(PlayerConstants.StreamType.TRAILER, false, false);
						} else {
							PlaybackFacade.INSTANCE.requestOnAirTopModel(activity.endDataHelper.clip.clipNo, true,
									new ModelCallback<LiveBroadcast>() {
										@Override
										public void onResponse(ResultCode resultCode, ApiResponseModel<LiveBroadcast> response) {

											// Only a successful response with trailerClipNo above
											// 0 stores the number and requests trailer data; an
											// exception, such as a missing body, is logged and
											// ignored.
											if (resultCode != null && resultCode.isSuccess()) {
													LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "retry trailer Video request");
													try {
														if (response.body.trailerClipNo > 0) {
															activity.endDataHelper.index = response.body.trailerClipNo;
															activity.requestPlayerData(PlayerConstants.StreamType.TRAILER, false, false);
														}

													} catch (Exception exception) {
														LineLog.logCategoryThrowable(LogCategory.LAYOUT, exception);
													}
											}
										}
									});
						}
					}
				}
			}
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "checkLiveStatus = " + canPlay);
		}
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),
				"canPlay : " + canPlay);

		// When live status forbids playback, the PlayManager is left untouched, so a following
		// requestPlayItem acts on whatever manager was set up before.
		if (canPlay) {
			setPlayManager();
		}
		return canPlay;
	}

	private boolean setPlayManager() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "setPlayManager()");

		// Both models are required; without them no manager is created and requestPlayItem keeps
		// showing the retry error.
		if (clipModel != null && playModel != null) {
			if (playManager == null) {
				// Created once and reused; later calls only hand it new models.
				playManager = new PlayManager(this);
			}
			boolean isRestart = activity != null ? activity.isRestarted : false;
			playManager.setPlayModel(clipModel, playModel, false, isPlayEnabled, isRestart);
			// isRestarted is consumed here: it is passed once and then cleared, so only the first
			// setPlayModel after a restart sees it.
			if( isRestart && activity != null){
				activity.isRestarted = false;
			}
			LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "setPlayManager() : return true");
			return true;
		} else {
			LineLog.warnMessage(LOG_TAG_LIFE_CYCLE_CHECK, "setPlayManager() : (mClipModel != null)=" + (clipModel != null) + " && (mPlayModel != null)="
					+ (playModel != null));

			LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "setPlayManager() : return false");
			return false;
		}
	}

	public boolean isPlayAllowed() {
		return playAllowed;
	}

	public void setPlayAllowed(boolean isAllowed) {
		this.playAllowed = isAllowed;
	}
	public void setStreamingType(PlayerConstants.StreamType streamingType){
		this.streamingType = streamingType;
		LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "setStreamingType(" + streamingType +")");
	}
	public PlayerConstants.StreamType getStreamingType(){
		return streamingType;
	}

	/**
	 * Handles the live-end poll. Each message schedules the next one before querying, so polling
	 * goes on until isLiveFinished is set or stopLiveFinishPolling removes the message.
	 */
	private Handler liveFinishHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "mLiveFinishPollingTimer.handleMessage() : mIsLiveFinished=" + isLiveFinished + ",  mClipModel="
					+ clipModel);
		
			if (isLiveFinished) {
				return;
			}

			startLiveFinishPolling();

			if (clipModel == null) {
				return;
			}
			int height;
			// The selected quality's rank is used only for an index above 0 and below the list
			// size. For example, index 0 falls back to the default height, while index 2 of 3 uses
			// the rank of item 2.
			if (playInfo != null && playInfo.qualityInfos != null && playInfo.qualityIndex > 0 && playInfo.qualityIndex < playInfo.qualityInfos.size()) {
				height = playInfo.qualityInfos.get(playInfo.qualityIndex).rank;
			} else {
				height = ApiEndpoints.INSTANCE.getPlaybackDefaultHeight();
			}
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "mLiveFinishPollingTimer.handleMessage() : height = " + height);

			PlaybackFacade.INSTANCE.requestOnAirStatus(clipModel.clipNo, height,
					new ModelCallback<LiveStatusInfo>() {
						@Override
						public void onResponse(ResultCode resultCode, ApiResponseModel<LiveStatusInfo> response) {

							// Failed or empty responses are skipped; the next poll is already
							// scheduled.
							if (resultCode.isError() || response == null || response.body == null) {
								return;
							}

							LiveStatusInfo liveStatusInfo = response.body;

							isLiveReady = liveStatusInfo.realTimeComment;
							if(endData != null){
								endData.streamType = liveStatusInfo.liveStatus;
							}
							// May end the live, which sets isLiveFinished, stops this poll and can
							// close the player.
							checkLiveStatus(liveStatusInfo.liveStatus, null);
							activity.updateMusicInfo(liveStatusInfo.notice);
						}
					});
		}
	};

	public void setEndData(PlaybackController data){
		this.endData = data;
	}

	/**
	 * Handles the before-live poll. Each message reschedules itself with isForce false, so no UI
	 * changes, keeping the stored fromTag and clipNo.
	 */
	private Handler liveBeforeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "mLiveFinishPollingTimer.handleMessage() : mIsLiveFinished=" + isLiveFinished + ",  mClipModel="
					+ clipModel  + "mLiveBeforePollingTimer  start  : clipNo : "+ clipNo);
			startBeforeLivePolling(fromTag,false, clipNo);

			if (clipModel == null) {
				return;
			}

			// Always queries at the default height, since nothing is playing yet to choose a
			// quality from.
			int height = ApiEndpoints.INSTANCE.getPlaybackDefaultHeight();
			PlaybackFacade.INSTANCE.requestOnAirStatus(clipModel.clipNo, height,
					new ModelCallback<LiveStatusInfo>() {
						@Override
						public void onResponse(ResultCode resultCode, ApiResponseModel<LiveStatusInfo> response) {

							if(resultCode.isError()) {
								return;
							}
							if (response == null || response.body == null) {
								return;
							}

							LiveStatusInfo liveStatusInfo = response.body;

							if (playerView != null) {
								LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "return : mLiveBeforePollingTimer mPlayerView.isPlayings() :  getPlayState = " + String.valueOf(playerView) == null ? "null" :""+  playerView.getPlayState());
							}


							if(endData != null) {
								endData.streamType = liveStatusInfo.liveStatus;
							}

							// Decides from the fresh status whether to start the stream or show an
							// end message.
							checkBeforeLiveStatus(liveStatusInfo.liveStatus, clipModel);

						}
					});
		}
	};

	private void startLiveFinishPolling() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "startLiveFinishPollingTimer() : " + clipModel);

		// Only ON_AIR_TOP navigation is polled. Removing what 0 first keeps at most one pending
		// poll, and the interval comes from endDataHelper.refreshIntervalMs.
		if (clipModel != null && clipModel.navigation == NavigationType.ON_AIR_TOP) {
			liveFinishHandler.removeMessages(0);
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),
					"live End interval : " + activity.endDataHelper.refreshIntervalMs);
			liveFinishHandler.sendEmptyMessageDelayed(0, activity.endDataHelper.refreshIntervalMs);
		}
	}

	/**
	 * With isForce and a view, a positive trailerClipNo is only stored; otherwise fromTAG shows an
	 * error image, and with no tag the WAIT message appears. The poll is (re)scheduled in every
	 * case.
	 */
	public void startBeforeLivePolling(String fromTAG,boolean isForce, final int trailerClipNo) {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "startBeforeLiveFinishPollingTimer : init  : "+isForce + "  trailerClipNo : " + trailerClipNo+" mTrailerClipNo :" + clipNo);
		if (isForce && playerView != null) {
			if (activity != null && trailerClipNo > 0) {
				activity.endDataHelper.index = trailerClipNo;
				clipNo = trailerClipNo;
			} else if(fromTAG != null) {
				playerView.showErrorImage(PlayerErrorMessageView.ErrorAction.NONE,fromTAG);
			} else {
				playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.NONE,
						PlayerErrorMessageView.ErrorMessageType.WAIT,
						activity.getResources().getString(R.string.Player_OnAirStartYet), null);
			}
		}
		fromTag = fromTAG;
		// Removing pending messages first keeps the before-live poll to at most one pending
		// message, however often this is called.
		liveBeforeHandler.removeMessages(0);
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),
				" live interval  : " + activity.endDataHelper.refreshIntervalMs);
		liveBeforeHandler.sendEmptyMessageDelayed(0, activity.endDataHelper.refreshIntervalMs);
	}


	public void stopBeforeLivePolling() {
		liveBeforeHandler.removeMessages(0);
	}


	/**
	 * The fragment's call: stops the live-end polling (the counterpart of stopBeforeLivePolling).
	 */
	public void syncPlayerState() {
		stopLiveFinishPolling();
	}

	private void stopLiveFinishPolling() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "stopLiveFinishPollingTimer()");
		liveFinishHandler.removeMessages(0);
	}

	/**
	 * Returns true when live playback may go on. A null status allows play, and a missing view
	 * refuses it. Statuses not listed in the switch, such as UPCOMING, go straight to the end path
	 * below.
	 */
	private boolean checkLiveStatus(LiveStatus liveStatus, ClipInfo moveClipDetail) {

		if (liveStatus == null) {

			LineLog.errorTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "checkLiveStatus() liveStatus is null!!");
			return true;
		}

		if (playerView == null) {

			LineLog.errorTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "checkLiveStatus() mPlayerView is null!!");
			return false;
		}

		int duration = -1;
		if (playerView.getPlayer() != null) {
			duration = playerView.getPlayer().getDuration();
		}
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK,LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "checkLiveStatus() liveStatus = " + liveStatus + ", moveClipDetail = " + moveClipDetail
                + ", mIsLiveFinished = " + isLiveFinished + ", current = " + getCurrentPosition()
                + ", duration = " + duration);
		// The status is copied onto the view's play info; a failure there, such as a missing play
		// info, is ignored so the status check still runs.
		try {
			playerView.playInfo.drmInfo.liveStatus = liveStatus;
		}catch (Exception e) {

		}
		switch (liveStatus) {
			case LIVE:
				isLiveFinished = false;
				return true;
			case PREPARE_CLIP:
				// Time-machine playback continues while the view is not at END and the position is
				// within the duration. Example: position 30000, duration 60000 and state START
				// return true. With no player, duration stays -1 and the position is 0, so 0 <= -1
				// fails and the live ends.
				if (playModel != null && playModel.timeMachine
						&& playerView.getPlayState() != PlayerStatus.PlayerState.END && getCurrentPosition() <= duration) {
					LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, " Live \uc7ac\uc0dd \uc720\uc9c0 state = " + playerView.getPlayState().name());
					isLiveFinished = false;
					return true;
				} else {
					LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, " Live \uc7ac\uc0dd \uc885\ub8cc "+playerView.getPlayState().name() );
				}

				playerView.showErrorMessageDetail(
						PlayerErrorMessageView.ErrorAction.NONE,
						PlayerErrorMessageView.ErrorMessageType.LIVE_END,
						activity.getResources().getString(R.string.Player_OnAirStartEnd),
						activity.getResources().getString(R.string.Player_OnAirStartEnd),
						liveStatus,
						activity.endDataHelper.title);
				break;
			case LIVE_END:
			case MOVE_TO_CLIP:
			case NOT_AVAILABLE_LIVE:
				// These statuses follow the same rule as PREPARE_CLIP; only the status passed to
				// the end message differs.
				if (playModel != null && playModel.timeMachine
						&& playerView.getPlayState() != PlayerStatus.PlayerState.END && getCurrentPosition() <= duration) {
					LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, " Live \uc7ac\uc0dd \uc720\uc9c0 " + playerView.getPlayState().name());
					isLiveFinished = false;
					return true;
				} else {
					LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, " Live \uc7ac\uc0dd \uc885\ub8cc "+playerView.getPlayState().name() );
				}

				playerView.showErrorMessageDetail(
						PlayerErrorMessageView.ErrorAction.NONE,
						PlayerErrorMessageView.ErrorMessageType.LIVE_END,
						activity.getResources().getString(R.string.Player_OnAirStartEnd),
						activity.getResources().getString(R.string.Player_OnAirStartEnd),
						liveStatus,
						activity.endDataHelper.title);
				break;
		}

		// End path: the live is marked finished, the finish poll stops and the progress bar
		// resets.
		isLiveFinished = true;

		stopLiveFinishPolling();

		playerView.resetProgressBar();

		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "checkLiveStatus  : " + liveStatus+" ((EndTopActivity)mActivity).mEndDataStorage.trailerClipNo :" +activity.endDataHelper.index);
		// The player is closed and released unless the status is UPCOMING while the view is
		// playing or paused.
		if( (liveStatus != LiveStatus.UPCOMING)
				||(playerView.getPlayState() != PlayerStatus.PlayerState.START &&  playerView.getPlayState() != PlayerStatus.PlayerState.PAUSE )) {

			closePlayerView();
			releasePlayer();
		}
		return false;
	}

	/**
	 * The before-live counterpart of checkLiveStatus. LIVE stops the waiting poll, starts the
	 * finish poll and loads the stream: over ABS locally, or through resetNewClip when a cast device
	 * is connected.
	 */
	private boolean checkBeforeLiveStatus(LiveStatus liveStatus, ClipInfo moveClipDetail) {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "checkBeforeLiveStatus() liveStatus=" + liveStatus + ",   moveClipDetail=" + moveClipDetail
				+ ",  mIsLiveFinished=" + isLiveFinished);

		// A null status returns true without stopping the poll, so the next poll tries again.
		if (liveStatus == null) {

			return true;
		}

		if (playerView == null) {

			return false;
		}

		try {
			playerView.playInfo.drmInfo.liveStatus = liveStatus;
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "checkBeforeLiveStatus: mPlayerView.getPlayState() :  liveStatus : " + liveStatus
					+ ", state = " + playerView.getPlayState() );
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
		}
		switch (liveStatus) {
			case LIVE:
				isLiveFinished = false;
				if(endData != null && endData.liveData !=null){
					endData.liveData.liveStatus = liveStatus;
					endData.streamType = liveStatus;
				}
				// The before-live poll is stopped before the finish poll starts, so only one poll
				// runs once the live begins.
				stopBeforeLivePolling();
				startLiveFinishPolling();
				// Without a cast connection the live stream is requested as ABS; with one, the
				// clip is reset through the activity instead.
				if(!CastManager.INSTANCE.isConnected()) {
					activity.requestPlayerData(PlayerConstants.StreamType.ABS, false, false);
				}else{
					activity.resetNewClip(endData.clip, true, false, false);
				}
				activity.markLiveStatus();
				return true;
			case PREPARE_CLIP:
				// Preparing a clip ends the wait and shows the clip-move message.
				stopBeforeLivePolling();
				playerView.showErrorMessageDetail(
						PlayerErrorMessageView.ErrorAction.NONE,
						PlayerErrorMessageView.ErrorMessageType.LIVE_CLIP_MOVE,
						activity.getResources().getString(R.string.Player_OnAirStartEnd),
						activity.getResources().getString(R.string.Player_Prepare_Clip),
						liveStatus,
						activity.endDataHelper.title);
				break;
			case LIVE_END:
			case MOVE_TO_CLIP:
			case NOT_AVAILABLE_LIVE:
				// End statuses stop the wait and show the end message with no detail text.
				stopBeforeLivePolling();
				playerView.showErrorMessageDetail(
						PlayerErrorMessageView.ErrorAction.NONE,
						PlayerErrorMessageView.ErrorMessageType.LIVE_END,
						activity.getResources().getString(R.string.Player_OnAirStartEnd),
						null,
						liveStatus,
						activity.endDataHelper.title);
				break;
		}

		// Statuses not in the switch, such as UPCOMING, reach this end path without stopping the
		// before-live poll, so waiting goes on.
		isLiveFinished = true;



		playerView.resetProgressBar();

		if(( liveStatus != LiveStatus.UPCOMING )
				|| (playerView.getPlayState() != PlayerStatus.PlayerState.START &&  playerView.getPlayState() != PlayerStatus.PlayerState.PAUSE )) {

			closePlayerView();
			releasePlayer();
		}
		return false;
	}


	public void onVolumeChanged(int value) {
		LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "onVolumeChanged(" + value + ")");
		if (playerView != null) {
			playerView.onVolumeChanged(value);
		}
	}

	public void onBrightnessChanged(float brightness) {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onBrightnessChanged(" + brightness + ")");
		if (playerView != null) {
			playerView.onBrightnessChanged(brightness);
		}
	}


	public void startPlay() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "startPlay()");


		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "PlayerViewComponent:3.\uc7ac\uc0dd \uc900\ube44\uc791\uc5c5 \ubc0f \uc7ac\uc0dd\uc744 \uc2dc\uc791\ud55c\ub2e4.=  \" + mIsConinueWatching");

		// Nothing starts while the activity is stopped; a later restore or play request has to
		// start playback.
		if (isActivityStopped) {
			return;
		}

		// With autoplay off, the view is put into its blocked state and waits for a play click,
		// which goes through onClickPlay.
		if (isAutoPlayEnabled) {

			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start play()");
			requestPlayItem();

		} else {

			if (playerView != null) {

				LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start blockPlayFromAutoPlay()");
				playerView.blockAutoPlay();
			}
		}
	}


	public void blockPlayFromAutoPlay() {

		if (playerView != null) {
			playerView.blockAutoPlay();
		}
	}


	public void restorePlayState() {
		LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "restorePlayState()");

		// Autoplay is reloaded from settings here, so startPlay follows the current setting.
		isAutoPlayEnabled = LineTvSettings.isAutoplayEnabled();
		LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "isEnableAutoPlay " + isAutoPlayEnabled + "playerView" + playerView);

		if (playerView != null) {
			playerView.restorePlayState();

			LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "restorePlayState() : mPlayerView.getLastPlayerState()= " + playerView.getLastPlayerState() + playerView.getLastPlaytime());

			PlayerStatus.PlayerState playerState = playerView.getLastPlayerState();
			// A null or NULL last state blocks autoplay, NONE leaves the view as it is, and any
			// other saved state requests playback again.
			if (playerState == null || playerState == PlayerStatus.PlayerState.NULL) {

				blockPlayFromAutoPlay();

			} else if( playerState == PlayerStatus.PlayerState.NONE){

			}else {


				requestPlayItem();
			}

		} else {

			LineLog.warnMessage(LOG_TAG_LIFE_CYCLE_CHECK, "restorePlayState() : mPlayerView is null");
		}
	}
	public void restorePlayStateLongTime(boolean isPlayerInitFail,boolean isRetry) {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "longTimeRestoreState() isPlayerInitFail"+isPlayerInitFail + " isRetry :" + isRetry);

		// Stored on the activity so the next setPlayManager passes it to the PlayManager once.
		activity.isRestarted = isPlayerInitFail;
		// Read by the view through isRetryRequested.
		retryRequested = isRetry;
		isAutoPlayEnabled = LineTvSettings.isAutoplayEnabled();
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "longTimeRestoreState() isEnableAutoPlay " + isAutoPlayEnabled);

		if (playerView != null) {
			playerView.restorePlayState();

			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "isEnableAutoPlay " + isAutoPlayEnabled);

			PlayerStatus.PlayerState playerState = playerView.getLastPlayerState();
			int lastPlayTime = playerView.getLastPlaytime();

			// The last play time is also stored as adPodIndex before the player data is requested
			// again.
			playerView.adPodIndex = lastPlayTime;

			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "longTimeRestoreState lastPlayTime = " + lastPlayTime+"longTimeRestoreState() playState = " + playerState);
			if(activity != null){

				playerView.setLastPlaytime(lastPlayTime);
				// The current ad controller is expired so the reload does not resume an ad session
				// from before the long pause.
				expireAdController();
				// A failed player init reloads as PD; otherwise the activity's default play type
				// is used.
				if(!isPlayerInitFail) {
					activity.requestPlayerData(activity.getDefaultPlayType(), isRetry, true);
				}else{
					activity.requestPlayerData(PlayerConstants.StreamType.PD, isRetry, true);
				}
			}else
			{
                LineLog.errorMessage(LOG_TAG_LIFE_CYCLE_CHECK, "mActivity is null !");
			}

		} else {

			LineLog.warnMessage(LOG_TAG_LIFE_CYCLE_CHECK, "restorePlayState() : mPlayerView is null");
		}
	}
	public void savePlayState() {
		LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "savePlayState()");

		if (playerView != null) {

			playerView.savePlayState();

		} else {

			LineLog.warnMessage(LOG_TAG_LIFE_CYCLE_CHECK, "savePlayState() : mPlayerView is null");
		}

	}

	public void setLastPlayerState(final PlayerStatus.PlayerState state) {

		if (playerView != null) {
			playerView.setLastPlayerState(state);
		}
	}

	/**
	 * fromTag is only logged. Preview models never get the continue-watching check.
	 */
	public void checkAndContinueWatching(String fromTag) {
		if (playerView != null) {
			if (playModel != null) {
				LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "[LVPlayerViewHelper] checkAndContinueWatching() fromTAG : " + fromTag);
			}
			if (playModel != null && !playModel.isPreview) {
				playerView.checkAndContinueWatching();
			}
		}
	}


	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "mConnectivityListener.onReceive()");

			// No network extra gives Unknown, a connected network gives Available, and anything
			// else gives Unavailable.
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			NetworkUtil.NetworkState state = NetworkUtil.NetworkState.Unknown;
			if (networkInfo != null) {
				if (networkInfo.isConnected()) {
					state = NetworkUtil.NetworkState.Available;
				} else {
					state = NetworkUtil.NetworkState.Unavailable;
				}
			}

			// The view keeps this state, and onError reads it to decide whether to send the
			// battery report.
			onNetworkStateChanged(state);
		}

	};

	public void setPlayerListener(VideoPlayerCallback listener) {
		this.playerListener = listener;
	}

	private ContentLoadListener playInfoListener = new ContentLoadListener() {

		@Override
		public void onContentLoadError(PlayInfo playInfo) {
			if (playerView != null && playInfo != null) {

				// The renderer is prepared with no release callback, so no playback starts after a
				// load error.
				playerView.preparePlayerPlayableCondition(playInfo.playType.renderer, null);
			}

		}

		@Override
		public void onContentLoaded(final ContentLoadListener.LoadResult loadResult, final PlayInfo playInfo, boolean isContinueWatching) {


			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mPlayInfoListener.onPrepared() : resultCode=" + loadResult + ",  playInfo=" + playInfo);

			// Stored before the switch, so every load result, errors included, replaces the
			// helper's current play info, with null if none was given.
			PlayerViewHelper.this.playInfo = playInfo;

			switch (loadResult) {

				case HAS_NO_CONTENT_EMPTY_MODEL:
					// An empty model blocks autoplay instead of showing an error.
					blockPlayFromAutoPlay();
					break;
					
				case HAS_NO_CONTENT:
					handleNoContent();
					break;

				// URL_EXPIRED and UNKNOWN_ERROR both show the same retry message.
				case URL_EXPIRED:
					if (playerView != null) {

						String title = activity.getResources().getString(R.string.Common_erroroccured);
						String message = activity.getResources().getString(R.string.Common_tryagain);
						playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY,
								PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, title, message);
					}
					break;

				case UNKNOWN_ERROR:
				    if(playerView != null) {

						String title = activity.getResources().getString(R.string.Common_erroroccured);
						String message = activity.getResources().getString(R.string.Common_tryagain);
						playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY,
								PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, title, message);
					}
					break;

					default:

					// While the activity is stopped, the load result is dropped and nothing is
					// prepared.
					if (isActivityStopped) {

						LineLog.error(LOG_TAG_LIFE_CYCLE_CHECK, "mPlayInfoListener.onPrepared() : Activity is stopped", null);

						return;
					}

					// A successful result without a play info is handled like no content.
					if (playInfo == null) {

						handleNoContent();

						return;
					}


					if (playInfo.playType == PlayInfo.PlayType.LIVE) {

						// A live item sends the first status check at once instead of after the
						// interval; the handler then reschedules itself.
						liveFinishHandler.sendEmptyMessage(0);

					} else {

						stopLiveFinishPolling();

					}

					if (playerView != null) {
						// Without continue watching, the controller only gets the play info and
						// playback is not started here. With it, the renderer is prepared and the
						// rest runs in the release callback.
						if (!isContinueWatching)
							playerView.setPlayInfo_ForController(playInfo);
						else {
							playerView.preparePlayerPlayableCondition(playInfo.playType.renderer, new Releasable() {
								@Override
								public void release() {
									LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK,"mPlayerViewListener.onQualityChanged().onPrepared()");

									// The item's drmInfo is replaced by the helper's playModel, so
									// the timestamp and timeMachine flags read below come from the
									// current model.
									playInfo.drmInfo = playModel;
									try {
										LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK,
												"PlayerViewComponent:8.onPrepared:preparePlayerPlayableCondition =  "
												+ PlayerViewHelper.this.playInfo.drmInfo.timeStamp + " playerType  =  " + playInfo.playType
												+ " /isContinueWatching =  " + PlayerViewHelper.this.playInfo.preloaded);
									}
									catch (Exception e){
										LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
									}
									// An AD_RESUME result only resumes the ad; the content play
									// info is not set.
									if(loadResult == ContentLoadListener.LoadResult.AD_RESUME){
										LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK,  LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start adDFPResume()");
										if(playerView != null)
											playerView.adDFPResume();
									}else {
										LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start setPlayInfo()");
										// setPlayInfo returning false shows the retry message.
										if (playerView.setPlayInfo(playInfo)) {
											// VOD and time-machine live go through the
											// continue-watching flow, ad controllers request an
											// ad, and everything else plays at once.
											if (playInfo.playType == PlayInfo.PlayType.VOD ||
													(playInfo.playType == PlayInfo.PlayType.LIVE &&  playInfo.drmInfo !=  null && playInfo.drmInfo.timeMachine )) {
												LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start continueWatchingProcess()");
												continueWatchingProcess(playInfo);
											} else {
												if (playInfo.playType.playerType == PlayerViewController.ControllerType.ADVERTISEMENT) {
													LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start requestDfpAd()");
													playerView.requestDfpAd();
												} else {
													LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "VOD,Live start play()");
													playerView.play();
												}
											}
										} else {
											playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY,
													PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK,
													activity.getResources().getString(R.string.Common_erroroccured),
													activity.getResources().getString(R.string.Common_tryagain));
										}
									}
								}
							});
						}
					}

					break;
			}
		}
	};

	private void requestPlayItem() {
		// Without a PlayManager, that is before a successful setPlayModel, the user sees a retry
		// error instead of playback.
		if (playManager == null) {

			LineLog.errorMessage(LOG_TAG_LIFE_CYCLE_CHECK, "startPlay() : mPlayManager is null (You must set ClipModel, PlayModel and AdInfo.)");

            if (playerView != null) {

                String title = activity.getResources().getString(R.string.Common_erroroccured);
                String message = activity.getResources().getString(R.string.Common_tryagain);
                playerView.showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY,
                        PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, title, message);
            }

			return;
		}

		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "\uc2e4\uc81c \uc7ac\uc0dd\uc744 \uc900\ube44\ud558\uace0 \uc2dc\uc791\ud55c\ub2e4.");

		// Set before the stopped check, so even a blocked request enables autoplay for later
		// startPlay calls.
		isAutoPlayEnabled = true;

		if (isActivityStopped) {

			LineLog.error(LOG_TAG_LIFE_CYCLE_CHECK, "startPlay() : Activity is stopped", null);
		        return;
		}
		// The report button in the error view is made visible with each play request.
		if (getErrorTextView() != null) {

			getErrorTextView().setVisibility(View.VISIBLE);
		}

		LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "[LVPlayerViewHelper] start requestPlayItem() : " +isContinueWatching);
		// Only this request passes isContinueWatching and playAllowed; -1 and false fill the
		// quality slots.
		playManager.requestPlayItem(isContinueWatching, -1, false, playAllowed, playInfoListener);
	}

	public void pausePlayer() {
		Log.e(LOG_TAG_LIFE_CYCLE_CHECK, "lvplayerviewhelper pause()");
		if (playerView != null) {
			playerView.pause();
		}
	}

	public void closePlayerView() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "close()");

		if (playerView != null) {
			playerView.close();
		}
	}

	public void stopPlayer() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),
 "stop()");
		if (playerView != null) {
			playerView.stop();
		}
	}


	public void releasePlayer() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "release()");
		// Resets the stream type before the streamers are torn down, so the next load starts from
		// ABS unless set again.
		streamingType = PlayerConstants.StreamType.ABS;

		proxyStop();
	}
	public void proxyStop(){
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "proxyStop()");
		// The live-end poll always stops; streamers are destroyed only when a PlayManager knows
		// their ids, and a failure there is logged.
		stopLiveFinishPolling();

		try {
			if (playManager != null) {
				LiveStreamerMgr.INSTANCE.allDestroy(playManager.streamerIds);
				LiveStreamerListener.removeAllLiveStreamerManagerListener();
			}
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
		}
	}
	public void releaseOrientationDetector() {

		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "releaseOrientationDetectorListener()");

		if (playerView != null) {
			// Only the view's surface is reset here.
			playerView.resetSurface();
		}
	}

	public void initializeView() {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "viewInitialize()");

		// The models and the manager reference are dropped, so setClipModel and setPlayModel must
		// run again before requestPlayItem can play.
		clipModel = null;
		playModel = null;
		playManager = null;


		if (playerView != null) {
			playerView.resetView();
		}

		SubtitleManager.INSTNACE.reset();

	}

	public void showErrorMessage(final ResultCode result,  final ApiResult.ResultCode lineTvCode, String errorCode){

		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, "showErrorMessage()", "result : " + result+",lineTvCode : " + lineTvCode+",errorCode : " + errorCode);
		if(playerView != null){
			playerView.showErrorMessage(result,lineTvCode, errorCode);
		}
	}
	public void showMessage(final PlayCheckHolder.CheckMode error, final int message ){

		if(playerView != null){
			playerView.showMessage(error, message);
		}
	}

	public void onNetworkStateChanged(final NetworkUtil.NetworkState networkState) {

		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onNetworkStateChanged(" + networkState + ")" + " isMobileConnected="
				+ NetworkUtil.isMobileConnected() + ",  isWifiConnected=" + NetworkUtil.isWifiConnected() + ", isNetworkAvailable=" + NetworkUtil.isConnected());


		if (playerView != null) {
			playerView.onNetworkStateChanged(networkState);
		}
	}


	public void onFinishContinuousPlay() {
		LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "onFinishContinuousPlay()");

		if (playerView != null) {
			// The view shows its no-next-content state before it is closed.
			playerView.onNoNextContent();
		}

		closePlayerView();
	}
	private void handleNoContent() {
		// The user preference defaults to true when unset.
		boolean isUserAutoPlay = PolicyPreferences.getBoolean(activity, "AUTO_PLAY", true);

		// Acts only when nothing follows and a listener exists. The listener always hears about
		// it, but the view shows its end state only with autoplay off and non-music content.
		if (playManager != null && !playManager.hasNextContent()) {
			if (playerListener != null) {
				playerListener.onFinishContinuousPlay();

				boolean isMusicContent = activity != null && activity.isMusicContent();
				if (!isUserAutoPlay && !isMusicContent ) {
					if (playerView != null) {
						playerView.onNoNextContent();
					}
				}
			}
		}
	}


	public void startCastMode() {
		if (playerView != null) {
			// A CAST-typed PlayInfo built from 0 and an empty string switches the view's
			// controller to cast mode.
			playerView.setPlayInfo_ForController(new PlayInfo(0, "", PlayInfo.PlayType.CAST));
		}
	}
	/**
	 * True while the view's controls are locked.
	 */
	public boolean isLocked() {
		return playerView != null && playerView.getLockState() == PlayerViewController.LockState.LOCK;
	}

	public boolean isCastMode(){
		if(playerView != null) {
			// Cast mode is judged by the type of the view's current controller.
			return playerView.getController() instanceof LVPlayerCastView;
		}else{
			return false;
		}
	}
	private void continueWatchingProcess(PlayInfo playInfo) {
		// Continue watching needs the setting on, a positive timestamp, an item that is not
		// preloaded and no picture-in-picture; otherwise playback starts at once.
		if (LineTvSettings.isContinueWatching() && playInfo.drmInfo != null && playInfo.drmInfo.timeStamp > 0 && !playInfo.preloaded && ! activity.isInPictureInPictureMode()) {
			if (playerView != null) {
				// A true isContinueWatching flag drops the saved timestamp; otherwise it is pulled
				// back if it lies near the clip's end.
				if (isContinueWatching) {

					playInfo.drmInfo.timeStamp = 0;
				} else {
					playInfo.drmInfo.timeStamp = getContinueWatchingTime(playInfo.drmInfo.timeStamp,playerView.clipInfo);
				}

				LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "[LVPlayerViewHelper] continueWatchingProcess() :\uc774\uc5b4\ubcf4\uae30 \uc2dc\uac04: continueWatchingTimeStamp"+playInfo.drmInfo.timeStamp + " playInfo.lastPlayTime : " + playInfo.endPosition+"mIsConinueWatching : " + isContinueWatching);

				// Without an end position the timestamp is scaled by 1000, so 120 is saved as
				// 120000; a nonzero endPosition is saved as it stands.
				if (playInfo.endPosition == 0) {

					playerView.saveContinueWatchingState(playInfo.drmInfo.timeStamp * 1000);
				} else {

					playerView.saveContinueWatchingState(playInfo.endPosition);
				}
			}

				// Once the dialog has been seen, or the player was released, playback resumes
				// directly from the view's last play time.
				if (LineTvSettings.isContinueWatchingDialog() || isPlayerReleased) {

					LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),
							"PlayerVuewComponent:\uc774\uc5b4\uc11c \ud50c\ub808\uc774\ucabd !! : mPlayerView.getLastPlaytime() " + playerView.getLastPlaytime());
					playerView.setLastPlaytime(playerView.getLastPlaytime());
					playerView.play();

				} else {

					// Playback is paused while the dialog is up, and the dialog is built only if
					// none is open, so a second call cannot stack dialogs.
					pausePlayer();

					if (continueDialog == null) {
						continueDialog = new CustomAlertDialog(activity, CustomAlertDialog.ButtonMode.TITLE_BUTTON_ONE_POSITIVE);
						continueDialog.setTitleAndMessage(R.string.Common_Continue_title, R.string.Common_ContinueAlert);
						continueDialog.setCanceledOnTouchOutside(false);
						continueDialog.setPositiveClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Confirming marks the dialog as seen, so it appears once;
								// restorePlayState then requests playback from the saved state.
								LineTvSettings.setContinueWatchingDialog(true);


								if (continueDialog != null && continueDialog.isShowing()) {
									continueDialog.cancel();
									continueDialog.dismiss();
									continueDialog = null;
								}
								restorePlayState();
							}
						});

						continueDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// The back key acts like the confirm button, and returning false
								// leaves the key unconsumed for the dialog's own handling.
								if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
									LineTvSettings.setContinueWatchingDialog(true);

									if (continueDialog != null && continueDialog.isShowing()) {
										continueDialog.cancel();
										continueDialog.dismiss();
										continueDialog = null;
									}
                                  LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "Dialog continueWatchingProcess :"+ playerView.getLastPlaytime());
									restorePlayState();
								}
								return false;
							}
						});
						try
						{
							continueDialog.show();
						}
						catch (Exception e){
							LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
							continueDialog = null;
						}

					}
				}

		} else {
			playerView.play();
		}
	}

	/**
	 * Non-null while a continue-watching dialog exists; both dialog buttons set it back to null.
	 */
	CustomAlertDialog continueDialog = null;

	private int getContinueWatchingTime(int continueWatchingTimeStamp, ClipInfo playTime){

		int clipTime =0;

		try
		{
			// A null clip throws here and the timestamp comes back unchanged.
			clipTime = playTime.playTime;
		}
		catch (Exception e){
			e.printStackTrace();
			return continueWatchingTimeStamp;
		}

		// A zero clip length always gives 0, so playback starts from the beginning.
		if(clipTime == 0){
			return 0;
		}

		if(clipTime > 0 && continueWatchingTimeStamp > 0 ){

			// Example: clipTime 600 gives a 95% point of 570. Timestamp 590 becomes 570, while
			// 500, 650 (beyond the clip) and 3 or less stay unchanged.
			double translate = 0.05*clipTime;
			int translateValue = (int) (clipTime -  translate);

			// Within the last 5% of the clip, resume from the 95% point
			if (continueWatchingTimeStamp > 3 && translateValue <= continueWatchingTimeStamp && continueWatchingTimeStamp <= clipTime) {
				continueWatchingTimeStamp = translateValue;
			}
		}

		return continueWatchingTimeStamp;

	}
	public int getLastPlaytime() {
		return playerView.getLastPlaytime();
	}
	public int getPlayerCode(){
		return playerView.adLastPlayTime;
	}

	public void resetPlayerView() {
		if (playerView != null) {
			playerView.resetView();
		}
	}
	public void setContinueWatching(boolean isContinueWatching) {
		this.isContinueWatching = isContinueWatching;
	}

	private void sendPauseTrackingLog( final boolean isChangeActivity, final PlayInfo info, final PlayerStatus.PlayerState state) {
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, "sendPauseTrackingLog()", "isEndForeground : " + LineTvApplication.isEndForeground() + "playerState :" + state);
		// Only PAUSE does anything, and every PAUSE clears isSkipRequested.
		if (state == PlayerStatus.PlayerState.PAUSE) {
			// For an ad paused without the back button, the current position becomes the play
			// info's endPosition and is reported with the pause event.
			if (info != null && info.playType == PlayInfo.PlayType.ADVERTISEMENT && !activity.backPressed) {
				int currentPosition = 0;
				if (playerView != null && playerView.getPlayer() != null) {
					currentPosition = playerView.getPlayer().getCurrentPosition();
					LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK,  LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), " currentTime : " + currentPosition);
					if(playInfo != null){
						playInfo.endPosition = currentPosition;
					}

				}
				// isChangeActivity carries isEndForeground. The event is sent when the end page is
				// in the background, or in the foreground only after a skip request.
				if (!isChangeActivity) {
					MoatClientManager.INSTANCE.dispatchAdEvent(activity, currentPosition, MoatAdEventType.AD_EVT_PAUSED);
				} else if(isSkipRequested) {
					MoatClientManager.INSTANCE.dispatchAdEvent(activity, currentPosition, MoatAdEventType.AD_EVT_PAUSED);
				}

			}
			isSkipRequested = false;
		}
	}

	public TextView getErrorTextView() {
		try {
			// Any exception while reaching the button, such as a missing error view, is logged and
			// null is returned.
			if(playerView != null && playerView.errorView.reportButton != null) {
				return  playerView.errorView.reportButton;
			}else{
				return  null;
			}
		} catch (Exception ex) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, ex);
		}
		return  null;
	}

	/**
	 * Falls back to TELVINEX when there is no view.
	 */
	public PlayerConstants.RendererType getPlayerType(){

		if(playerView != null) {
			return playerView.getPlayerType();
		}
		return PlayerConstants.RendererType.TELVINEX;
	}

	public void setLongTimeLastPlayTime(int longTimeLastPlayTime) {

		if(playerView != null) {
			playerView.setLongTimeLastPlayTime(longTimeLastPlayTime);
		}
	}


	public void setNoticeData(NoticeMessage message){

		// The notice reaches the view only when its live controller exists; otherwise it is
		// dropped.
		if(playerView != null && playerView.liveController != null) {
			playerView.liveController.setNoticeData(message);

		}
	}

	public boolean isLiveReadyFlag (){
		return isLiveReady;
	}

	public int getCurrentPosition(){
		if(playerView != null && playerView.getPlayer() != null)
		{
			// 0 when there is no player; checkLiveStatus compares this against the duration.
			return playerView.getPlayer().getCurrentPosition();
		}
		return 0;
	}

	public void logPlayInfo(PlayInfo info){
		if(info == null){
			return;
		}
		try {
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK,  LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "type : " + info.playType + " liveStatus : " + info.drmInfo.liveStatus);
			if(info.playType == PlayInfo.PlayType.VOD) {
				// A VOD play count is sent once per masterVideoId; an id already in the sent map
				// is skipped.
				if(PlaybackStateStore.INSTANCE.getPlayCountSentMap(PlaybackStateStore.ContentKind.VOD) !=null && PlaybackStateStore.INSTANCE.getPlayCountSentMap(PlaybackStateStore.ContentKind.VOD).get(playModel.masterVideoId) == null) {

					PlaybackStateStore.INSTANCE.sendVodPlayCountLog(playModel.masterVideoId,playModel.meta != null?playModel.meta.countUrl: ApiEndpoints.INSTANCE.getPlayCountUrl());

					if(playModel != null && StringUtil.isNotEmpty(playModel.masterVideoId)) {
						int topNavigation = activity.endDataHelper.position;
						int topTabNo = activity.endDataHelper.clip.extraInt;
						// A top navigation of 0 leaves both the tab and navigation fields empty.
						// Otherwise both are numbers as strings, for example navigation 3 and tab
						// 7 give "7" and "3".
						LogInfo logInfo = new LogInfo()
								.initFull("" + clipModel.clipNo, "" + clipModel.clipNo, topNavigation == 0 ? "" : "" + topTabNo, topNavigation == 0 ? "" : "" + topNavigation, NetworkManager.NetworkApi.endPage().getPageName(), NetworkManager.NetworkApi.endPage().playerArea().getAreaName(), "", "play", getMusicPlayMode(clipModel), "", "");
						PlaybackStateStore.INSTANCE.sendEndTrackingLog(logInfo);
					}
				}
			}else if(info.playType == PlayInfo.PlayType.LIVE){
				// A live play count needs stats and an id not yet in the live sent map.
				if(playStatsInfo != null && PlaybackStateStore.INSTANCE.getPlayCountSentMap(PlaybackStateStore.ContentKind.Live) !=null && PlaybackStateStore.INSTANCE.getPlayCountSentMap(PlaybackStateStore.ContentKind.Live).get(playModel.liveManagerSystemId) == null) {

					PlaybackStateStore.INSTANCE.sendLivePlayCountLog(playStatsInfo.playStats);
				}
			}
		}
		catch (Exception e){
			LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
		}
	}
	private int getMusicPlayMode(ClipInfo clipModel) {
		int result = 0;
		// Music modes are read only for clips with musicUiExposure; other clips report 0.
		if(clipModel != null && clipModel.musicUiExposure){
			int myMusicPlayMode = PolicyPreferences.getInt(activity, "MUSIC_PLAY_MODE", 0);
			int myMusicRepeatMode = PolicyPreferences.getInt(activity, "MUSIC_REPEAT_MODE", 0);

			PlayMode playMode = PlayMode.fromValue(myMusicPlayMode);
			RepeatMode repeatMode =RepeatMode.fromValue(myMusicRepeatMode);

			// NORMAL and SHUFFLE crossed with NORMAL and REPEAT_ALL give 1 to 4, REPEAT_ONCE gives
			// 5 with any play mode, and any other mix gives 0.
			if(playMode == PlayMode.NORMAL && repeatMode == RepeatMode.NORMAL){
				result = 1;

			}else if(playMode == PlayMode.SHUFFLE && repeatMode == RepeatMode.NORMAL){
				result = 2;
			}else if(playMode == PlayMode.NORMAL && repeatMode == RepeatMode.REPEAT_ALL){
				result = 3;
			}else if(playMode == PlayMode.SHUFFLE && repeatMode == RepeatMode.REPEAT_ALL){
				result = 4;
			}else if(repeatMode == RepeatMode.REPEAT_ONCE){
				result = 5;
			}
		}
		return result;
	}




	public PlayInfo getCurrentPlayInfo(){
    	// The stored play info is returned only while a PlayManager exists.
    	if(playManager != null){
			return playInfo;
		}else{
    		return null;
		}
	}
	public PlayInfo getAdPlayInfo(boolean isIncreaseIndex){
		if(playManager != null){
			// The flag is passed on to let the PlayManager advance its index as it returns the
			// item.
			return playManager.getCurrentPlayInfo( isIncreaseIndex );
		}else{
			return null;
		}

	}
	public void pausePlayback(){
		if(playManager != null) {
			// Calls increaseContentIndex.
			playManager.increaseContentIndex();
		}
	}
	public void resumePlayback(){
		if(playManager != null) {
			// Calls skipContentIndex.
			playManager.skipContentIndex();
		}
	}
	public boolean isAdDisplayed(){
		if(playerView !=null && playerView.getAdDFPPlayController() != null) {
			return playerView.getAdDFPPlayController().isAdDisplayed();
		}else{
			return false;
		}
	}
	public void dfpResumeContent(PlayInfo playInfoAd){
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "dfpResumeContent()");

		if (playManager == null) {
			return;
		}
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "(dfpResumeContent)currentPlayInfo : " + playInfoAd + " getCurrentIndex() : " +playManager.getCurrentItemIndex());
		// Past index 1 the next item is requested at once, with the view's content-ended flag
		// cleared first.
		if((playManager.getCurrentItemIndex() > 1 )){

			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "(dfpResumeContent)currentPlayInfo : " + playInfoAd + " currentIndex 2\uc774\uc0c1\uc774\uba74 \ub2e4\uc74c \uc601\uc0c1\uc73c\ub85c \uc9c4\ud589\ud55c\ub2e4.");
			playerView.contentPlayEnded = false;
			LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "requestPlayItem start");
			playManager.requestPlayItem(false, -1, false, false, playInfoListener);
		}else {

			if (playInfoAd != null && ( playInfoAd == null || playInfoAd.drmInfo != null ) ) {
				LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "(dfpResumeContent) : "+playInfoAd.playType +" isadDisplayed () " + isAdDisplayed());

				// An ad item is swapped for the manager's current item, advancing when an ad is
				// displayed, and that item is then made current before the next one is requested.
				// Other play types are only logged.
				if (playInfoAd.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "dfpResumeContent()dfpchangePlayListOrder start : type : "+playInfoAd.playType);
					PlayInfo playInfo = getAdPlayInfo(isAdDisplayed());

					if (playInfo != null) {
						playInfoAd = playInfo;
					}
					LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "dfpResumeContent()dfpchangePlayListOrder end : type : " + playInfoAd.playType + " contentPlayEnded  :" + isContentPlayEnded() + " isadDisplayed() :" + isAdDisplayed());
					setCurrentPlayInfo(playInfoAd);
					LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "\uc21c\uc11c \ubc14\uafb8\uae30 \ub05d  : dfpResumeContent() : "+playInfoAd.playType);
					if (playManager != null) {
						LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "[LVPlayerViewHelper] \ucee8\ud150\uce20\uac00 \uc644\ub8cc\ub418\uc5c8\uace0 \uad11\uace0\uac00\uac00 \ub05d startPlus Inedex : " + playManager.getCurrentItemIndex());
						playManager.requestPlayItem(false, -1, false, false, playInfoListener);

					}
				}else{
					LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "(dfpResumeContent)\ud604\uc7ac \uc7ac\uc0dd\ubaa9\ub85d\uc774 \ub3d9\uc77c\ud558\ub2e4");
				}

			}else{
				LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "\uc608\uc0c1\uce58\uc54a\uac8c null \uc774 \ub418\uba74 \ub2e4\uc74c \uc601\uc0c1\uc73c\ub85c \ub118\uae34\ub2e4.");
				// A null item or one without drmInfo moves the index on and requests the next
				// item.
				playManager.increaseContentIndex();
				LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "requestPlayItem start");
				playManager.requestPlayItem( false, -1, false, false, playInfoListener);
			}
		}
	}
	public void dfpPauseContent(PlayInfo playInfoAd){
		LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "dfpPauseContent()");

		if (playInfoAd != null && ( playInfoAd == null || playInfoAd.drmInfo != null ) ) {
			try {
				LineLog.debug(LOG_TAG_LIFE_CYCLE_CHECK, "isadDisplayed()=" + isAdDisplayed());
				LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "dfpPauseContent  : " + playInfoAd.playType + " contentPlayEnded : " +
						isContentPlayEnded() + " isadDisplayed() :" + isAdDisplayed());

				// For a VOD item, the current play info is synced with the manager's item, keeping
				// the given one when the manager returns null; other types are left as they are.
				if (playInfoAd.playType == PlayInfo.PlayType.VOD) {
					PlayInfo adPlayInfo = getAdPlayInfo(isAdDisplayed());

					if (adPlayInfo == null) {
						LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "playInfo ==null contentPlayEnded : " + isContentPlayEnded());
					} else {
						playInfoAd = adPlayInfo;
					}
					LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "\ub3d9\uae30\ud654 \ub05d  : dfpPauseContent() : " + playInfoAd.playType);
					setCurrentPlayInfo(playInfoAd);
				} else {
					LineLog.debugTagged(LOG_TAG_LIFE_CYCLE_CHECK, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "(dfpPauseContent)\ud604\uc7ac \uc7ac\uc0dd\ubaa9\ub85d\uc774 \ub3d9\uc77c\ud558\uae30\ub54c\ubb38\uc5d0 \uc2a4\ud0b5");
				}
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LogCategory.LAYOUT, e);
				Log.e(LOG_TAG_LIFE_CYCLE_CHECK, "crash error");
			}
		}
	}
	public void setCurrentPlayInfo(PlayInfo playInfo){
		this.playInfo = playInfo;
		// The view and its ad controller get the new info only when an ad controller exists;
		// otherwise only the helper's copy changes.
		if(playerView != null && playerView.getAdDFPPlayController() != null ) {
			playerView.getAdDFPPlayController().playInfo = playInfo;
			playerView.playInfo = playInfo;
		}

	}
	public boolean isRetryRequested() {
		return retryRequested;
	}

	public void setRetryRequested(boolean retryRequested) {
		this.retryRequested = retryRequested;
	}

	public boolean isContentPlayEnded() {
		if (playerView != null) {
			return playerView.contentPlayEnded;
		} else {
			return false;
		}
	}

    public void stopAdController() {
        if (playerView != null && playerView.getAdDFPPlayController() != null) {
			// Destroying the DFP ad is skipped when the view has no ad controller.
			playerView.destroyAdDfp();
        }
    }
    private void expireAdController() {
        if (playerView != null && playerView.getAdDFPPlayController() != null) {
			playerView.getAdDFPPlayController().expire();
			// The view is marked expired together with the ad controller.
			playerView.setExpiredoutVideo(true);
        }
    }


	public static String getSharedTitle() {
		return sharedTitle;
	}

	public void setSharedTitle(String sharedTitle) {
		PlayerViewHelper.sharedTitle = sharedTitle;
	}

	public boolean isLiveFinishedFlag() {
		return isLiveFinished;
	}
}
