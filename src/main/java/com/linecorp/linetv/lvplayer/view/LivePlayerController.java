/*
 * Drives the live-stream player overlay: it inflates the live layout, wires its buttons, the
 * landscape comment list, the notice balloon and the chat input, and shows or hides the top,
 * bottom and unlock areas by lock state and player state. init builds the views and then calls
 * resetController, which fills the title, caption and input mode from the current play info;
 * onPlayInfoChanged and onCaptionStateChanged rerun it. Visibility changes mostly go through
 * setVisibilityBaseController, which posts some work to the view and arms hideControllerRunnable
 * for four seconds when auto-hide is asked. The comment list reads its rows from the dispatcher
 * model taken from the host EndTopActivity, and the LIVECOMMENT_ONOFF preference keeps the user's
 * comment panel choice between calls.
 */
package com.linecorp.linetv.lvplayer.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.Constants;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.end.LiveCommentDispatcher;
import com.linecorp.linetv.end.common.PlayerActionListener;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.ui.livecomments.CommentItemCache;
import com.linecorp.linetv.end.ui.livecomments.LiveCommentsItemView;
import com.linecorp.linetv.end.ui.viewdata.CommentListViewData;
import com.linecorp.linetv.end.ui.viewdata.LiveCommentViewData;
import com.linecorp.linetv.lvplayer.ads.MoreViewController;
import com.linecorp.linetv.lvplayer.ads.PanelController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.BufferingState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.component.ControllerCaptionView;
import com.linecorp.linetv.lvplayer.view.component.ControllerTutorialView;
import com.linecorp.linetv.lvplayer.view.component.LVAnimateView;
import com.linecorp.linetv.lvplayer.view.component.LVLiveBadgeView;
import com.linecorp.linetv.lvplayer.view.component.LiveChattingInputView;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResponse;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.badge.LiveStatusInfo;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.player.params.TrackOption;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RawCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.network.NetworkApi;

import java.util.Date;

public class LivePlayerController extends PlayerViewController {

	/**
	 * Default for the comment panel preference when nothing is saved; as a static final it is read
	 * once when the class loads.
	 */
	public static final boolean isLiveCommentDefaultOn = ApiEndpoints.INSTANCE.isPrefetchEnabled();

	/**
	 * Static, so every controller instance shares them; init turns on only volumeChangeEnabled in
	 * landscape, and releaseViews clears both.
	 */
	public static volatile boolean brightnessChangeEnabled = false;
	public static volatile boolean volumeChangeEnabled = false;
	/**
	 * Delay in milliseconds, given to postDelayed, before the comment list jumps back to its
	 * newest row once scrolling stops.
	 */
	private static long          scrollDownDelay = ApiEndpoints.INSTANCE.getRequestTimeout();

	private RelativeLayout rotationButtonLayout;
	private static final String LOG_PREFIX = "LVPlayer_LivePlayerController";

	/**
	 * Notice balloon; looked up only in landscape init, so it stays null in portrait and is nulled
	 * again by releaseViews.
	 */
	public RelativeLayout balloonLayout = null;

	private LVLiveBadgeView liveBadgeView = null;
	protected LVAnimateView unlockButtonArea;
	protected LVAnimateView topArea;

	protected LVAnimateView bottomArea;

	private Button rotationButton;
	private CheckBox commentButton;
	private ImageButton backButton;
	private Button moreButton;
	private CheckBox noticeButton;

	private Button lockButton;
	private Button unlockButton;

	private TextView titleTextView;
	public TextView balloonText;
	public ImageView noticeBadge = null;

	private ControllerCaptionView captionView = null;
	private ControllerTutorialView tutorialView = null;
	/**
	 * Passed to the live badge by setLiveBadgeView; the full constructor sets it before init so
	 * the badge gets the date during init.
	 */
	private Date startLiveDate;

