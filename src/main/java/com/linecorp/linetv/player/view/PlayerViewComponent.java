/*
 * Hosts a PlayerView inside a black LinearLayout and drives playback through a PlayManager,
 * passing the view's callbacks on to an outside PlayerViewComponentListener. A host sets the
 * activity and the clip and play models, where setPlayModel builds the PlayManager, and then calls
 * startPlay or restorePlayState. PlayManager answers through mPlayInfoListener, whose onPrepared
 * either shows the PlayInfo or sets quality and readies it. Two Handlers re-fetch clip detail 60
 * seconds after being armed, one before a live starts and one while it runs; each re-arms itself
 * and updates the live status, which can switch the EndTopActivity host's player. A connectivity
 * receiver feeds network state to the view, and onDetachedFromWindow releases the manager, view,
 * dialog, timers and receiver.
 */
package com.linecorp.linetv.player.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.api.ApiManager;
import com.linecorp.linetv.common.report.ErrorReportInfo;
import com.linecorp.linetv.common.report.ErrorReporter;
import com.linecorp.linetv.common.report.data.PlayerErrorReport;
import com.linecorp.linetv.common.ui.ContinueWatchingDialog;
import com.linecorp.linetv.common.util.AppLogger;
import com.linecorp.linetv.common.util.AppLogger2;
import com.linecorp.linetv.common.util.ClipUtil;
import com.linecorp.linetv.common.util.DeviceUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.NetworkUtil.NetworkState;
import com.linecorp.linetv.common.util.PreferenceUtil;
import com.linecorp.linetv.data.DataStore;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.model.ApiError;
import com.linecorp.linetv.model.linetv.ApiCallback;
import com.linecorp.linetv.model.linetv.ApiResponse;
import com.linecorp.linetv.model.linetv.ApiResultCode;
import com.linecorp.linetv.model.linetv.ClipAirType;
import com.linecorp.linetv.model.linetv.ClipModel;
import com.linecorp.linetv.model.linetv.detail.ClipDetail;
import com.linecorp.linetv.model.linetv.detail.LiveStatus;
import com.linecorp.linetv.model.linetv.detail.PlayModel;
import com.linecorp.linetv.model.log.ClipLogBuilder;
import com.linecorp.linetv.model.log.WatchLaterResult;
import com.linecorp.linetv.model.playback.AdInfo;
import com.linecorp.linetv.model.playback.PlayInfo;
import com.linecorp.linetv.model.playback.PlayInfo.ContentType;
import com.linecorp.linetv.model.playback.PlayManager;
import com.linecorp.linetv.model.playback.PlayStatsCollector;
import com.linecorp.linetv.model.playback.PlayerAlarmInfo;
import com.linecorp.linetv.player.PlayerConstants;
import com.linecorp.linetv.player.PlayerConstants.PlayState;
import com.linecorp.linetv.player.PlayerConstants.PlayerPath;
import com.linecorp.linetv.player.PlayerConstants.PlayerType;
import com.linecorp.linetv.player.PlayerErrorCode;
import com.linecorp.linetv.player.view.PlayerViewMessage.Action;
import com.linecorp.linetv.player.view.PlayerViewMessage.Type;
import com.linecorp.linetv.proxy.LiveStreamerListener;
import com.linecorp.linetv.proxy.LiveStreamerMgr;
import com.linecorp.linetv.setting.Settings;
import com.linecorp.linetv.tracking.Tracker;
import com.linecorp.linetv.tracking.log.AdLogType;

import java.util.Date;

/**
 * The public model fields can be read and written by outside code as well as through setClipModel
 * and setPlayModel. mPlayerView and mPlayManager are nulled on detach, and mPlayManager also by
 * viewInitialize, so most methods check them before use.
 */
public class PlayerViewComponent extends LinearLayout {
	/**
	 * Receives forwarded player events and is cleared on detach, so later callbacks have nowhere
	 * to go.
	 */
	private PlayerViewComponentListener mListener = null;

	private PlayManager mPlayManager = null;
	private PlayerView mPlayerView = null;

	/**
	 * Mirrors setPlayerViewStopped; while true, startPlay, startPlayback and the default branch of
	 * onPrepared do not start playback.
	 */
	private boolean mIsStopped = false;
	/**
	 * Set by checkLiveStatus and checkBeforeLiveStatus; the live-finish timer keeps re-arming only
	 * while this is false.
	 */
	private boolean mIsLiveFinished = false;

	/**
	 * Handle of the watch-later request in flight; it is cancelled when a newer request starts and
	 * reset when its callback runs.
	 */
	private Object mPendingRequest = null;
	/**
	 * Handed to PlayManager.init on the next setupPlayManager.
	 */
	private boolean mUseLastPlaytime = true;
	/**
	 * While false, startPlay only shows the play button; startPlayback sets it to true, and the
	 * restore methods reload it from Settings.
	 */
	private boolean mIsAutoPlay = false;
	/**
	 * Passed as the retry flag to PlayManager.play in startPlayback.
	 */
	private boolean mIsRetry = false;
	/**
	 * Passed as the first argument of PlayManager.play in startPlayback.
	 */
	private boolean mIsConinueWatching = false;

	/**
	 * When true, onPlayInfoReady skips the continue-watching dialog and resumes directly.
	 */
	private boolean mIsBlockedContinueWatching = false;
	/**
	 * Message last given to startBeforeLiveFinishPolling, reused each time the pre-live timer
	 * re-arms itself.
	 */
	private String mLiveMessage = null;
	/**
	 * Set only when startBeforeLiveFinishPolling is asked to show a message with a positive
	 * trailer clip number.
	 */
	private int mTrailerClipNo;

	private Activity mActivity = null;
	public ClipModel mClipModel = null;
	public PlayModel mPlayModel = null;
	public PlayInfo mPlayInfo = null;

	/**
	 * Built in onError and handed to the listener by onErrorReport, so the listener gets the most
	 * recent report, or null if no error has been reported yet.
	 */
	public PlayerErrorReport mPlayerErrorReport = null;
	/**
	 * Starts true and is overwritten from the clip detail on each successful live-finish poll;
	 * isPlayable returns it.
	 */
	private boolean mIsPlayable = true;
	/**
	 * Kept here as well as in the view, to read the ad play time at ad END and the play log in
	 * sendPlayLog.
	 */
	private PlayStatsCollector mStatsCollector = null;

	// ▶ Handler ---------------------------------------------------------------
	private Handler mLiveFinishPollingTimer = new Handler() {
		// Runs when a tick armed by startLiveFinishPolling comes due. While the live is not
		// finished, it first re-arms itself through startLiveFinishPolling, so polling goes on
		// even when the request below fails. It then fetches clip detail; a successful response
		// updates mIsPlayable, runs checkLiveStatus (which can finish the live and stop this
		// timer) and passes the trailer to an EndTopActivity host. The no-argument Handler is
		// bound to the looper of the thread that builds the view.
		@Override
		public void handleMessage(Message msg) {
			AppLogger.debug("PLAYER_PlayerViewComponent",
					"mLiveFinishPollingTimer.handleMessage() : mIsLiveFinished=" + mIsLiveFinished + ",  mClipModel="
							+ mClipModel);

			if (mIsLiveFinished == false) {
				// 계속 polling
				startLiveFinishPolling();

				if (mClipModel != null) {
					int sortType = Settings.getInstance().sortType;
					ApiManager.requestClipDetail(mClipModel.clipNo, sortType, new ApiCallback<ClipDetail>() {
						@Override
						public void onResult(ApiError apiError, ApiResponse<ClipDetail> response) {
							// Errors and empty responses are dropped; the tick already armed above
							// tries again.
							if (apiError.isError() == false && response != null && response.data != null) {
								ClipDetail clipDetail = response.data;
								mIsPlayable = clipDetail.isPlayable;
								PlayerViewComponent.this.checkLiveStatus(clipDetail.liveStatus, null);
								
								//업데이트 된 트레일러 정보를 엔진에 넘긴다.
								if(mActivity instanceof EndTopActivity){
									((EndTopActivity) mActivity).updateTrailer(clipDetail.trailer);
								}
							}
						}
					});
				}
			}
		}
	};

	private Handler mLiveBeforePollingTimer = new Handler() {
		// Unlike the live-finish timer, this one re-arms with no condition and with showMessage
		// false, so no message is shown again and mTrailerClipNo stays the same. It stops only
		// through stopBeforeLiveFinishPolling, which runs on detach and when checkBeforeLiveStatus
		// sees LIVE.
		@Override
		public void handleMessage(Message msg) {
			AppLogger.debug("PLAYER_PlayerViewComponent",
					"mLiveFinishPollingTimer.handleMessage() : mIsLiveFinished=" + mIsLiveFinished + ",  mClipModel="
							+ mClipModel);
			AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "mLiveBeforePollingTimer(handleMessage)",
					"mLiveBeforePollingTimer  start  : clipNo : " + mTrailerClipNo, null);

			// 계속 polling
			startBeforeLiveFinishPolling(mLiveMessage, false, mTrailerClipNo);

			if (mClipModel != null) {
				int sortType = Settings.getInstance().sortType;
				ApiManager.requestClipDetail(mClipModel.clipNo, sortType, new ApiCallback<ClipDetail>() {
					@Override
					public void onResult(ApiError apiError, ApiResponse<ClipDetail> response) {
						if (apiError.isError() == false && response != null && response.data != null) {
							ClipDetail clipDetail = response.data;
							AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent",
									"return : mLiveBeforePollingTimer mPlayerView.isPlayings() :  getPlayState = "
											+ mPlayerView.getPlayState(), "", null);

							// A LIVE status here switches polling to the live-finish timer and
							// moves the host to the ABS player.
							PlayerViewComponent.this.checkBeforeLiveStatus(clipDetail.liveStatus, null);
						}
					}
				});
			}

		}
	};

	/**
	 * Turns each connectivity broadcast into a NetworkState: Available when the extra reports
	 * connected, Unavailable when the extra is present but not connected, Unknown when it is
	 * missing. It is registered in initView and unregistered on detach.
	 */
	private BroadcastReceiver mConnectivityListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLogger.debug("PLAYER_PlayerViewComponent", "mConnectivityListener.onReceive()");
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			NetworkState networkState = NetworkState.Unknown;
			if (info != null && info.isConnected() == true) {
				networkState = NetworkState.Available;
			} else if (info != null) {
				networkState = NetworkState.Unavailable;
			}
			onNetworkStateChanged(networkState);
		}
	};

	/**
	 * Receives PlayManager's result for every play call made in this class; each of those calls
	 * passes this listener.
	 */
	private PlayManager.Listener mPlayInfoListener = new PlayManager.Listener() {

		// Stores the PlayInfo before anything else, so an error report built later carries it.
		// Unknown-error and expired-URL codes show a retry message, HAS_NO_CONTENT checks for a
		// next item, and HAS_NO_CONTENT_EMPTY_MODEL shows the play button. For any other code, a
		// stopped host or a null playInfo ends here; otherwise live polling is set by content
		// type, and the item is shown for a first play or has its quality applied and is readied
		// for a next play.
		@Override
		public void onPrepared(ResultCode resultCode, PlayInfo playInfo, boolean nextPlay) {
			AppLogger.debug("PLAYER_PlayerViewComponent",
					"mPlayInfoListener.onPrepared() : resultCode=" + resultCode + ",  playInfo=" + playInfo);
			mPlayInfo = playInfo;

			if (mPlayerView != null) {

			}
			switch (resultCode) {
			case UNKNOWN_ERROR:
				if (mPlayerView != null) mPlayerView.showMessage(Type.RETRY, Action.RETRY, getResources().getString(R.string.Common_UnknowError));
				break;
			case URL_EXPIRED:
				//재생 URL 만료
				if (mPlayerView != null) {
					mPlayerView.showMessage(Type.RETRY, Action.RETRY, getResources().getString(R.string.Common_UnknowError));
				}
				break;
			case HAS_NO_CONTENT:
				checkHasNextContent();
				break;
			case HAS_NO_CONTENT_EMPTY_MODEL:
				showPlayButton();
				break;
			default:
				if (mIsStopped) {
					AppLogger.error("PLAYER_PlayerViewComponent",
							"mPlayInfoListener.onPrepared() : Activity is stopped");
					// A stopped host ignores the result, although mPlayInfo has already been
					// replaced above.
					return;
				} else if (playInfo == null) {
					checkHasNextContent();
					return;
				}

				// Live items arm the 60-second live-finish check, which startLiveFinishPolling
				// arms only for ON_AIR_TOP clips; any other type cancels a pending check.
				if (playInfo.contentType == ContentType.LIVE) {
					startLiveFinishPolling();
				} else {
					// VOD는 polling 중지
					stopLiveFinishPolling();
				}

				if (mPlayerView != null) {
					if (nextPlay == false) {
						mPlayerView.showPlayInfo(playInfo);
					} else {
						// For a following item, the quality is applied first, and the item is
						// readied only once the view reports that the quality change is prepared.
						mPlayerView.setQuality(playInfo.contentType.quality,new PlayerConstants.QualityChangeListener() {
							@Override
							public void onPrepared() {
								AppLogger.debug("PLAYER_PlayerViewComponent", "mPlayerViewListener.onQualityChanged().onPrepared()");
								if (playInfo.contentType == ContentType.VOD) {
									if (playInfo.contentType.playerPath == PlayerPath.PD) {
									} else if (playInfo.contentType.playerPath == PlayerPath.ABS) {
									}
								} else if (playInfo.contentType == ContentType.LIVE) {

								}
								// Attaches the current play model so that onPlayInfoReady can read
								// its continue-watching timestamp.
								playInfo.playModel = mPlayModel;
								// A false return means the view did not take the info, so a retry
								// message is shown instead of playing.
								if (mPlayerView.setPlayInfoReady(playInfo) == true) {
									if (playInfo.contentType == ContentType.VOD) {
										// VOD goes through the continue-watching decision; any
										// other type starts at once.
										onPlayInfoReady(playInfo);
									} else {
										// ABS 타입은 바로 재생 시키다.
										mPlayerView.onPlayReady();
									}
								} else {
									mPlayerView.showMessage(Type.RETRY, Action.RETRY, getResources().getString(R.string.Common_UnknowError));
								}
							}	
						});
					}
				}
			}
		}

		// Applies the new quality with no callback, so nothing is readied afterward.
		@Override
		public void onPlayInfoChanged(PlayInfo playInfo) {
			if(mPlayerView != null && playInfo != null){
				mPlayerView.setQuality(playInfo.contentType.quality,null);
			}
		}
	};

	/**
	 * Handles PlayerView callbacks. Simple ones are forwarded to mListener when it is set; errors,
	 * completion, state changes, ads, alarms and watch-later are handled here against PlayManager
	 * and the APIs.
	 */
	private PlayerView.Listener mPlayerViewListener = new PlayerView.Listener() {
		// For a trailer, sends a replay event tagged "player" in portrait and "fullplayer" in
		// landscape, and sends none in any other orientation. It then asks PlayManager to replay
		// and starts playback; with no PlayManager, startPlayback shows the retry message.
		@Override
		public void onClickReplay() {
			AppLogger.debug("PLAYER_PlayerViewComponent", "mPlayerViewListener.onClickReplay()");
			if (mPlayManager != null) {
				DeviceUtil.Orientation orientation = DeviceUtil.getOrientation(LineTvApplication.getAppContext());
				if (mPlayModel != null && mPlayModel.isTrailer) {
					if (orientation == DeviceUtil.Orientation.PORTRAIT) {
						Tracker.INSTANCE.sendEvent("onair", "player", "trailer_replay");
					} else if (orientation == DeviceUtil.Orientation.LANDSCAPE) {
						Tracker.INSTANCE.sendEvent("onair", "fullplayer", "trailer_replay");
					}
				}
				mPlayManager.replay();
			}
			startPlayback();
		}

		@Override
		public void onAdInfo(AdInfo adInfo) {
			if (mListener != null) {
				mListener.onAdInfo(adInfo);
			}
		}

		@Override
		public void onFinish() {
			if (mListener != null) {
				mListener.onFinish();
			}
		}

		@Override
		public void onPlayInfo(PlayInfo playInfo) {
			if (mListener != null) {
				mListener.onPlayInfo(playInfo);
			}
		}

		// Retrying is left to the host, which is notified only when a listener is set.
		@Override
		public void onRetryRequest() {
			if (mListener != null) {
				AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "requestRetry()", "requestRetry()", null);
				mListener.onRetry();
			}
		}

		// Forwards only while the view's current lock state reads UNLOCK at the moment of the
		// callback.
		@Override
		public void onLockChanged(boolean lockState) {
			if (mListener != null) {
				// LockState unlock일 때만 후킹
				if (mPlayerView.getLockState() == PlayerControllerView.LockState.UNLOCK) {
					mListener.onLockChanged(lockState);
				}
			}
		}

		@Override
		public void onAction() {
			if (mListener != null) {
				mListener.onAction();
			}
		}

		// The error is reported only while the view's network state is known and not Unavailable,
		// so failures during a disconnect are not reported; any failure while reporting is logged
		// and swallowed. After the teardown below, a retry message with the error code appended is
		// shown and the listener is told.
		@Override
		public void onError(PlayerErrorCode playerErrorCode) {

			AppLogger.debug("PLAYER_PlayerViewComponent", "onError(" + playerErrorCode + ")");

			try {
				if(mPlayerView.networkState != NetworkState.Unavailable && mPlayerView.networkState != NetworkState.Unknown){
					try{
						mPlayerErrorReport = new PlayerErrorReport();
						mPlayerErrorReport.playInfo = mPlayInfo;
						mPlayerErrorReport.playerErrorCode = playerErrorCode;

						// Two reports go out: the player error with the current PlayInfo, then a
						// codec-info report with no payload.
						ErrorReporter.INSTANCE.report(ErrorReportInfo.Type.Player, mPlayerErrorReport);

						ErrorReporter.INSTANCE.report(ErrorReportInfo.Type.CodecInfo,null);
					}catch(Exception e){
						AppLogger.error("Player", "PlayerError", e);
					}catch(Throwable e){
						AppLogger.error("Player", "PlayerError", e);
					}
				}
			}catch (Exception e){

			}

			playerErrorCode.ordinal();

			// The player is stopped and closed on every error. Release is skipped for TELVINEX
			// errors.
			stop();
			close();
			if (playerErrorCode.getType() != PlayerType.TELVINEX) {
				release();
			}
			String message = getResources().getString(R.string.Common_UnknowError);
			if (mPlayerView != null) {
				// With no type, the plain unknown-error text is shown with no code; for example, a
				// non-TELVINEX code 12 becomes the text followed by " (12)".
				if (playerErrorCode != null && playerErrorCode.getType() != null) {
					if (playerErrorCode.getType() == PlayerType.TELVINEX) {
						// TELVINEX codes are shown in hex and others in decimal; code 4098 appears
						// as "(0x1002)" or "(4098)".
						message += " (0x" + Integer.toHexString(playerErrorCode.getCode()) + ")";
					} else {
						message += " (" + playerErrorCode.getCode() + ")";
					}
				}

				AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayViewComponent", "onError()",
						"playerErrorCode.getPlayerErrorType() = " + playerErrorCode.getType()
								+ " playerErrorCode = " + playerErrorCode + "  real ErrorCode =  "
								+ playerErrorCode.getCode() + " errorMessage = " + message, null);

				mPlayerView.showMessage(Type.RETRY, Action.RETRY, message);
			}

			if (mListener != null) {
				mListener.onError(playerErrorCode);
			}

		}

		@Override
		public void onErrorReport() {
			if (mListener != null) {
				mListener.onErrorReport(mPlayerErrorReport);
			}
		}

		// Tells PlayManager that the item finished, lets the view show completion, then asks
		// PlayManager to play the next item. When the play model has a positive continue-watching
		// timestamp and the finished item was VOD, the resume indicator is shown and true is
		// passed as the first play argument; otherwise false is passed. The result returns to
		// onPrepared.
		@Override
		public void onPlayComplete(PlayInfo playInfo) {
			AppLogger.debug("PLAYER_PlayerViewComponent", "mPlayerViewListener.onPlayComplete()");
			if (mPlayManager != null) {
				// The try guards only the log line, which reads a play model that may be null.
				try {
					AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayViewComponent", "onPlayComplete()",
							" mPlayModel.continueWatchingTimeStamp = " + (mPlayModel != null ? "" + mPlayModel
									.continueWatchingTimeStamp : "null"), null);
				} catch (Exception e) {
				}
				mPlayManager.finishPlay(playInfo);
			}

			if (mPlayerView != null) {
				mPlayerView.onPlayComplete();
			}

			if (mPlayManager != null) {
				boolean isContinueWatchContent = false;//아래 연속 재생에서 이어보기 시간을 사용해야 하는지 체크하기 위한 변수.
				if (mPlayModel != null && mPlayModel.continueWatchingTimeStamp > 0
						&& playInfo.contentType == ContentType.VOD) {
					isContinueWatchContent = true;
					mPlayerView.showResume();
				}
				mPlayManager.play(isContinueWatchContent, -1, false, false, mPlayInfoListener);
			}
		}

		// STARTED arms live polling for live items and records play logs through sendPlayLog;
		// PAUSED, STOPPED or CLOSED cancel live polling for live items. On CLOSED or END, tablets
		// hide the menu for the current item, and ads tell the view that the ad ended. Every
		// exception in this last part is swallowed.
		@Override
		public void onPlayState(PlayInfo playInfo, PlayState playerState) {
			if (playerState == PlayState.STARTED) {
				// Playing
				if (playInfo != null && playInfo.contentType == ContentType.LIVE) {
					startLiveFinishPolling();
				}

				sendPlayLog(playInfo);

			} else if (playerState == PlayState.PAUSED || playerState == PlayState.STOPPED || playerState == PlayState.CLOSED) {
				if (playInfo != null && playInfo.contentType == ContentType.LIVE) {
					// Live는 polling 중지
					stopLiveFinishPolling();
				}
			}

			if (playerState == PlayState.CLOSED || playerState == PlayState.END) {
				try {

				// isCurrentPlay keeps callbacks from an item that is no longer current from
				// touching the menu.
				if (mPlayManager != null && playInfo != null && mPlayManager.isCurrentPlay(playInfo)) {
					if (mPlayerView != null) {
						if (mActivity instanceof EndTopActivity) {
							if (!((EndTopActivity) mActivity).isSkipping) {
								if (LineTvApplication.isTablet()) {
									mPlayerView.hideMenu();

									if (playInfo.contentType == ContentType.VOD) {
										// On tablets, a VOD item that closes or ends records its
										// clip number as the host's endDataHelper position, which
										// sendPlayLog later reads.
										if (((EndTopActivity) mActivity).endDataHelper != null) {
											((EndTopActivity) mActivity).endDataHelper.position = mPlayModel.clipNo;
										}
									}
								}
								if (((EndTopActivity) mActivity).isSkipping) {
									((EndTopActivity) mActivity).isSkipping = false;
								}
							}

						} else {
							if (LineTvApplication.isTablet()) {
								mPlayerView.hideMenu();
							}
						}

					}
				}
				if (mPlayerView != null && mPlayManager != null && playInfo != null && playInfo.contentType == ContentType.ADVERTISEMENT) {
					if (LineTvApplication.isTablet()) {
						// The ad play time is copied from the stats only at END, so a CLOSED ad
						// leaves the earlier value; getAdLastPlaytime returns it.
						if(playerState == PlayState.END && mStatsCollector != null && mStatsCollector.adStats != null){
							mPlayerView.adLastPlaytime = (int)mStatsCollector.adStats.playTime;
						}
						mPlayerView.onAdEnded();
					} else {
						if (mActivity instanceof EndTopActivity) {
							if (((EndTopActivity) mActivity).isSupportAd) {
								if(playerState == PlayState.END && mStatsCollector != null && mStatsCollector.adStats != null){
									mPlayerView.adLastPlaytime = (int)mStatsCollector.adStats.playTime;
								}
								mPlayerView.onAdEnded();
							}
						}
					}
				}
				}catch (Exception e){

				}
			}
		}

		// Only when PlayManager allows a quality change for this item does it play again at the
		// chosen index, with continue-watching and retry off; onPrepared then handles the result.
		@Override
		public void onQualityChanged(PlayInfo playInfo, int qualityIndex, boolean showProgress) {
			AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayViewComponent", "onQualityChanged()",
					"mPlayerViewListener.onQualityChanged() selectedQualityIndex=" + qualityIndex, null);
			if (mPlayManager != null && mPlayManager.canChangeQuality(playInfo)) {
				// 현재 PlayInfo에 사용 가능 여부를 먼저 검사한다.
				mPlayManager.play(false, qualityIndex, showProgress, false, mPlayInfoListener);
			}

		}

		// Sends the impression log only for ads at playback position 0 or -1, so an ad that
		// resumes partway does not send it again. The cast relies on ADVERTISEMENT items being
		// AdInfo, and any failure is swallowed.
		@Override
		public void onImpression(PlayInfo playInfo) {
			if (playInfo != null && playInfo.contentType == ContentType.ADVERTISEMENT) {
				try {
					if (mPlayerView != null) {

						if (mPlayerView.getPlaybackPosition() == 0 || mPlayerView.getPlaybackPosition() == -1) {
							ApiManager.sendAdLog(((AdInfo) playInfo).logUrl, AdLogType.AD_LOG_IMPRESSION);
						}
					}
				} catch (Exception e) {

				}
			}
		}

		// AD_LOG alarms send the alarm's event name and value to the ad's log URL, with failures
		// logged. START_PROXY alarms start PlayManager's proxy, only for items on the PD player
		// path. Any other kind is ignored.
		@Override
		public void onAlarm(PlayInfo playInfo, PlayerAlarmInfo playerAlarmInfo, int depth) {
			if (playerAlarmInfo == null) {
				AppLogger.warn("PLAYER_PlayerViewComponent",
						"mPlayerViewListener.onAlarm() : playerAlarmInfo is null");
				return;
			}
			AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayViewComponent", "onAlarm()", "streamingType(onAlarm) =  "
					+ playInfo.contentType.playerPath, null);
			if (playerAlarmInfo.kind == PlayerAlarmInfo.Kind.AD_LOG) {
				AppLogger.debug("PLAYER_PlayerViewComponent",
						"mPlayerViewListener.onAlarm() : AD_LOG // playerAlarmInfo.callUrl="	+ playerAlarmInfo);
				try {
					ApiManager.sendAdLogWithEvent(((AdInfo) playInfo).logUrl, playerAlarmInfo.eventName, playerAlarmInfo.eventValue);
				} catch (Exception e) {
					AppLogger.error("[AdLogError]", "Ad SendLogError : ", e);
				}
			} else if (playerAlarmInfo.kind == PlayerAlarmInfo.Kind.START_PROXY && mPlayManager != null && playInfo != null
					&& playInfo.contentType.playerPath == PlayerPath.PD ) {
				mPlayManager.startProxy(playInfo);
			}
		}

		// Sends the skip log, ignoring failures, removes the ad from PlayManager and goes on
		// playing, passing the ad's isContinuous flag as the first play argument.
		@Override
		public void onSkipAd(AdInfo adInfo) {
			AppLogger.debug("PLAYER_PlayerViewComponent", ".skipAdvertisement() : adplayInfo=" + adInfo);

			try {
				ApiManager.sendAdLog(adInfo.logUrl, AdLogType.AD_LOG_SKIP);
			} catch (Exception e) {

			}

			if (mPlayManager != null) {

				mPlayManager.clearAd(adInfo);
				mPlayManager.play(adInfo.isContinuous, -1, false, false, mPlayInfoListener);
			}
		}

		@Override
		public void onVolume(int volume) {
			if (mListener != null) {
				mListener.onVolume(volume);
			}
		}

		@Override
		public void onBrightness(float brightness) {
			if (mListener != null) {
				mListener.onBrightness(brightness);
			}
		}

		// Starts playback first. If the play model carries an event URL, an EndTopActivity host
		// shows a popup 2.5 seconds later: a URL with the deep-link prefix checked below gets the
		// event popup with that link, the value stickerSendFail gets no popup, and any other value
		// gets the error popup.
		@Override
		public void onClipLink() {
			startPlayback();
			try {

				if (mPlayModel != null && !TextUtils.isEmpty(mPlayModel.eventUrl)) {
					//오디언스 에벤트가 존재 할 경우
					final String eventUrl = mPlayModel.eventUrl;

					// The URL is copied into a final local beforehand, so the delayed task uses it
					// even if mPlayModel changes or is cleared during the delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							Activity activity = mActivity;
							EndTopActivity endTopActivity = null;
							// The host is read again when the delay ends, so a null host or one
							// that is not an EndTopActivity makes the task do nothing.
							if (mActivity != null && activity != null && activity instanceof EndTopActivity) {
								endTopActivity = (EndTopActivity) mActivity;
							}
							if (endTopActivity == null) {
								return;
							}

							if (eventUrl.startsWith("line://")) {//라인 스티커 딥링크
								endTopActivity.showPopup(eventUrl, R.string.Popup_Event_Title, R.string.Popup_Event_Contents, R.string.Popup_Event_button);
							} else if (!eventUrl.equals("stickerSendFail")) {
								endTopActivity.showPopup(null, R.string.Popup_Event_Error, R.string.Popup_Event_ErrorMsg, R.string.Popup_Event_button);
							}

						}
					}, 2500L);

				}

			} catch (Exception e) {

			} catch (Throwable e) {

			}
		}

		// Cancels any earlier watch-later request, so only the latest result reaches the view,
		// then notifies the listener and adds the clip. The view shows success, or already-added
		// when the error is a return error with the clip-exists reason. In either case the
		// watch-later state is updated with the type code.
		@Override
		public void onWatchLater(final PlayInfo playInfo, final int typeCode) {
			if (mPendingRequest != null) {
				ApiManager.cancelRequest(mPendingRequest);
			}

			if (mListener != null) {
				mListener.onWatchLater(playInfo);
			}

			mPendingRequest = ApiManager.addWatchLater(playInfo.clipId, new ApiCallback<WatchLaterResult>() {
				@Override
				public void onResult(ApiError apiError, ApiResponse<WatchLaterResult> watchLaterResult) {
					// Cleared first, so a later request does not try to cancel a request that has
					// already finished.
					mPendingRequest = null;
					if (mPlayerView != null) {
						boolean isSuccess = apiError.isSuccess();
						boolean isAlreadyAdded = false;
						if (apiError == ApiError.E_API_RETURN_ERROR && watchLaterResult.error != null && watchLaterResult.error.resultCode == ApiResultCode.Reason.WATCH_LATER_ADD_CLIP_EXIST_EXCEPTION) {
							isAlreadyAdded = true;
						}
						mPlayerView.showWatchLaterResult(isSuccess, isAlreadyAdded);
						if (isSuccess == true || isAlreadyAdded == true) {
							ApiManager.updateWatchLater(playInfo.clipId, typeCode);
						}
					}
				}
			});
		}
	};

	/**
	 * Instances built in code fill their parent; inflated ones keep the layout from their
	 * attributes.
	 */
	public PlayerViewComponent(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initView();
	}

	public PlayerViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	/**
	 * Clears the listener and stops both timers before the dialog, PlayManager and PlayerView are
	 * released, so timer ticks and listener calls stop before teardown. The view and PlayInfo
	 * listener fields are nulled as well, and nothing here sets them again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "onDetachedFromWindow()");

		mListener = null;
		stopBeforeLiveFinishPolling();
		stopLiveFinishPolling();
		if (mContinueWatchingDialog != null) {
			if (mContinueWatchingDialog.isShowing()) {
				mContinueWatchingDialog.dismiss();
			}
			mContinueWatchingDialog = null;
		}
		if (mPlayManager != null) {
			mPlayManager.release();
			mPlayManager = null;
		}
		if (mPlayerView != null) {
			mPlayerView.setListener(null);
			removeView(mPlayerView);
			mPlayerView = null;
		}

		mPlayerViewListener = null;
		mClipModel = null;
		mPlayModel = null;
		mPlayInfo = null;
		mPendingRequest = null;
		mPlayInfoListener = null;

		// Unregistering a receiver that was never registered throws, which happens if registration
		// failed in initView; it is caught and logged.
		try {
			getContext().unregisterReceiver(mConnectivityListener);
			mConnectivityListener = null;
		} catch (Exception e) {
			AppLogger.debug("PLAYER_PlayerViewComponent",
					"Failed to unregister State Broadcast Receiver! (CONNECTIVITY_ACTION)");
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Runs from both constructors: sets the black background, creates a PlayerView wired to
	 * mPlayerViewListener, and registers the connectivity receiver on the view's context. A failed
	 * registration is only logged, and network changes then reach the view only through
	 * onNetworkStateChanged.
	 */
	private void initView() {
		setBackgroundColor(Color.BLACK);

		mPlayerView = new PlayerView(getContext());
		mPlayerView.setListener(mPlayerViewListener);
		addView(mPlayerView);

		try {
			getContext().registerReceiver(mConnectivityListener,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			AppLogger.debug("PLAYER_PlayerViewComponent",
					"Failed to register State Broadcast Receiver! (CONNECTIVITY_ACTION)");
		}
	}

	/**
	 * Acts only when PlayManager reports no next content and a listener is set. The listener is
	 * told, and when the AUTO_PLAY preference (default true) is off, the view also shows its end
	 * screen.
	 */
	private void checkHasNextContent() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "checkHasNextContent()");
		boolean isAutoPlay = PreferenceUtil.getBoolean(getContext(), "AUTO_PLAY", true);
		if (mPlayManager != null && mPlayManager.hasNextContent() == false && mListener != null) {
			mListener.onNextContentMissing();
			if (isAutoPlay == false && mPlayerView != null) {
				mPlayerView.showEndScreen();
			}
		}
	}

	/**
	 * Decides how a readied VOD item starts. With continue-watching enabled, a positive timestamp
	 * and a non-continuous item, the resume position becomes the timestamp times 1000 when
	 * startPosition is 0 (90 becomes 90000), and startPosition otherwise. Unless the dialog is
	 * disabled or blocked, playback pauses and the dialog opens; otherwise the view restores its
	 * current position and plays. Without those conditions the view simply plays.
	 */
	private void onPlayInfoReady(PlayInfo playInfo) {

		// Setting이 'ON'이고 시작 시점 정보가 있으면 resume인지 물어본다.
		if (Settings.isContinueWatchingEnabled() && playInfo.playModel != null && playInfo.playModel.continueWatchingTimeStamp > 0 && playInfo.isContinuous == false) {
			if (mPlayerView != null) {
				if (playInfo.startPosition == 0) {
					mPlayerView.setResumePosition(playInfo.playModel.continueWatchingTimeStamp * 1000);
				} else {
					mPlayerView.setResumePosition(playInfo.startPosition);
				}

			}
			AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "continueWatchingProcess()",
					"이어보기 시간: continueWatchingTimeStamp" + playInfo.playModel.continueWatchingTimeStamp, null);
			//아래 조건은 Setting설정 상태를 참고해 이어보기 다이얼로그를 출력하지 않는다.
			if (!Settings.isContinueWatchingDialogDisabled() && !mIsBlockedContinueWatching) {
				pause();

				// A dialog already held is not shown again, so a second ready call while it is
				// open adds none.
				if (mContinueWatchingDialog == null) {

					mContinueWatchingDialog = new ContinueWatchingDialog(getContext(), ContinueWatchingDialog.Mode.CONTINUE_WATCHING);
					mContinueWatchingDialog.setCanceledOnTouchOutside(false);
					mContinueWatchingDialog.setButtonListener(new ContinueWatchingDialog.ButtonListener() {
						@Override
						public void onClick(Dialog dialog, int position) {
							// Either closing path turns the dialog off for later items, which then
							// take the direct-resume branch, and then restores the saved play
							// state.
							Settings.setContinueWatchingDialogDisabled(true);

							if (mContinueWatchingDialog != null && mContinueWatchingDialog.isShowing()) {
								mContinueWatchingDialog.cancel();
								mContinueWatchingDialog.dismiss();
								mContinueWatchingDialog = null;
							}

							restorePlayState();
						}
					});

					mContinueWatchingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								switch (keyCode) {
								case KeyEvent.KEYCODE_BACK:
									Settings.setContinueWatchingDialogDisabled(true);
									if (mContinueWatchingDialog != null && mContinueWatchingDialog.isShowing()) {
										mContinueWatchingDialog.cancel();
										mContinueWatchingDialog.dismiss();
										mContinueWatchingDialog = null;
									}

									restorePlayState();
									break;
								}
							}
							// Returns false so the dialog still handles the key itself after this
							// listener has run.
							return false;
						}
					});

					mContinueWatchingDialog.show();

				}
			} else {

				mPlayerView.restorePosition(mPlayerView.getPlaybackPosition());
				mPlayerView.onPlayReady();
			}

		} else {
			mPlayerView.onPlayReady();
		}
	}

	/**
	 * Non-null only while a dialog exists; it is cleared when the dialog closes and on detach.
	 */
	ContinueWatchingDialog mContinueWatchingDialog = null;

	// ▶ Polling ---------------------------------------------------------------
	private void startLiveFinishPolling() {
		// Arms the check only for ON_AIR_TOP clips. Removing message 0 first keeps a single
		// pending tick, so the repeated calls from onPrepared, onPlayState and the handler restart
		// the 60-second wait instead of stacking ticks.
		AppLogger.debug("PLAYER_PlayerViewComponent", "startLiveFinishPollingTimer() : " + mClipModel);
		if (mClipModel != null && mClipModel.airType == ClipAirType.ON_AIR_TOP) { // 라이브가 아니면 polling 필요 없음.
			mLiveFinishPollingTimer.removeMessages(0);
			mLiveFinishPollingTimer.sendEmptyMessageDelayed(0, 60 * 1000);
		}
	}

	/**
	 * When showMessage is true, a host is set and trailerClipNo is positive, the number is stored
	 * in the host's endDataHelper.index and in mTrailerClipNo, and no message is shown. Otherwise
	 * the given live message is shown, or the not-started-yet text when it is null. The message is
	 * remembered in every case, and one tick is armed 60 seconds out.
	 */
	public void startBeforeLiveFinishPolling(String liveMessage, boolean showMessage, int trailerClipNo) {
		AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "startBeforeLiveFinishPollingTimer()",
				"init  : " + showMessage + "  trailerClipNo : " + trailerClipNo + " mTrailerClipNo :"
						+ mTrailerClipNo, null);
		if (showMessage) {
			if (mPlayerView != null) {
				if (mActivity != null && trailerClipNo > 0) {
					((EndTopActivity) mActivity).endDataHelper.index = trailerClipNo;
					mTrailerClipNo = trailerClipNo;
				} else if (liveMessage != null) {
					mPlayerView.showMessage(Type.NONE, liveMessage);
				} else {
					mPlayerView.showMessage(Type.NONE, Action.WAIT,
							getResources().getString(R.string.Player_OnAirStartYet));
				}
			}
		}

		mLiveMessage = liveMessage;

		mLiveBeforePollingTimer.removeMessages(0);
		mLiveBeforePollingTimer.sendEmptyMessageDelayed(0, 60 * 1000);
	}

	/**
	 * Public so the host can end pre-live polling; it also runs on detach and when the clip goes
	 * LIVE.
	 */
	public void stopBeforeLiveFinishPolling() {
		mLiveBeforePollingTimer.removeMessages(0);
	}

	private void stopLiveFinishPolling() {
		mLiveFinishPollingTimer.removeMessages(0);
	}

	// ▶ type ---------------------------------------------------------------
	private boolean checkLiveStatus(LiveStatus liveStatus, ClipModel moveClipDetail) {
		// Returns true when playback may continue: for a null status, or for LIVE, which also
		// clears mIsLiveFinished. PREPARE_CLIP, MOVE_TO_CLIP, LIVE_END and NOT_AVAILABLE_LIVE show
		// a wait message. These and UPCOMING then mark the live finished, stop the live-finish
		// timer and return false. moveClipDetail is only logged.
		AppLogger.debug("PLAYER_PlayerViewComponent", "checkLiveStatus() liveStatus=" + liveStatus
				+ ",   moveClipDetail=" + moveClipDetail + ",  mIsLiveFinished=" + mIsLiveFinished);
		if (liveStatus == null) {
			return true;
		}

		switch (liveStatus) {
		case PREPARE_CLIP:
			mPlayerView.showMessage(Type.NONE, Action.WAIT,
					getResources().getString(R.string.Player_Prepare_Clip));
			break;
		case MOVE_TO_CLIP:
		case LIVE_END:
		case NOT_AVAILABLE_LIVE:
			mPlayerView.showMessage(Type.NONE, Action.WAIT,
					getResources().getString(R.string.Player_OnAirStartEnd));
			break;
		case LIVE:
			mIsLiveFinished = false;
			return true;
		case UPCOMING:

			break;
		}
		mIsLiveFinished = true;
		stopLiveFinishPolling();

		AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "checkLiveStatus()",
				"checkLiveStatus  : " + liveStatus + " ((EndTopActivity)mActivity).mEndDataStorage.trailerClipNo :"
						+ ((EndTopActivity) mActivity).endDataHelper.index, null);

		// An UPCOMING clip closes and releases the player unless it is started or paused, so an
		// item that is running keeps playing.
		if (liveStatus == LiveStatus.UPCOMING) {
			if (mPlayerView.getPlayState() != PlayState.STARTED && mPlayerView
					.getPlayState() != PlayState.PAUSED) {
				close();
				release();
			}
		}

		return false;
	}

	private boolean checkBeforeLiveStatus(LiveStatus liveStatus, ClipModel moveClipDetail) {
		// Runs from the pre-live timer. PREPARE_CLIP, MOVE_TO_CLIP and NOT_AVAILABLE_LIVE show a
		// wait message and mark the live finished; LIVE_END and UPCOMING mark it finished, and
		// UPCOMING closes and releases a player that is not started or paused. LIVE clears the
		// flag, swaps timers, and tells the host to switch to the ABS player and that the live
		// started, returning true. No other branch stops the pre-live timer, so polling goes on.
		AppLogger.debug("PLAYER_PlayerViewComponent",
				"checkBeforeLiveStatus() liveStatus=" + liveStatus + ",   moveClipDetail=" + moveClipDetail
						+ ",  mIsLiveFinished=" + mIsLiveFinished);
		if (liveStatus == null) {
			return true;
		}

		AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "checkLiveStatus()",
				"checkBeforeLiveStatus: mPlayerView.getPlayState() :  liveStatus : " + liveStatus + mPlayerView
						.getPlayState(), null);

		switch (liveStatus) {
		case PREPARE_CLIP:
			mPlayerView.showMessage(Type.NONE, Action.WAIT,
					getResources().getString(R.string.Player_Prepare_Clip));

			mIsLiveFinished = true;

			if (liveStatus == LiveStatus.UPCOMING) {
				if (mPlayerView.getPlayState() != PlayState.STARTED && mPlayerView
						.getPlayState() != PlayState.PAUSED) {
					close();
					release();
				}
			}

			break;
		case MOVE_TO_CLIP:
		case NOT_AVAILABLE_LIVE:
			mPlayerView.showMessage(Type.NONE, Action.WAIT,
					getResources().getString(R.string.Player_OnAirStartEnd));
			mIsLiveFinished = true;

			if (liveStatus == LiveStatus.UPCOMING) {
				if (mPlayerView.getPlayState() != PlayState.STARTED && mPlayerView
						.getPlayState() != PlayState.PAUSED) {
					close();
					release();
				}
			}

			break;
		case LIVE:
			mIsLiveFinished = false;
			// 라이브가 시작되면 라이브 종료 체크 타이머로 전환한다.
			stopBeforeLiveFinishPolling();
			startLiveFinishPolling();

			((EndTopActivity) mActivity).changePlayer(PlayerPath.ABS, false, false);
			((EndTopActivity) mActivity).onLiveStart();

			return true;
		case LIVE_END:
		case UPCOMING:
			mIsLiveFinished = true;

			if (liveStatus == LiveStatus.UPCOMING) {
				if (mPlayerView.getPlayState() != PlayState.STARTED && mPlayerView
						.getPlayState() != PlayState.PAUSED) {
					close();
					release();
				}
			}

			break;
		}
		return false;
	}

	// ▶ api ---------------------------------------------------------------
	public void onVolumeChanged(int volume) {
		AppLogger.debug("PLAYER_PlayerViewComponent", "onVolumeChanged(" + volume + ")");
		if (mPlayerView != null) {
			mPlayerView.setVolume(volume);
		}
	}

	public void onBrightnessChanged(float brightness) {
		AppLogger.debug("PLAYER_PlayerViewComponent", "onBrightnessChanged(" + brightness + ")");
		if (mPlayerView != null) {
			mPlayerView.setBrightness(brightness);
		}
	}

	/**
	 * The stored host is cast to EndTopActivity, without a type check, by the live-status checks,
	 * setPlayModel and longTimeRestoreState, so those paths need such a host.
	 */
	public void setActivity(Activity activity) {
		mActivity = activity;
		setPlayViewActivity(activity);
	}

	public void setPlayViewActivity(Activity activity) {
		if (mPlayerView != null) {
			mPlayerView.activity = activity;
		}
	}

	/**
	 * Passes the flag on to the view and keeps a copy here for the playback guards.
	 */
	public void setPlayerViewStopped(boolean isStopped) {
		mIsStopped = isStopped;
		if (mPlayerView != null) {
			mPlayerView.setStopped(isStopped);
		}
	}

	/**
	 * Runs this view's onConfigurationChanged only for a non-null config, but always hands the
	 * config, even a null one, to the PlayerView.
	 */
	public void setConfiguration(Configuration newConfig) {
		if (newConfig != null) {
			onConfigurationChanged(newConfig);
		}
		if (mPlayerView != null) {
			mPlayerView.applyConfiguration(newConfig);
		}
	}

	/**
	 * Takes effect at the next setupPlayManager, which passes it to PlayManager.init.
	 */
	public void setUseLastPlaytime(boolean useLastPlaytime) {
		mUseLastPlaytime = useLastPlaytime;
	}

	/**
	 * Read by onPlayInfoReady to skip the continue-watching dialog.
	 */
	public void setContinueWatchingBlocked(boolean blocked) {
		mIsBlockedContinueWatching = blocked;
	}

	public void setPlayStatsInfoCollector(PlayStatsCollector statsCollector) {
		if (mPlayerView != null) {
			mPlayerView.setStatsCollector(statsCollector);
		}
		mStatsCollector = statsCollector;
	}

	/**
	 * Only the two models are dropped; PlayManager and the view keep their state.
	 */
	public void clearModels() {
		mClipModel = null;
		mPlayModel = null;
	}

	/**
	 * Must come before setPlayModel, which returns false without a clip model; its airType also
	 * decides whether live-finish polling arms.
	 */
	public void setClipModel(ClipModel clipModel) {
		AppLogger.debug("PLAYER_PlayerViewComponent", "setClipModel(" + clipModel + ")");
		mClipModel = clipModel;
		if (mPlayerView != null) {
			mPlayerView.setClipModel(clipModel);
		}
	}

	public void setLiveStartDate(Date date) {
		if (mPlayerView != null) {
			mPlayerView.setLiveStartDate(date);
		}
	}

	/**
	 * Needs a clip model, and without one returns false and keeps the old play model. Otherwise it
	 * clears DataStore, stores the model and, when the model has a live status, runs
	 * checkLiveStatus. A non-playable UPCOMING live whose host trailer index is positive switches
	 * the host to the TRAILER player. Only a playable result sets up PlayManager: LIVE returns
	 * true and sets it up, while UPCOMING returns false and leaves mPlayManager as it was.
	 */
	public boolean setPlayModel(PlayModel playModel) {
		AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "setPlayModel()", "", null);
		if (mClipModel == null) {
			return false;
		}

		DataStore.INSTNACE.clear();

		mPlayModel = playModel;

		AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "setPlayModel()",
				"PlayerViewComponent:2.재생 정보를 담고있는 PlayModel을 Setting = " + mPlayModel, null);

		boolean playable = true;

		if(playable 
				&& mPlayModel != null
				){
			if(mPlayModel.liveStatus != null) {
				playable = checkLiveStatus(mPlayModel.liveStatus, mPlayModel.moveClipModel);
				if (!playable) {//false 인 경우
					int trailerClipNo = ((EndTopActivity) mActivity).endDataHelper.index;

					if (mPlayModel.liveStatus == LiveStatus.UPCOMING) {
						AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "setPlayModel()",
								"trailer Video request !!!!!! = " + trailerClipNo, null);

						if (trailerClipNo > 0) {
							((EndTopActivity) mActivity)
									.changePlayer(PlayerPath.TRAILER, false, false);
						}
					}
				}
			}

			AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "setPlayModel()", "checkLiveStatus = "+playable,null);

		}

		if (playable) {
			setupPlayManager();
		}

		return playable;
	}

	/**
	 * Reuses an existing PlayManager and re-inits it with the current models. The host's
	 * pdRequested flag is passed as the seek-display argument and then reset, so it applies to one
	 * setup only. With either model missing, nothing changes and false is returned; setPlayModel
	 * does not read the return value.
	 */
	private boolean setupPlayManager() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "setPlayManager()");
		if (mClipModel != null && mPlayModel != null) {
			if (mPlayManager == null) {
				mPlayManager = new PlayManager();
			}
			boolean seekDisplay = false;
			if (mActivity != null && mActivity instanceof EndTopActivity) {
				seekDisplay = ((EndTopActivity) mActivity).pdRequested;
			}

			mPlayManager.init(mClipModel, mPlayModel, false, mUseLastPlaytime, seekDisplay);



			if (seekDisplay) {
				if (mActivity != null && mActivity instanceof EndTopActivity) {
					((EndTopActivity) mActivity).pdRequested = false;
				}
			}

			AppLogger.debug("PLAYER_PlayerViewComponent", "setPlayManager() : return true");

			return true;
		} else {
			AppLogger.warn("PLAYER_PlayerViewComponent",
					"setPlayManager() : (mClipModel != null)=" + (mClipModel != null) + " && (mPlayModel != null)="
							+ (mPlayModel != null));
		}
		AppLogger.debug("PLAYER_PlayerViewComponent", "setPlayManager() : return false");
		return false;
	}

	/**
	 * Read by the next startPlayback.
	 */
	public void setIsRetry(boolean mIsRetry) {
		this.mIsRetry = mIsRetry;
	}

	/**
	 * Does nothing while stopped. With auto-play on it starts playback; otherwise only the play
	 * button is shown, until startPlayback runs from replay, a clip link or a restore.
	 */
	public void startPlay() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "startPlay()");
		AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "startPlay()",
				"PlayerViewComponent:3.재생 준비작업 및 재생을 시작한다.=  \" + mIsConinueWatching", null);

		if (mIsStopped) {

		} else {
			if (mIsAutoPlay) {
				AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "startPlay()",
						"PlayerViewComponent:3-1.play.", null);
				startPlayback();
			} else {
				if (mPlayerView != null) {
					AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "startPlay()",
							"PlayerViewComponent:3-2.block From play.", null);
					mPlayerView.showPlayButton();
				}
			}
		}
	}

	public void showPlayButton() {
		if (mPlayerView != null) {
			mPlayerView.showPlayButton();
		}
	}

	/**
	 * Reloads auto-play from Settings, lets the view prepare the restore and reads its last saved
	 * state. A null or NULL state shows the play button, NONE does nothing, and any other state
	 * restarts playback through PlayManager.
	 */
	public void restorePlayState() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "restorePlayState()");

		mIsAutoPlay = Settings.isAutoPlayEnabled();
		AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "restorePlayState()",
				"isEnableAutoPlay " + mIsAutoPlay + "playerView" + mPlayerView, null);

		if (mPlayerView != null) {
			mPlayerView.prepareRestore();

			AppLogger.debug("PLAYER_PlayerViewComponent",
					"restorePlayState() : mPlayerView.getLastPlayerState()=" + mPlayerView.getLastPlayerState());

			AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "restorePlayState()",
					"mPlayerView.getLastPlayerState()=" + mPlayerView.getLastPlayerState(), null);
			PlayState lastState = mPlayerView.getLastPlayerState();
			if (lastState == null || lastState == PlayState.NULL) {
				showPlayButton();
			} else {

				if (lastState != PlayState.NONE) {
					startPlayback();
				}

			}
		} else {
			AppLogger.warn("PLAYER_PlayerViewComponent",
					"restorePlayState() : mPlayerView is null");
		}

	}

	/**
	 * Stores pdRequested on the host, where setupPlayManager reads it later, and reloads
	 * auto-play. The view's current position is kept as lastPlayTime and as the restore position.
	 * The EndTopActivity host is then asked to change player with the restore flag set: to its
	 * current path, or to PD when pdRequested is true.
	 */
	public void longTimeRestoreState(boolean pdRequested, boolean backgroundAudio) {
		((EndTopActivity) mActivity).pdRequested = pdRequested;
		mIsAutoPlay = Settings.isAutoPlayEnabled();

		AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "longTimeRestoreState()",
				" isEnableAutoPlay " + mIsAutoPlay, null);
		if (mPlayerView != null) {
			mPlayerView.prepareRestore();

			AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "longTimeRestoreState()",
					"isEnableAutoPlay " + mIsAutoPlay, null);
			PlayState playState = mPlayerView.getLastPlayerState();
			int lastPlayTime = mPlayerView.getPlaybackPosition();

			mPlayerView.lastPlayTime = lastPlayTime;

			AppLogger2.log(AppLogger2.LogTag.PLAYER_LOG, "PlayerViewComponent", "longTimeRestoreState()",
					"lastPlayTime = " + lastPlayTime + "longTimeRestoreState() playState = "
							+ playState, null);

			if (mActivity != null && mActivity instanceof EndTopActivity) {
				mPlayerView.restorePosition(lastPlayTime);
				if (!pdRequested) {
					((EndTopActivity) mActivity).changePlayer(((EndTopActivity) mActivity).getPlayerPath(), backgroundAudio, true);
				} else {
					((EndTopActivity) mActivity).changePlayer(PlayerPath.PD, backgroundAudio, true);
				}
			} else {
				AppLogger.error("PLAYER_RESUM", "mActivity is null !");
			}
		} else {
			AppLogger.warn("PLAYER_PlayerViewComponent",
					"restorePlayState() : mPlayerView is null");
		}

	}

	/**
	 * Saves the state that restorePlayState and longTimeRestoreState read back through
	 * getLastPlayerState.
	 */
	public void savePlayState() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "savePlayState()");
		if (mPlayerView != null) {
			mPlayerView.savePlayerState();
		} else {
			AppLogger.warn("PLAYER_PlayerViewComponent", "savePlayState() : mPlayerView is null");
		}
	}

	public void setLastPlayerState(PlayState state) {
		mPlayerView.setLastPlayerState(state);
	}

	/**
	 * Trailers get no resume indicator; a missing view or play model is skipped.
	 */
	public void resumeIfNotTrailer() {
		if (mPlayerView != null && mPlayModel != null && !mPlayModel.isTrailer) { // 트레일러가 아니면
			// 이어보기 표시
			mPlayerView.showResume();
		}
	}

	public void setPlayerViewComponentListener(PlayerViewComponentListener listener) {
		mListener = listener;
	}

	/**
	 * Needs the PlayManager that setPlayModel builds, and without it shows a retry message.
	 * Otherwise it lifts the auto-play block even while stopped. When not stopped, it prepares the
	 * view, shows the error report view and asks PlayManager to play with quality index -1 and the
	 * continue-watching and retry flags; the result returns to onPrepared.
	 */
	private void startPlayback() {
		if (mPlayManager == null) {
			AppLogger.error("PLAYER_PlayerViewComponent",
					"startPlay() : mPlayManager is null (You must set ClipModel, PlayModel and AdInfo.)");
			if (mPlayerView != null) {
				mPlayerView.showMessage(Type.RETRY, Action.RETRY,
						getResources().getString(R.string.Common_UnknowError));
			}
			return;
		}

		mIsAutoPlay = true; // 자동재생 블럭 해제

		if (mIsStopped) {
			AppLogger.error("PLAYER_PlayerViewComponent", "startPlay() : Activity is stopped");
		} else {
			if (mPlayerView != null) {
				mPlayerView.prepareView();
			}
			if (getPlayerErrorReportView() != null) {
				getPlayerErrorReportView().setVisibility(VISIBLE);
			}

			mPlayManager.play(mIsConinueWatching, -1, false, mIsRetry, mPlayInfoListener);
		}
	}

	public void pause() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "pause()");
		if (mPlayerView != null) {
			mPlayerView.pause();
		}
	}

	/**
	 * stop and close act only on the view, while release also stops the live streamers and the
	 * live-finish timer.
	 */
	public void close() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "close()");
		if (mPlayerView != null) {
			mPlayerView.close();
		}
	}

	public void stop() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "stop()");
		if (mPlayerView != null) {
			mPlayerView.stop();
		}

	}

	public void release() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "release()");
		if (mPlayerView != null) {
			mPlayerView.release();
		}
		stopLiveStreamers();
	}

	/**
	 * Stops PlayManager's live streamers and removes every streamer listener, swallowing failures.
	 * The live-finish timer is stopped even when there is no PlayManager.
	 */
	public void stopLiveStreamers() {
		stopLiveFinishPolling();

		try {
			if (mPlayManager != null) {
				LiveStreamerMgr.INSTANCE.allStop(mPlayManager.liveStreamers);
				LiveStreamerListener.removeAllLiveStreamerManagerListener();
			}
		} catch (Exception e) {

		}
	}

	public void clearPlayerView() {
		if (mPlayerView != null) {
			mPlayerView.clear();
		}
	}

	/**
	 * Drops the models and the PlayManager reference, resets the view and clears DataStore.
	 * setClipModel and then setPlayModel must run again before startPlayback can play.
	 */
	public void viewInitialize() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "viewInitialize()");

		mClipModel = null;
		mPlayModel = null;
		mPlayManager = null;

		if (mPlayerView != null) {
			mPlayerView.reset();
		}

		DataStore.INSTNACE.clear();
	}

	public void showErrorMessage(ApiError apiError, ApiResultCode.Reason reason, String message) {
		AppLogger.debug("PLAYER_PlayerViewComponent", "showErrorMessage(" + apiError + ")");

		if (mPlayerView != null) {
			mPlayerView.showError(apiError, reason, message);
		}
	}

	public void applyOption(PlayerOption.Item item, int value) {
		if (mPlayerView != null) {
			mPlayerView.setOption(item, value);
		}
	}

	/**
	 * Also public so the host can push a state; the view's stored network state then decides
	 * whether onError sends reports.
	 */
	public void onNetworkStateChanged(NetworkState networkState) {
		AppLogger.debug("PLAYER_PlayerViewComponent",
				"onNetworkStateChanged(" + networkState + ") isMobileConnected="
						+ NetworkUtil.isMobileConnected() + ",  isWifiConnected="
						+ NetworkUtil.isWifiConnected()
						+ ", isNetworkAvailable=" + NetworkUtil.isNetworkAvailable());
		if (mPlayerView != null) {
			mPlayerView.setNetworkState(networkState);
		}
	}

	/**
	 * Every key event goes to the PlayerView while it exists, bypassing LinearLayout's own
	 * dispatch; after detach the default dispatch applies.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLogger.debug("PLAYER_PlayerViewComponent", "dispatchKeyEvent(" + event + ")");
		if (mPlayerView != null) {
			return mPlayerView.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Shows the end screen before closing, so the closed player leaves that screen visible.
	 */
	public void onFinishContinuousPlay() {
		AppLogger.debug("PLAYER_PlayerViewComponent", "onFinishContinuousPlay()");
		if (mPlayerView != null) {
			mPlayerView.showEndScreen();
		}

		close();
	}

	public int getLastPlaytime() {
		return mPlayerView.getPlaybackPosition();
	}

	/**
	 * Holds the ad play time captured at the last ad END, or the value set by the view.
	 */
	public int getAdLastPlaytime() {
		return mPlayerView.adLastPlaytime;
	}

	public void updatePlayerView() {
		if (mPlayerView != null) {
			mPlayerView.updatePlayerView();
		}
	}

	public void setIsConinueWatching(boolean mIsConinueWatching) {
		this.mIsConinueWatching = mIsConinueWatching;
	}

	/**
	 * Returns null when the view or its report view is missing; a missing message layer throws,
	 * which is caught and also gives null.
	 */
	public TextView getPlayerErrorReportView() {
		TextView view = null;

		try {
			if (mPlayerView != null && mPlayerView.messageLayer.errorReportView != null) {
				view = mPlayerView.messageLayer.errorReportView;
			}
		} catch (Exception e) {

		}

		return view;
	}

	/**
	 * Falls back to TELVINEX when no player view exists.
	 */
	public PlayerType getPlayType() {
		return mPlayerView != null ? mPlayerView.getPlayerType() : PlayerType.TELVINEX;
	}

	/**
	 * Callbacks a host implements; this class calls each of them only while a listener is set.
	 */
	public interface PlayerViewComponentListener {
		void onAction();

		void onBrightness(float brightness);

		void onVolume(int volume);

		/**
		 * Receives the report from the latest onError, or null before any error has been reported.
		 */
		void onErrorReport(PlayerErrorReport errorReport);

		void onAdInfo(AdInfo adInfo);

		void onPlayInfo(PlayInfo playInfo);

		void onError(PlayerErrorCode playerErrorCode);

		void onLockChanged(boolean lockState);

		void onRetry();

		void onWatchLater(PlayInfo playInfo);

		void onNextContentMissing();

		void onFinish();
	}

	public void setLongTimeLastPlayTime(int last_time) {
		if (mPlayerView != null)
			mPlayerView.setLongTimePlaytime(last_time);
	}

	/**
	 * Skipped without notice when the view or its message view is missing.
	 */
	public void showMessage(int messageType, String message) {
		if (mPlayerView != null && mPlayerView.messageView != null) {
			mPlayerView.messageView.setMessage(messageType, message);
		}
	}

	public void setReMoveControllerMoreListView(boolean hide) {

		if (mPlayerView != null) {
			mPlayerView.setControllerMoreListHidden(hide);
		}
	}

	/**
	 * True until a live-finish poll returns clip detail that marks the clip unplayable.
	 */
	public boolean isPlayable() {
		return mIsPlayable;
	}

	/**
	 * Runs when playback reaches STARTED. VOD: a clip id not yet in the played map is marked, and
	 * for a valid clip on an EndTopActivity host a play log is sent. LIVE: the stats play log is
	 * marked when the channel id is not yet in the played-clips map. Ads: the play log is marked
	 * when the channel id is set and not yet in the played-ads map, or else when the clip id is
	 * not in it. Every error is swallowed.
	 */
	public void sendPlayLog(PlayInfo playInfo) {
		if (playInfo != null) {

			try {

				if (playInfo.contentType == ContentType.VOD) {
					if (ApiManager.getPlayedClips().get(mPlayModel.clipId) == null) { // 이미 Played (Log) 받은 클립은 제외
						// The mark comes before the validity check, so a clip that fails the check
						// is still marked and its log is not tried again.
						ApiManager.markClipPlayed(mPlayModel.clipId); // 판단을 위해 입력.
						if (mPlayModel != null
								&& ClipUtil.isValidClip(mPlayModel.clipId)
								&& mActivity instanceof EndTopActivity) {

							int clipNo = ((EndTopActivity) mActivity).endDataHelper.position; //클립번호 확인
							int trailerNo = ((EndTopActivity) mActivity).endDataHelper.clip.trailerNo;
							// Sends the clip number twice, then the trailer and position from the
							// host. For example, position 12 and trailer 3 give "3" and "12",
							// while position 0 blanks both.
							ApiManager.sendClipLog(new ClipLogBuilder()
									.build(""+mPlayModel.clipNo, ""+mPlayModel.clipNo, clipNo == 0 ? "" : trailerNo + "", clipNo == 0 ? "" : clipNo + "", "clipend", "player", "", "play")
							);
						}
					}
				} else if (playInfo.contentType == ContentType.LIVE) {
					//Set play log
					if (mStatsCollector != null && ApiManager.getPlayedClips().get(mPlayModel.channelId) == null) { // 이미 Played (Log) 받은 채널은 제외
						ApiManager.markClipPlayed(mStatsCollector.playLog); // 판단을 위해 입력.
					}

					//Send play ad log
				} else if (playInfo.contentType == ContentType.ADVERTISEMENT) {
					if (mStatsCollector != null) {
						if (mPlayModel.channelId != null && ApiManager.getPlayedAds().get(mPlayModel.channelId) == null)// 이미 Played (Log) 받은 광고는 제외
							ApiManager.markAdPlayed(mStatsCollector.playLog);
						else if (ApiManager.getPlayedAds().get(mPlayModel.clipId) == null) {
							ApiManager.markAdPlayed(mStatsCollector.playLog);
						}

					}
				}
			} catch (Exception e) {
			}
		}
	}

}