	/**
	 * Cleared on INIT and OPEN and set by the first START, after which a later START no longer
	 * forces the controller back on screen.
	 */
	protected boolean playStarted = false;
	ExpandableListView liveCommentListView;
	/**
	 * Dispatcher model the adapter reads rows from; stays null when the host activity returns no
	 * dispatcher.
	 */
	private LiveCommentViewData commentDataList;
	/**
	 * Taken from the host activity only in landscape init; while it is null, loadNotice returns at
	 * once and the scroll listener skips all end and paging calls.
	 */
	LiveCommentDispatcher commentManager;
	/**
	 * Selecting at getCount() moves the list to its last row, the newest comment. The scroll
	 * listener posts this once scrolling stops, and a successful send removes it because the list
	 * was already moved to its end.
	 */
	Runnable scrollDownRunnable = new Runnable() {
		@Override
		public void run() {
			LineLog.debug(LOG_PREFIX, "run: mScrollDownRunnable, mLiveCommentListView = " + liveCommentListView);
			try {
				if (liveCommentListView != null) {
					liveCommentListView.setSelection(liveCommentListView.getCount());
				}
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
			}
		}

	};
	/**
	 * Built with no looper argument, so it posts to the looper of the thread that creates the
	 * controller.
	 */
	Handler handler = new Handler();
	/**
	 * One dialog shared by delete, report and send-error flows; each flow sets the mode, message
	 * and positive listener again before showing it, because the last flow may have left other
	 * values.
	 */
	CustomAlertDialog dialog = null;
	/**
	 * Attached to every comment row by the adapter; only onClipRemoved acts.
	 */
	private PlayerActionListener commentListener = new PlayerActionListener() {

		@Override
		public void onClipSelected(Comment comment) {
		}

		@Override
		public void onClipRemoved(final Comment comment) {
			// mineFlag picks between a delete confirmation for the user's own comment and a report
			// dialog for anyone else's.
			if (comment.mineFlag) {
				if (dialog == null) {
					// The dialog is created once and reused; on reuse the mode and cancelable flag
					// are reset to what this flow needs.
					dialog = new CustomAlertDialog(playerView.getHostActivity(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
				} else {
					dialog.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO);
					dialog.setCancelable(false);
				}
				dialog.setMessage(R.string.Comments_DeleteConfirm);
				dialog.setPositiveText(R.string.Delete);
				dialog.setPositiveClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						commentManager.requestDeleteComment(comment, new RawCallback() {

							@Override
							public void onResponse(ResultCode result, CommentResponse responseComment) {
								// An error result or a fatal response shows the wait toast; a
								// successful delete shows nothing.
								if (result.isError() || responseComment.isFatal()) {
									Toast.makeText(playerView.getHostActivity(), R.string.Comments_WaitForWirte, Toast.LENGTH_LONG).show();
								}
							}

						});
						// The dialog closes right after the request is sent, without waiting for
						// the response.
						dialog.cancel();
						dialog.dismiss();
					}

				});
				dialog.show();
			} else {
				// The report body reads as the writer label, a colon, the user name, a newline,
				// the comment label, a colon and the comment text.
				String reportBody = playerView.getHostActivity().getString(R.string.Comments_Writer) + ":" + comment.userName + "\n" + playerView.getHostActivity().getString(R.string.Comments_Comment) + ":" + comment.contents;
				if (dialog == null) {
					dialog = new CustomAlertDialog(playerView.getHostActivity(), CustomAlertDialog.ButtonMode.TITLE_BUTTON_TWO, false, null);
				} else {
					dialog.setMode(CustomAlertDialog.ButtonMode.TITLE_BUTTON_TWO);
					dialog.setCancelable(false);
				}
				dialog.setTitle(R.string.Report);
				dialog.setReportBody(reportBody);
				dialog.setMessage(R.string.Comments_ReportMsg);
				dialog.setPositiveText(R.string.Report);
				dialog.setPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentManager.requestReportComment(comment, new RawCallback() {

							@Override
							public void onResponse(ResultCode result, CommentResponse responseComment) {
								// If the host activity is finishing, the dialog is closed and no
								// toast is shown.
								if (playerView.getHostActivity().isFinishing()) {
									dialog.cancel();
									dialog.dismiss();
								} else {
									// A failed or fatal report shows the wait toast, and an
									// expired token is only logged here; a successful reply with
									// the REPORT_ALREADY code shows the already-reported toast
									// instead.
									if (!result.isSuccess() || responseComment.isFatal()) {
										Toast.makeText(playerView.getHostActivity(), R.string.Comments_WaitForWirte, Toast.LENGTH_LONG).show();
										if (responseComment != null && responseComment.isExpiredAccessToken()) {
											LineLog.debug(LOG_PREFIX, "mCommentsListItemListener - onItemLongClicked requestReportClipComment - Need login");
										}
									} else if (responseComment.code == CommentResponse.ResultCode.REPORT_ALREADY) {
										Toast.makeText(playerView.getHostActivity(), R.string.Comments_AlreadyReport, Toast.LENGTH_LONG).show();
									}
								}
							}

						});
						dialog.cancel();
						dialog.dismiss();
					}
				});
				// A failure to show the dialog is logged rather than thrown.
				try {
					dialog.show();
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
				}
			}
		}

		@Override
		public void onClipAdded(Comment comment) {
		}

		@Override
		public void onEvent(BaseItem item) {

		}

		@Override
		public void onDialogResult(boolean isRetry, Dialog dialog) {
		}

		@Override
		public void onNoticeClosed(CommentListViewData viewData) {
		}

	};

	/**
	 * Builds only the base controller; no start date, listener or init is set up, so views exist
	 * only after a caller runs init.
	 */
	protected LivePlayerController(LVPlayerFragment activity, PlayerViewController.ControllerType type) {
		super(activity, type);
	}

	/**
	 * The start date is stored before init because init passes it to the live badge; a null
	 * orientation falls back to the current screen orientation.
	 */
	public LivePlayerController(LVPlayerFragment activity, PlayerViewController.ControllerType type, Date startLiveDate, ScreenOrientation playerType, PlayerViewListener controlEventListener) {
		super(activity, type);
		setStartLiveDate(startLiveDate);
		setControllerListener(controlEventListener);
		init(playerType != null ? playerType : ScreenOrientationUtil.getCurrentScreenOrientation(getContext()));
	}

	/**
	 * When called again, it keeps the controller hidden only if it was hidden before and a title
	 * view already existed. The landscape branch wires the comment list, comment toggle, notice
	 * button, tutorial and touch areas. Both orientations create the caption view and chat input,
	 * then the visibility is set from the player state, and resetController refreshes the contents
	 * last.
	 */
	@Override
	public void init(ScreenOrientation playerType) {
		LineLog.debug(LOG_PREFIX, " init( " + playerType + " )");
		boolean hide = isControllerShown() ? false : true;
		// not initialized yet (no title view): keep the controller visible
		if (hide == true && titleTextView == null) {
			hide = false;
		}
		// All view lookup and wiring depend on inflateForOrientation returning true; when it
		// returns false, only the state-based visibility and resetController run.
		if (inflateForOrientation(playerType)) {
			liveBadgeView = (LVLiveBadgeView) findViewById(R.id.LiveController_BadgeView);
			setLiveBadgeView(liveBadgeView);
			rotationButton = (Button) findViewById(R.id.LivePlayerController_RotationButton);
			rotationButtonLayout = (RelativeLayout) findViewById(R.id.LivePlayerController_RotationButton_Layout);
			moreButton = (Button) findViewById(R.id.LivePlayerController_MoreButton_Button);
			topArea = (LVAnimateView) findViewById(R.id.LivePlayerController_TopArea);

			bottomArea = (LVAnimateView) findViewById(R.id.LivePlayerController_BottomArea);
			// A new helper is built on every successful inflate, so later calls use the one tied
			// to the current views.
			controllerHelper = new MoreViewController(playerView, this);
			if (playerType == ScreenOrientation.LANDSCAPE) {
				balloonLayout = (RelativeLayout) findViewById(R.id.LivePlayerController_Balloon_Layout);
				balloonText = (TextView) findViewById(R.id.LivePlayerController_Balloon_Text);
				noticeButton = (CheckBox) findViewById(R.id.LivePlayerController_NoticeButton);
				noticeBadge = (ImageView) findViewById(R.id.Live_Player_Notice_Badge);
				liveCommentListView = (ExpandableListView) findViewById(R.id.LivePlayerController_LiveCommentListView);
				lockButton = (Button) findViewById(R.id.LivePlayerController_LockButton);
				unlockButton = (Button) findViewById(R.id.LivePlayerController_UnLockButton);
				unlockButtonArea = (LVAnimateView) findViewById(R.id.LivePlayerController_UnLockButtonArea);
				controllerLayout = (RelativeLayout) findViewById(R.id.LivePlayerController_Bubble_Area);
				titleTextView = (TextView) findViewById(R.id.LivePlayerController_TitleTextView);
				commentButton = (CheckBox) findViewById(R.id.LivePlayerController_CommentButton);

				CommentListAdapter adapter = new CommentListAdapter();
				// The host activity is cast to EndTopActivity; when its dispatcher is null, the
				// model and adapter binding are skipped and the list shows no rows.
				commentManager = ((EndTopActivity) playerView.getHostActivity()).getLiveHelper();

				if (commentManager != null) {
					commentDataList = commentManager.getModel();
					commentManager.setExpandableAdapter(adapter);
				}

				if (liveCommentListView != null) {
					liveCommentListView.setAdapter(adapter);
					liveCommentListView.setOnScrollListener(scrollListener);
					// Normal transcript mode scrolls to new rows only when the list already shows
					// its last row, so a reader looking at older comments is not pulled down.
					liveCommentListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

					// The adapter has a single group with an empty title, so this expands that one
					// group; selecting getCount() then shows the newest comment.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						liveCommentListView.expandGroup(i);
					}
					liveCommentListView.setSelection(liveCommentListView.getCount());
				}

				/**
				 * Live 댓글창에 대한 초기 상태를 결정
				 */
				final boolean isLiveCommentOn = PolicyPreferences.getBoolean(getContext(), "LIVECOMMENT_ONOFF", isLiveCommentDefaultOn);
				// The panel starts GONE and is set from the saved choice on a later pass of the
				// message loop, after the current layout work.
				if (controllerLayout != null) {
					controllerLayout.setVisibility(View.GONE);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							controllerLayout.setVisibility(isLiveCommentOn ? View.VISIBLE : View.GONE);
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
						}
					}
				});
				// Only the volume gesture flag is turned on here; brightness stays as it was.
				volumeChangeEnabled = true;
				LineLog.releaseMessage(LOG_PREFIX, "isLiveCommentOn + sBrightnessChangeEnabled :" + brightnessChangeEnabled + "  sVolumeChangeEnabled :" + volumeChangeEnabled);
				if (commentButton != null && playerView != null && controllerHelper != null) {
					// With the option enabled, the toggle is hidden and the input's close controls
					// follow the saved choice; otherwise the toggle is shown and checked to match
					// the saved choice.
					if (controllerHelper.isOptionEnabled()) {
						commentButton.setVisibility(View.GONE);
						overlayComponent.setCloseControlsVisibility(isLiveCommentOn ? View.VISIBLE : View.GONE, controllerHelper.isOptionEnabled());
					} else {
						commentButton.setVisibility(View.VISIBLE);
						commentButton.setChecked(isLiveCommentOn);
						// Toggling sends the on or off log, shows or hides the comment panel,
						// jumps to the newest comment and saves the choice. Later calls to init
						// and resetController read that saved choice back.
						commentButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if (controllerLayout == null) return;
									final boolean isChecked = commentButton.isChecked();
									if (isChecked) {
										NetworkApi.getLiveApi().getService().new CommentOnLog().send();
									} else {
										NetworkApi.getLiveApi().getService().new CommentOffLog().send();
									}
									controllerLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
									overlayComponent.setCloseControlsVisibility(isChecked ? View.VISIBLE : View.GONE, controllerHelper.isOptionEnabled());
									liveCommentListView.setSelection(liveCommentListView.getCount());
									PolicyPreferences.putBoolean(getContext(), "LIVECOMMENT_ONOFF", isChecked);
									LineLog.debug(LOG_PREFIX, "onClick: sBrightnessChangedEnabled " + brightnessChangeEnabled);

								} catch (Exception e) {
									LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
								}
							}
						});
					}
				}
				// Fetches the on-air notice now that the comment manager is known.
				loadNotice();
			}
			// The caption view is made in both orientations from its stub; onRendererTypeChanged
			// at the end of this block needs it to exist.
			captionView = new ControllerCaptionView(this, R.id.LivePlayerController_CaptionViewStub);
			backButton = (ImageButton) findViewById(R.id.LivePlayerController_BackButton);

			// A new chat input is built on each inflate and gets the keypad and send listeners
			// below.
			overlayComponent = new LiveChattingInputView(this);
			overlayComponent.setActivity((EndTopActivity) playerView.getHostActivity());
			overlayComponent.setCaptionListener(new LiveChattingInputView.OnKeyPadEventListener() {

				// When the keypad opens, the balloon hides, and so do the top and bottom bars if
				// the controller was showing.
				@Override
				public void onKeyPadShow() {
					if (balloonLayout != null) {
						balloonLayout.setVisibility(View.GONE);
					}
					if (isControllerShown()) {
						topArea.setVisibility(View.GONE);
						if (balloonLayout != null) {
							balloonLayout.setVisibility(View.GONE);
						}
						bottomArea.setVisibility(View.GONE);

					}

				}

				@Override
				public void onKeyPadHide() {
					// Without a navigation bar, closing the keypad reports the controller as
					// hidden.
					if (!ScreenUtils.hasNavigationBar()) {
						callbackOnControllerVisibilityChanged("LVLIVE", false);
					}
				}

			});
			overlayComponent.setCommentListener(new CommentSendListener(this));

			if (playerType == ScreenOrientation.LANDSCAPE) {
				// The tutorial exists only in landscape; tapping it reports the controller hidden
				// and shows the comment list again, which the landscape more-view flow makes
				// invisible.
				tutorialView = new ControllerTutorialView(this, R.id.LivePlayerController_TutorialViewStub, this);
				tutorialView.clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callbackOnControllerVisibilityChanged("LVTutorialView", false);
						if (liveCommentListView != null) {
							liveCommentListView.setVisibility(VISIBLE);
						}
					}
				};

				if (controllerLayout != null) {
					// Returns false, so the touch is not consumed and the view's normal handling
					// goes on.
					controllerLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (overlayComponent != null) {
								event.getAction();
							}
							return false;
						}
					});
				}
				overlayLayout = (FrameLayout) findViewById(R.id.LivePlayerController_MoreButtonArea);
				if (overlayLayout != null) {
					// Any touch on the more-button area closes the more view and is not consumed.
					overlayLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (controllerHelper != null) {
								controllerHelper.hideMoreView(PlayerViewController.ControllerType.LIVE);
							}
							return false;
						}

					});
				}
			} else {
				tutorialView = null;
			}

			// These buttons all share clickListener, which picks the action by view id.
			if (lockButton != null) {
				lockButton.setOnClickListener(clickListener);
			}
			if (unlockButton != null) {
				unlockButton.setOnClickListener(clickListener);
			}
			if (rotationButton != null) {
				rotationButton.setOnClickListener(clickListener);
			}
			if (rotationButtonLayout != null) {
				rotationButtonLayout.setOnClickListener(clickListener);
			}
			if (moreButton != null) {
				moreButton.setOnClickListener(clickListener);
			}
			if (backButton != null) {
				backButton.setOnClickListener(clickListener);
			}
			if (noticeButton != null) {
				// Checking the button shows the balloon and clears the new-notice badge. An
				// enabled button sends the on or off log to match; a disabled one sends the off
				// log whatever the checked state.
				noticeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						balloonLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
						noticeButton.setChecked(isChecked);
						if (noticeBadge != null) {
							noticeBadge.setVisibility(View.GONE);
						}
						if (noticeButton.isEnabled()) {
							if (isChecked) {
								NetworkApi.getLiveApi().getService().new NoticeOnLog().send();
							} else {
								NetworkApi.getLiveApi().getService().new NoticeOffLog().send();
							}
						} else {
							NetworkApi.getLiveApi().getService().new NoticeOffLog().send();
						}
					}

				});
			}
			// Applies the caption type for the current renderer now that captionView exists.
			onRendererTypeChanged(getPlayerType());
		}

		// In INIT, NONE, OPEN and ERROR the controller is hidden at once. In other states it
		// follows hide, with auto-hide only in START, and is left as it is while the chat input's
		// open mode or sticker panel shows, or when there is no chat input.
		switch (getPlayerState()) {
		case INIT:
		case NONE:
		case OPEN:
		case ERROR: {
			setVisibilityBaseControllerWithoutAnimation(View.GONE, false);
		}
		break;
		default: {
			if (overlayComponent != null && !overlayComponent.isOpenModeShowing() && !overlayComponent.isStickerShowing()) {
				setVisibilityBaseControllerWithoutAnimation(hide ? View.GONE : View.VISIBLE, getPlayerState() == PlayerState.START);
			}
		}
		break;
		}
		resetController();
	}

	/**
	 * Returns the result of inflateChild for the live layout; init looks up views only when this
	 * is true.
	 */
	protected boolean inflateForOrientation(ScreenOrientation orientationType) {
		return inflateChild(orientationType, R.layout.lv_player_live_view, -1);
	}

	/**
	 * Only the TELVINEX renderer changes the caption type. captionView must exist here, and init
	 * creates it before calling this method.
	 */
	@Override
	public void onRendererTypeChanged(PlayerConstants.RendererType playerType) {
		LineLog.debug(LOG_PREFIX, " onPlayerSetted(" + playerType + ")");
		if (playerType == null) {
			return;
		}
		switch (playerType) {
		case TELVINEX: {
			captionView.setCaptionType(ControllerCaptionView.CaptionType.DEFAULT);
		}
		break;
		default:
			break;
		}
	}

	/**
	 * The first landscape entry, tracked by a preference flag, shows the tutorial with the current
	 * play info, hides the bars and reports the controller as visible on a later pass of the
	 * message loop. Every entry refreshes the badge and closes the more view.
	 */
	@Override
	public void onLandscape() {
		LineLog.debug(LOG_PREFIX, " onOrientationLandscape()");
		boolean isExposed = PolicyPreferences.getBoolean(getContext(), "IS_EXPOSED__LIVE_TUTORIAL_VIEW_V3.5", false);
		// The flag is saved before the tutorial is shown, so later entries skip it for as long as
		// the preference keeps the flag.
		if (isExposed == false && tutorialView != null) {
			PolicyPreferences.putBoolean(getContext(), "IS_EXPOSED__LIVE_TUTORIAL_VIEW_V3.5", true);
			tutorialView.setPlayerInfo(getPlayInfo());
			tutorialView.setVisibility(View.VISIBLE);
			tutorialView.applyLiveLayout();
			setVisibilityBaseControllerGestureSeekingController(View.VISIBLE);
			handler.post(new Runnable() {
				@Override
				public void run() {
					callbackOnControllerVisibilityChanged("onOrientationLandscape", true);
				}
			});
		}

		setLiveBadgeView(liveBadgeView);

		if (controllerHelper != null) {
			controllerHelper.hideMoreView(PlayerViewController.ControllerType.LIVE);
		}
	}

	/**
	 * Refreshes the badge, asks the host activity to refresh its current tab and closes the more
	 * view.
	 */
	@Override
	public void onPortrait() {
		LineLog.debug(LOG_PREFIX, " onOrientationPortrait()");
		setLiveBadgeView(liveBadgeView);
		((EndTopActivity) playerView.getHostActivity()).refreshCurrentTab();
		if (controllerHelper != null) {
			controllerHelper.hideMoreView(PlayerViewController.ControllerType.LIVE);
		}
	}

	/**
	 * Refreshes the title, caption visibility for the selected track, chat input mode, close
	 * controls and seek bar from play info. With no play info it only logs a warning. The small
	 * buttons get wider touch areas either way.
	 */
	public void resetController() {
		LineLog.debug(LOG_PREFIX, " resetController()");
		setPlayButtonImage(this.getPlayerState());
		PlayInfo playInfo = getPlayInfo();
		if (playInfo != null) {
			if (titleTextView != null) {
				titleTextView.setText(playInfo.contentName);
			}
			try {
				if (captionView != null) {
					// The caption shows when the selected track's mode is not OFF; for example,
					// trackIndex 0 pointing at a track in OFF mode hides it. Any exception, such
					// as a trackIndex outside the list, hides the caption.
					if (playInfo.tracks != null && playInfo.tracks.size() > 0) {
						captionView.setVisibility((playInfo.tracks.get(playInfo.trackIndex).type != TrackOption.Mode.OFF) ? View.VISIBLE : View.GONE);
						if (playInfo.tracks.get(playInfo.trackIndex).type != TrackOption.Mode.OFF) {
							captionView.setCaptionOption(playInfo.tracks.get(playInfo.trackIndex).option);
						}
					}
				}
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
				captionView.setVisibility(View.GONE);
			}

			try {
				// The chat input is shown only for LIVE play; if setting the mode throws, it falls
				// back to GONE.
				overlayComponent.setMode((playInfo.playType == PlayInfo.PlayType.LIVE) ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
				overlayComponent.setMode((View.GONE));
			}
			final boolean isLiveCommentOn = PolicyPreferences.getBoolean(getContext(), "LIVECOMMENT_ONOFF", isLiveCommentDefaultOn);
			overlayComponent.setCloseControlsVisibility(isLiveCommentOn ? View.VISIBLE : View.GONE, controllerHelper.isOptionEnabled());
			updateFromPlayInfo(playInfo);
		} else {
			LineLog.warnMessage(LOG_PREFIX, " resetController() : playInfo is null");
		}
		if (moreButton != null) {
			ViewUtil.expandTouchArea(moreButton);
		}
		if (lockButton != null && unlockButton != null) {
			ViewUtil.expandTouchArea(lockButton, unlockButton);
		}
		if (noticeButton != null) {
			ViewUtil.expandTouchArea(noticeButton);
		}
		if (commentButton != null) {
			ViewUtil.expandTouchArea(commentButton);
		}
	}

	@Override
	public void updateSeekBar(int max, int curPlayTime) {
	}

	/**
	 * The seek bar shows only for VOD play. When both positions are positive, startPosition
	 * becomes the duration and endPosition the current time. Otherwise the player's own values are
	 * used, and each is skipped when it is -1; for example, start 0 and end 500 falls through to
	 * the player values.
	 */
	protected void updateFromPlayInfo(PlayInfo playInfo) {
		if (playInfo == null) {
			return;
		}

		if (seekBarView != null) {
			seekBarView.setVisibility(playInfo.playType == PlayInfo.PlayType.VOD ? View.VISIBLE : View.GONE);
		}
		try {
			if (seekBarView != null) {
				if (playInfo.startPosition > 0 && playInfo.endPosition > 0) {
					seekBarView.setDuration(playInfo.startPosition);
					seekBarView.setCurrentPlayTime(playInfo.endPosition);
				} else {
					if (getDuration() != -1) {
						seekBarView.setDuration(getDuration());
					}
					if (getCurrentPlayTime() != -1) {
						seekBarView.setCurrentPlayTime(getCurrentPlayTime());
					}
				}
			}
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
	}

	/**
	 * The caption view gets the new size so its layout follows the controller.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (captionView != null) {
			captionView.setSize(w, h);
		}
	}

	/**
	 * Does nothing unless the bottom area is visible; then the rotation button hides during
	 * gesture seeking and shows otherwise.
	 */
	public void setBottomControllerGestureSeekingMode(boolean isVisible) {
		LineLog.debug(LOG_PREFIX, " setBottomControllerGestureSeekingMode(" + isVisible + ")");
		boolean visible = bottomArea != null && bottomArea.getVisibility() == View.VISIBLE;
		if (visible == false) {
			return;
		}
		if (rotationButton != null) {
			rotationButton.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		}

	}

	/** Sets the controller visibility immediately, without animation. */
	private void setVisibilityBaseControllerWithoutAnimation(int visibility, boolean autoHide) {
		LineLog.debug(LOG_PREFIX, " setVisibilityBaseControllerWithoutAnimation(" + visibility + ") : getLockState()=" + getLockState());
		// Unlocked: both bars take the given visibility and the unlock area hides. Locked: the
		// bars and balloon hide, the controller is reported hidden, and only the unlock area takes
		// the given visibility.
		if (getLockState() == PlayerViewController.LockState.UNLOCK) {
			if (topArea != null) {
				topArea.setVisibilityWithoutAnimation(visibility);
			}
			if (bottomArea != null) {
				bottomArea.setVisibilityWithoutAnimation(visibility);
			}
			if (unlockButtonArea != null) {
				unlockButtonArea.setVisibilityWithoutAnimation(View.GONE);
			}
			setBottomControllerGestureSeekingMode(false);
		} else { //locked
			callbackOnControllerVisibilityChanged("setVisibilityBaseControllerWithoutAnimation", false);
			if (topArea != null) {
				topArea.setVisibilityWithoutAnimation(View.GONE);
			}
			if (balloonLayout != null) {
				balloonLayout.setVisibility(View.GONE);
			}
			if (bottomArea != null) {
				bottomArea.setVisibilityWithoutAnimation(View.GONE);
			}
			if (unlockButtonArea != null) {
				unlockButtonArea.setVisibilityWithoutAnimation(visibility);
			}
		}
		setSystemUiVisibilityChangeListener(visibility);

		// Showing with autoHide restarts the four-second hide timer; showing without it cancels
		// any pending hide. Hiding leaves a pending hide in place.
		if (visibility == View.VISIBLE && autoHide) {
			sendBaseControllerHideMessage();
		} else if (visibility == View.VISIBLE && autoHide == false) {
			removeCallbacks(hideControllerRunnable);
		}
	}

	/**
	 * Main visibility switch. In landscape, the first call made while the tutorial flag is unset
	 * shows the tutorial instead of the controller, and while the tutorial is up the bars are
	 * hidden at once.
	 */
	public void setVisibilityBaseController(final int visibility, boolean autoHidden) {
		LineLog.debug(LOG_PREFIX, " setVisibilityBaseController(" + visibility + "," + autoHidden + ") : getLockState()=" + getLockState());
		if (ScreenOrientationUtil.isScreenOrientation(getContext(), ScreenOrientation.LANDSCAPE)
				&& PolicyPreferences.getBoolean(getContext(), "IS_EXPOSED__LIVE_TUTORIAL_VIEW_V3.5", false) == false
				&& tutorialView != null) {
			// The flag is saved before the recursive hide, so that call skips this branch instead
			// of recursing again.
			PolicyPreferences.putBoolean(getContext(), "IS_EXPOSED__LIVE_TUTORIAL_VIEW_V3.5", true);
			setVisibilityBaseController(View.GONE, false);
			tutorialView.setVisibility(View.VISIBLE);
			return;
		}

		if (tutorialView != null && tutorialView.getVisibility() == View.VISIBLE) {
			setVisibilityBaseControllerWithoutAnimation(View.GONE, autoHidden);
			return;
		}
		if (getLockState() == PlayerViewController.LockState.UNLOCK) {
			Runnable controllerVisibilityChangeRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						callbackOnControllerVisibilityChanged("setVisibilityBaseController810", visibility == View.VISIBLE);
					} catch (Exception e) {
						LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
					}
				}
			};

			Runnable layoutVisibilityChangeRunnable = new Runnable() {
				@Override
				public void run() {
					if (topArea != null) {
						if (visibility == View.VISIBLE) {
							// While the chat input's open mode shows, the top bar is never shown,
							// and on hide it is dropped without animation.
							if (overlayComponent.isOpenModeShowing() == false) {
								topArea.setVisibility(visibility);
							}
						} else {
							if (overlayComponent.isOpenModeShowing() == false) {
								topArea.setVisibilityWithAnimation(View.GONE, new LVAnimateView.AnimationAdapter() {
									@Override
									public void onAnimationEnd(Animation animation) {
										// When the hide animation ends, the balloon hides and the
										// controller is reported hidden, unless the tutorial is
										// showing by then.
										if (tutorialView == null || tutorialView.getVisibility() != View.VISIBLE) {
											if (balloonLayout != null) {
												balloonLayout.setVisibility(View.GONE);
											}
											callbackOnControllerVisibilityChanged("controllerHide", false);
										}
									}
								});
							} else {
								topArea.setVisibility(View.GONE);
								if (balloonLayout != null) {
									balloonLayout.setVisibility(View.GONE);
								}
							}
						}
					}

					if (bottomArea != null) {
						bottomArea.setVisibility(visibility);
					}

					if (unlockButtonArea != null) {
						unlockButtonArea.setVisibility(View.GONE);
					}
				}
			};

			// For VISIBLE, the listener hears first and the bars follow 50 ms later. For GONE,
			// only the posted layout change runs, and the hidden report comes at the end of the
			// top bar's animation.
			if (visibility == View.VISIBLE) {
				controllerVisibilityChangeRunnable.run();
				postDelayed(layoutVisibilityChangeRunnable, 50);
			} else {
				post(layoutVisibilityChangeRunnable); // 화면 gone 처리
			}
		} else {
			// Locked: the bars and balloon hide and only the unlock area takes the given
			// visibility.
			callbackOnControllerVisibilityChanged("setVisibilityBaseController", false);
			if (topArea != null) {
				topArea.setVisibility(View.GONE);
				balloonLayout.setVisibility(View.GONE);
			}
			if (bottomArea != null) {
				bottomArea.setVisibility(View.GONE);
			}
			if (unlockButtonArea != null) {
				unlockButtonArea.setVisibility(visibility);
			}
		}

		setSystemUiVisibilityChangeListener(visibility);

		if (visibility == View.VISIBLE && autoHidden) {
			sendBaseControllerHideMessage();
		} else if (visibility == View.VISIBLE && autoHidden == false) {
			removeCallbacks(hideControllerRunnable);
		}
	}

	/**
	 * Hides every bar on a later pass of the message loop and switches the player view to the LIVE
	 * controller type right away.
	 */
	private void setVisibilityControllerByMoreView(final int visibility) {
		post(new Runnable() {
			@Override
			public void run() {
				if (topArea != null) {
					topArea.setVisibility(View.GONE);
				}
				if (bottomArea != null) {
					bottomArea.setVisibility(View.GONE);
				}
				if (unlockButtonArea != null) {
					unlockButtonArea.setVisibility(View.GONE);
				}
				setBottomControllerGestureSeekingMode(false);
			}

		});
		if (playerView != null) {
			playerView.setPlayerControllerType(PlayerViewController.ControllerType.LIVE, true);
		}
	}

	/**
	 * Only when hiding in landscape on Honeycomb or later, it installs a listener that removes
	 * itself once the system UI reports visible.
	 */
	@SuppressLint("NewApi")
	private void setSystemUiVisibilityChangeListener(int visibility) {
		if (visibility == View.GONE) {
			if (VersionUtil.isHoneycombOrLater()) {
				if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
					setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@SuppressLint("NewApi")
						@Override
						public void onSystemUiVisibilityChange(int flag) {
							LineLog.debug(LOG_PREFIX, "setVisibilityBaseController() -> onSystemUiVisibilityChange(" + flag + ") : " + ScreenOrientationUtil.getCurrentScreenOrientation(getContext()));
							if (flag == View.SYSTEM_UI_FLAG_VISIBLE) {
								ScreenOrientationUtil.getCurrentScreenOrientation(getContext());
								setOnSystemUiVisibilityChangeListener(null);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Removing any pending hide first makes repeated calls restart the delay instead of stacking;
	 * for example, calls at 0 s and 3 s hide at 7 s.
	 */
	protected void sendBaseControllerHideMessage() {
		LineLog.debug(LOG_PREFIX, " sendBaseControllerHideMessage()");
		removeCallbacks(hideControllerRunnable);
		postDelayed(hideControllerRunnable, 4000L);
	}

	/**
	 * A paused player keeps the controller on screen; in any other state it hides without
	 * re-arming auto-hide.
	 */
	protected Runnable hideControllerRunnable = new Runnable() {
		@Override
		public void run() {
			LineLog.debug(LOG_PREFIX, " mSendButton.run() : getPlayerState()=" + getPlayerState());
			if (getPlayerState() == PlayerState.PAUSE) {
				return;
			}
			try {
				setVisibilityBaseController(View.GONE, false);
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
			}
		}
	};
	/**
	 * Shared click handler for the back, lock, unlock, rotation and more buttons, chosen by view
	 * id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.LivePlayerController_BackButton: {
				// Back acts only in portrait.
				if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.PORTRAIT) {
					dispatchControllerAction(ControllerAction.BACK);
				}
				break;
			}
			case R.id.LivePlayerController_UnLockButton: {
				LineLog.debug(LOG_PREFIX, " mCListener.onClick() LivePlayerController_UnLockButton");
				dispatchControllerAction(ControllerAction.UNLOCK);
				NetworkApi.getLiveApi().getService().new UnlockLog().send();
			}
			break;
			case R.id.LivePlayerController_LockButton: {
				LineLog.debug(LOG_PREFIX, " mCListener.onClick() LivePlayerController_LockButton");
				dispatchControllerAction(ControllerAction.LOCK);
			}
			break;
			case R.id.LivePlayerController_RotationButton:
			case R.id.LivePlayerController_RotationButton_Layout: {
				LineLog.debug(LOG_PREFIX, " mCListener.onClick() LivePlayerController_RotationButton");
				dispatchControllerAction(ControllerAction.SCREEN_ROTATE);
			}
			break;
			case R.id.LivePlayerController_MoreButton_Button: {
				LineLog.debug(LOG_PREFIX, " mCListener.onClick() VodPlayerController_MoreButton = " + controllerComponent);
				// Any earlier component is cleared and set to null, so the next check always
				// passes and a new more view is opened.
				if (controllerComponent != null) {
					controllerComponent.removeAllViews();
					controllerComponent = null;
				}
				if (controllerComponent == null) {
					if (controllerHelper != null) {
						// Landscape opens the panel in overlayLayout; when it completes, the
						// tutorial is set up and shown and the comment list becomes invisible
						// until the tutorial is tapped. Portrait opens the portrait more view.
						// Either way the controller then hides.
						if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
							controllerHelper.showLandscapeMoreView(PlayerViewController.ControllerType.LIVE, overlayLayout, new PanelController.Callback() {
								@Override
								public void onComplete() {
									setTutorialView(ScreenOrientation.LANDSCAPE);
									if (tutorialView != null) {
										tutorialView.setVisibility(View.VISIBLE);
									}
									if (liveCommentListView != null) {
										liveCommentListView.setVisibility(INVISIBLE);
									}
								}

							});
							setVisibilityControllerByMoreView(View.GONE);
							NetworkApi.getLiveApi().getService().new MoreViewLog().send();

						} else {
							controllerHelper.showPortraitMoreView(PlayerViewController.ControllerType.LIVE);
							NetworkApi.getPlayerApi().getLogger().new PortraitMoreLog().send();
						}
						setVisibilityBaseController(View.GONE, true);
					} else {
						setVisibilityBaseController(View.GONE, true);
					}
				}

				// Closes the chat panel and sets the close controls from the saved comment choice
				// and from whether the presenter's data allows comments; with no presenter,
				// comments count as not allowed.
				if (overlayComponent != null) {
					overlayComponent.hidePanel();
					final boolean isLiveCommentOn = PolicyPreferences.getBoolean(getContext(), "LIVECOMMENT_ONOFF", isLiveCommentDefaultOn);
					final boolean isCommentComaptible = (playerView.getPlayerPresenter() != null) ? playerView.getPlayerPresenter().endData.isCommentEnabled() : false;
					overlayComponent.setCloseControlsVisibility(isLiveCommentOn ? View.VISIBLE : View.GONE, isCommentComaptible);
				}
			}
			break;
			}
		}
	};

	/**
	 * Only UNLOCK and LOCK change state, and the method returns true for every action that
	 * canHandleClickEvent accepts. Both show the controller, with auto-hide while playing, and
	 * enable or disable the input's close-mode controls.
	 */
	@Override
	public boolean handleControllerAction(ControllerAction buttonType, PlayInfo playInfo) {
		LineLog.debug(LOG_PREFIX, " onClick() : " + buttonType);
		if (canHandleClickEvent(buttonType) == false) {
			LineLog.debug(LOG_PREFIX, " onClick() : (canHandleClickEvent(buttonType) == false)");
			return false;
		}
		switch (buttonType) {
		case UNLOCK:
			setLockState(LockState.UNLOCK);
			setVisibilityBaseController(View.VISIBLE, getPlayerState() == PlayerState.START);
			overlayComponent.getCloseModeControls().setEnabled(true);
			break;
		case LOCK:
			if (getLockState() == LockState.UNLOCK) {
				NetworkApi.getLiveApi().getService().new UnlockLog().send();
			}

			setLockState(LockState.LOCK);
			setVisibilityBaseController(View.VISIBLE, getPlayerState() == PlayerState.START);
			overlayComponent.getCloseModeControls().setEnabled(false);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Accepts every action; handleControllerAction checks it before acting.
	 */
	private boolean canHandleClickEvent(ControllerAction buttonType) {
		LineLog.debug(LOG_PREFIX, " canHandleClickEvent(" + buttonType + ")");
		return true;
	}

	@Override
	public void showFeedback(FeedbackType feedbackType) {

	}

	/**
	 * A tap toggles the controller, except while the player is INIT, OPEN or NONE, the more view
	 * is up, or stickers show; any open input panel is then closed. VOLUME hides the bars for
	 * gesture feedback, and VOLUME_END shows the controller with auto-hide and sends a log.
	 */
	@Override
	public void onGesture(GestureType gestureType, int time) {
		LineLog.debug(LOG_PREFIX, " onGestrue(" + gestureType + "," + time + ")");
		switch (gestureType) {
		case TAB:
			switch (getPlayerState()) {
			case INIT:
			case OPEN:
			case NONE:
				return;
			}
			if (controllerComponent != null && controllerComponent.getVisibility() == View.VISIBLE) {
				return;
			}
			if (controllerComponent != null && controllerComponent.getVisibility() == View.VISIBLE) {
				return;
			}

			if (overlayComponent != null && overlayComponent.isStickerShowing()) {
				return;
			}

			if (isControllerShown()) {
				LineLog.debug(LOG_PREFIX, " onGestrue(" + gestureType + "," + time + ") VISIBLE->GONE");
				setVisibilityBaseController(View.GONE, false);
			} else {
				LineLog.debug(LOG_PREFIX, " onGestrue(" + gestureType + "," + time + ") GONE->VISIBLE");
				// With no chat input the controller shows with auto-hide; with one, it shows only
				// when neither the open mode nor stickers are up.
				if (overlayComponent == null) {
					setVisibilityBaseController(View.VISIBLE, true);
				}
				if (overlayComponent != null && (overlayComponent.isOpenModeShowing() == false && overlayComponent.isStickerShowing() == false)) {
					setVisibilityBaseController(View.VISIBLE, true);
				}
			}

			if (overlayComponent != null && (overlayComponent.isOpenModeShowing() || overlayComponent.isStickerShowing())) {
				overlayComponent.hidePanel();
			}
			break;
		default:
			break;
		}
		if (gestureType == GestureType.VOLUME || gestureType == GestureType.VOLUME_END) {
			if (gestureType == GestureType.VOLUME) {
				setVisibilityBaseControllerGestureSeekingController(View.VISIBLE);
			} else {
				if (gestureType == GestureType.VOLUME_END) {
					setVisibilityBaseController(View.VISIBLE, true);
					NetworkApi.getLiveApi().getService().new VolumeEndLog().send();
				}
			}
		}
	}

	/**
	 * Hides every bar on a later pass of the message loop and switches the player view to the VOD
	 * controller type right away.
	 */
	protected void setVisibilityBaseControllerGestureSeekingController(final int visibility) {
		post(new Runnable() {
			@Override
			public void run() {
				if (topArea != null) {
					topArea.setVisibility(View.GONE);
				}
				if (bottomArea != null) {
					bottomArea.setVisibility(View.GONE);
				}
				if (unlockButtonArea != null) {
					unlockButtonArea.setVisibility(View.GONE);
				}
				setBottomControllerGestureSeekingMode(false);
			}

		});
		playerView.setPlayerControllerType(PlayerViewController.ControllerType.VOD, true);
	}

	/**
	 * Any new play info rebuilds the visible contents through resetController.
	 */
	@Override
	public void onPlayInfoChanged(PlayInfo playInfo) {
		LineLog.debug(LOG_PREFIX, " onSetPlayInfo(" + playInfo + ")");
		resetController();
	}

	@Override
	public void onFeedbackChanged(FeedbackType feedbackType, int physicVal) {
		LineLog.debug(LOG_PREFIX, " onVisibilityChangedVolumeBrightFeedback(" + feedbackType + ", " + physicVal + ")");
	}

	/**
	 * Text is set only when there is a caption view, a message, play info and a track index of
	 * zero or more.
	 */
	@Override
	public void onCaptionUpdate(String captionMessage) {
		LineLog.debug(LOG_PREFIX, " onCaptionUpdate(" + captionMessage + ")");
		if (captionView != null && captionMessage != null &&getPlayInfo() != null && getPlayInfo().trackIndex >=0) {
			captionView.setText(captionMessage);
		}
	}

	/**
	 * INIT and OPEN clear playStarted and hide the controller. The first START shows it with
	 * auto-hide; a later START shows it only if it is already showing, so resuming after the user
	 * hid it keeps it hidden. PAUSE closes the more view.
	 */
	@Override
	public void onPlayerStateChanged(PlayerState state) {
		LineLog.debug(LOG_PREFIX, " onPlayerStateChanged(" + state + ")");
		setPlayButtonImage(state);
		switch (state) {
		case INIT:
		case OPEN:
			playStarted = false;
			setVisibilityBaseController(View.GONE, false);
			break;
		case START:
			if (playStarted && !isControllerShown()) return;
			playStarted = true;
			setVisibilityBaseController(View.VISIBLE, true);
			break;
		case PAUSE:
			if (controllerHelper != null) controllerHelper.hideMoreView(ControllerType.LIVE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBufferingStateChanged(BufferingState bufferingState, int arg) {
		LineLog.debug(LOG_PREFIX, " onBufferingStateChanged(" + bufferingState + " , " + arg + ")");
	}

	@Override
	public void onBufferingProgressbarVisibilityChanged(int visibility) {
		LineLog.debug(LOG_PREFIX, " onBufferingProgressbarVisibilityChanged(" + visibility + ")");
	}

	/**
	 * resetController refreshes the caption text first. The caption is then visible for every
	 * state except CAPTION_NONE.
	 */
	@Override
	public void onCaptionStateChanged(CaptionState captionType) {
		resetController();
		if (captionView != null) {
			captionView.setVisibility(captionType != CaptionState.CAPTION_NONE ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Closes the more view; any throwable is logged instead of thrown.
	 */
	@Override
	public void onControllerHidden() {
		try {
			controllerHelper.hideMoreView(PlayerViewController.ControllerType.LIVE);
		} catch (Throwable t) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
		}
	}

	@Override
	public void onDownloadProgressUpdate(int startPosition, int endPosition) {

	}

	@Override
	public void onSeek(boolean isPlayingTimeUpdateCall, boolean useAnimation, int duration, int currentPlayPosition, int startPosition) {
	}

	private void setPlayButtonImage(final PlayerState playerState) {
		LineLog.debug(LOG_PREFIX, " setPlayButtonImage(" + playerState + ")");
		switch (playerState) {
		case INIT:
		case NONE:
		case OPEN:
		case START:
		case PAUSE:
		case ERROR:
		default:
		}
	}

	@Override
	public void onPrepared(int percent) {
	}

	@Override
	public void onTimeUpdate(int percent) {
	}

	/**
	 * Back while locked brings up the unlock area with auto-hide, for both the down and up events;
	 * the event still goes on to the parent.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getLockState() == PlayerViewController.LockState.LOCK) {
			setVisibilityBaseController(View.VISIBLE, true);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Unlocked: shown means both the top and bottom areas are VISIBLE, with the same test in both
	 * orientations, and false when either is null. Locked: shown means the unlock area is VISIBLE.
	 */
	@Override
	public boolean isControllerShown() {
		LineLog.debug(LOG_PREFIX, " isVisibleBaseController() : getLockState()=" + getLockState());
		boolean visible = false;
		if (getLockState() == LockState.UNLOCK) {
			if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
				if (topArea != null && bottomArea != null) {
					visible = (topArea.getVisibility() == View.VISIBLE && bottomArea.getVisibility() == View.VISIBLE) ? true : false;
				}
			} else {
				if (topArea != null && bottomArea != null) {
					visible = (topArea.getVisibility() == View.VISIBLE && bottomArea.getVisibility() == View.VISIBLE) ? true : false;
				}
			}
		} else {
			if (unlockButton != null) {
				visible = (unlockButtonArea.getVisibility() == View.VISIBLE) ? true : false;
			}
		}
		return visible;
	}

	/**
	 * True only while a tutorial view exists and is visible.
	 */
	@Override
	public boolean isLockEnabled() {
		boolean isLockEnable = false;
		if (tutorialView != null) {
			isLockEnable = tutorialView.getVisibility() == VISIBLE;
		}
		return isLockEnable;
	}

	/**
	 * The argument is only null-checked; the badge that is shown and given the start date is the
	 * field.
	 */
	public void setLiveBadgeView(LVLiveBadgeView liveBadgeView2) {
		if (liveBadgeView2 != null) {
			liveBadgeView.setVisibility(View.VISIBLE);
			liveBadgeView.setStartDate(startLiveDate);
		}
	}

	public void setStartLiveDate(Date startLiveDate) {
		this.startLiveDate = startLiveDate;
	}

	/**
	 * In landscape, the tutorial view is reused, or created from the live layout's tutorial stub.
	 * In portrait it is dropped and the comment list is shown again.
	 */
	public void setTutorialView(ScreenOrientation playerType) {
		if (playerType == ScreenOrientation.LANDSCAPE) {
			if (tutorialView != null) {
				tutorialView.setPlayerInfo(getPlayInfo());
				tutorialView.setVisibility(View.VISIBLE);
			} else {
				// A new tutorial gets the same tap behaviour as the one made in init: report the
				// controller hidden and show the comment list.
				tutorialView = new ControllerTutorialView(this, R.id.LivePlayerController_TutorialViewStub, this);
				tutorialView.setPlayerInfo(getPlayInfo());
				tutorialView.clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callbackOnControllerVisibilityChanged("setTutorialView", false);
						if (liveCommentListView != null) {
							liveCommentListView.setVisibility(VISIBLE);
						}
					}
				};
			}
		} else {
			tutorialView = null;
			if (liveCommentListView != null) {
				liveCommentListView.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Expandable adapter with one untitled group whose children are the dispatcher model's
	 * comments. Each data change moves the list to its newest row.
	 */
	private class CommentListAdapter extends BaseExpandableListAdapter {
		private String[] groupTitles = { "" };

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (liveCommentListView != null) {
				liveCommentListView.setSelection(liveCommentListView.getCount());
			}
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return commentDataList.getComment(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// With no model the group has zero rows.
			if (commentDataList != null) {
				return commentDataList.size();
			}
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// With no view to reuse, a cached view keyed by the comment number is used if present,
			// else a new one is made. The listener and model are set on every call, so a reused
			// view shows the current comment.
			LiveCommentsItemView view = null;
			if (convertView == null) {
				String key = String.valueOf(commentDataList.getComment(childPosition).commentNo);
				view = findCachedCommentView(key);
				if (view == null) {
					view = new LiveCommentsItemView(playerView.getHostActivity());
				}
			} else {
				view = (LiveCommentsItemView) convertView;
			}

			view.setCommentListener(commentListener);
			view.setCommentModel(commentDataList.getComment(childPosition));
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public int getGroupCount() {
			return groupTitles.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupTitles[groupPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The group header is a new blank view on every call.
			return new View(getContext());
		}

		/**
		 * Returns the shared cache's view for the comment number, or null when none is cached.
		 */
		private LiveCommentsItemView findCachedCommentView(String commentNo) {
			LiveCommentsItemView view = CommentItemCache.getInstance(getContext()).get(commentNo);
			if (view != null) {
				return view;
			}
			return null;
		}

	}

	/**
	 * Requests the on-air status of the model's clip; the callback updates the notice button,
	 * badge, balloon and the notice fields stored on the host activity.
	 */
	public void loadNotice() {
		if (commentManager == null) {
			return;
		}
		PlaybackFacade.INSTANCE.requestOnAirStatus(commentManager.getModel().clipInfo.clipNo, Constants.adaptiveQuality, new ModelCallback<LiveStatusInfo>() {
			@Override
			public void onResponse(ResultCode code, ApiResponseModel<LiveStatusInfo> model) {
				try {
					// A network error or empty body hides the balloon and changes nothing else.
					if (code.isError() || model == null || model.body == null) { //네트워크 에러시 
						if (balloonLayout != null) {
							balloonLayout.setVisibility(View.GONE);
						}
						return;
					}
					// A successful reply with no notice disables the notice button and leaves the
					// balloon as it is.
					if (code.isSuccess() && model != null && model.body != null && model.body.notice == null) {
						if (noticeButton != null) {
							noticeButton.setEnabled(false);
						}
						return;
					}
					LiveStatusInfo liveStatus = model.body;
					if (liveStatus != null && liveStatus.liveStatus == LiveStatus.LIVE) {
						if (model.body.notice != null && balloonText != null) {
							int noticeId = model.body.notice.messageId;
							String message = model.body.notice.message;

							noticeButton.setEnabled(true);
							// The host's playlistNo holds the last notice id stored here, and 0
							// counts as none. For example, stored 12 and new 15 shows the badge,
							// while stored 0 does not.
							if ((((EndTopActivity) playerView.getHostActivity()).playlistNo != 0) && (((EndTopActivity) playerView.getHostActivity()).playlistNo != noticeId)) {
								noticeBadge.setVisibility(View.VISIBLE);
							}
							// A locked orientation also shows the badge, whatever id is stored.
							if (playerView != null && playerView.isOrientationLocked()) {
								noticeBadge.setVisibility(View.VISIBLE);
							}
							((EndTopActivity) playerView.getHostActivity()).contentsType = message;
							((EndTopActivity) playerView.getHostActivity()).playlistNo = noticeId;
							balloonText.setText(message);
						}
					} else {
						// When not live, the balloon hides only if the comment list exists.
						if (liveCommentListView != null) {
							balloonLayout.setVisibility(View.GONE);
						}
					}

				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
					if (balloonLayout != null) {
						balloonLayout.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	/**
	 * Null clears the stored notice text and id and disables the balloon. A nonzero id that
	 * differs from the stored one shows the badge and balloon. The new text and id are stored
	 * either way, so the same id pushed twice shows the balloon only the first time.
	 */
	public void setNoticeData(NoticeMessage noticeItem) {
		try {
			if (noticeItem == null) {
				((EndTopActivity) playerView.getHostActivity()).contentsType = "";
				((EndTopActivity) playerView.getHostActivity()).playlistNo = 0;
				if (balloonLayout != null) {
					balloonLayout.setEnabled(false);
				}
				return;
			}

			if ((noticeItem.messageId != 0) && (noticeItem.messageId != ((EndTopActivity) playerView.getHostActivity()).playlistNo)) {
				if (noticeBadge != null) {
					noticeBadge.setVisibility(View.VISIBLE);
				}
				if (balloonLayout != null) {
					balloonLayout.setVisibility(View.VISIBLE);
					balloonLayout.setEnabled(true);
				}
			}
			((EndTopActivity) playerView.getHostActivity()).contentsType = noticeItem.message;
			((EndTopActivity) playerView.getHostActivity()).playlistNo = noticeItem.messageId;
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
		}
	}

	/**
	 * Tells the dispatcher when the list reaches or leaves its last row, restarts the
	 * jump-to-newest timer when scrolling stops, and loads older comments when the top row is
	 * reached during a scroll.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// SCROLL_STATE_IDLE is 0, so paging at the top cannot fire before the first scroll state
		// arrives.
		int lastScrollState = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Each stop cancels the earlier pending jump and posts a new one after
			// scrollDownDelay.
			if (scrollState == SCROLL_STATE_IDLE) {
				handler.removeCallbacks(scrollDownRunnable);
				handler.postDelayed(scrollDownRunnable, scrollDownDelay);
			}
			lastScrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			try {
				// For example, first row 10 with 5 visible of 15 gives 15, so the end is reached,
				// while 14 would leave the newest row off screen. The dispatcher is told only when
				// this differs from its isScrolledToEnd.
				final int position = (firstVisibleItem + visibleItemCount);
				if (position >= totalItemCount) {
					if (commentManager != null && commentManager.isScrolledToEnd() == false) {
						commentManager.onScrolledToEnd();
					}
				} else {
					if (commentManager != null && commentManager.isScrolledToEnd()) {
						commentManager.onScrolledAwayFromEnd();
					}
				}

				// Paging runs only while a scroll is under way, so reaching row 0 after scrolling
				// stops does not trigger it.
				if (firstVisibleItem == 0 && lastScrollState != SCROLL_STATE_IDLE) {
					if (commentManager != null && commentManager.hasMoreComments()) {
						final LiveCommentViewData d = commentManager.getModel();
						// The current first comment is kept so it can be found again after older
						// ones arrive; with none, nothing is requested.
						final Comment lastItem = d.getFirstComment();
						if (lastItem == null) {
							return;
						}
						commentManager.requestPreviousComments(new RawCallback() {

							@Override
							public void onResponse(ResultCode result, CommentResponse responseComment) {
								if (playerView.getHostActivity().isFinishing() || liveCommentListView == null || !result.isSuccess() || responseComment.isFatal()) {
									return;
								}
								// After loading, the kept comment's index is looked up, and if it
								// lies past the last visible row the list jumps to it.
								int position = d.indexOf(lastItem);
								if (liveCommentListView.getLastVisiblePosition() < position) {
									liveCommentListView.setSelection(position);
								}
							}

						});
					}
				}
			} catch (Exception e) {
				LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
			}
		}
	};

	/**
	 * Clears the shared comment view cache, stops the top bar's animation, drops the view
	 * references and resets playStarted and the static gesture flags, which other instances share.
	 */
	public void releaseViews() {
		CommentItemCache.getInstance(getContext()).clear();
		balloonLayout = null;
		rotationButtonLayout = null;
		balloonText = null;
		liveBadgeView = null;
		lockButton = null;
		unlockButton = null;
		rotationButton = null;
		moreButton = null;
		titleTextView = null;
		commentButton = null;
		unlockButtonArea = null;
		if (topArea != null) {
			topArea.clearAnimation();
		}
		topArea = null;
		bottomArea = null;
		captionView = null;
		tutorialView = null;
		overlayComponent = null;
		playStarted = false;
		liveCommentListView = null;
		brightnessChangeEnabled = false;
		volumeChangeEnabled = false;
	}
}
