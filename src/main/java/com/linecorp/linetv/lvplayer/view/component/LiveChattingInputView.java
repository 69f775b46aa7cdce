package com.linecorp.linetv.lvplayer.view.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.end.common.Sticker;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.ui.comment.CommentsStickerView;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.lvplayer.view.LivePlayerController;
import com.linecorp.linetv.network.NetworkManager;

/**
 * Drives the live chat input: a collapsed row (close mode), an open mode with the edit text and
 * keypad, and a sticker panel. It binds to views that already exist under parentView.
 */
public class LiveChattingInputView implements LVKeyBoardEditTextView.KeyPadEventListener {

	private static final String TAG = "LVLiveChattingInputView";

	public interface OnKeyPadEventListener {
		public void onKeyPadShow();
		
		public void onKeyPadHide();
	}

	public interface OnCommentSendListener {
		public void onCommentSend(Comment comment);
	}

	private View parentView = null;
	
	private FrameLayout openModeControls = null;
	
	private LinearLayout closeModeControls = null;
    public LVKeyBoardEditTextView editText = null;
    private LinearLayout sendButton = null;
    private TextView sendText = null;
    private CheckBox openModeCheckBox = null;

	private CommentsStickerView stickerView = null;
	private LinearLayout stickerControls = null;
	ImageView stickerButton;
	TextView stickerEditText;
	TextView stickerSendText;
	
	/**
	 * initViews binds the views only when this is VISIBLE. Until then every view field is null and
	 * most methods do nothing.
	 */
	private int mode = View.GONE;

	private Activity activity = null;

	private FrameLayout rootLayout = null;
	
	private OnKeyPadEventListener captionListener = null;
	private OnCommentSendListener commentListener = null;
	
	public FrameLayout getRootLayout() {
		return rootLayout;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setCaptionListener(OnKeyPadEventListener listener) {
		captionListener = listener;
	}

	public void setCommentListener(OnCommentSendListener listener) {
		commentListener = listener;
	}

	public LiveChattingInputView(View parentView) {
		this.parentView = parentView;
	}
	
	private void initViews() {
		if (mode == View.VISIBLE) {
			
			if (parentView != null) {
				LineLog.debug(TAG, "inflate()");

				rootLayout = (FrameLayout) parentView.findViewById(R.id.view_comment_input_root);
				closeModeControls = (LinearLayout) parentView.findViewById(R.id.view_comment_input_close_mode_controls);
				if (closeModeControls != null)
					closeModeControls.setOnClickListener(controlsClickListener);
				openModeControls = (FrameLayout) parentView.findViewById(R.id.view_comment_input_open_mode_controls);
				editText = (LVKeyBoardEditTextView) parentView.findViewById(R.id.view_comment_input_edit);
				if (editText != null)
					editText.setKeyPadEventListener(this);
				
				openModeCheckBox = (CheckBox) parentView.findViewById(R.id.view_comment_input_open_mode);
				if (openModeCheckBox != null) {
					// Checked before the listener is attached, so setting the initial state does
					// not trigger onCheckedChanged.
					openModeCheckBox.setChecked(true);
					openModeCheckBox.setOnCheckedChangeListener(openModeCheckListener);
				}
				sendButton = (LinearLayout) parentView.findViewById(R.id.view_comment_input_send);
				if (sendButton != null) {
					// Send starts disabled; onTextChanged enables it once there is text.
					sendButton.setEnabled(false);
					sendButton.setOnClickListener(sendClickListener);
				}
				sendText = (TextView) parentView.findViewById(R.id.view_comment_input_send_txt);
				if (sendText != null) {
					sendText.setEnabled(false);
					sendText.setOnClickListener(sendClickListener);
				}
				
				stickerControls = (LinearLayout) parentView.findViewById(R.id.view_comment_input_open_mode_controls_sticker);
				if (stickerControls != null) {
					stickerButton = (ImageView) stickerControls.findViewById(R.id.view_comment_input_open_mode_sticker_dummy);
					stickerEditText = (TextView) stickerControls.findViewById(R.id.view_comment_input_edit_sticker);
					stickerSendText = (TextView) stickerControls.findViewById(R.id.view_comment_input_send_sticker);
					stickerControls.setVisibility(View.GONE);
				}
				if (stickerEditText != null) {
					// Not a field to type in, but a tap on it opens the one that is (open mode).
					stickerEditText.setClickable(false);
					stickerEditText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showStickerPanel(false);
							setOpenMode(true);
							openModeCheckBox.setChecked(true);
						}
					});
				}
				if (stickerButton != null) {
					stickerButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Focus is cleared and then requested again before reopening, so open
							// mode starts from a fresh focus change and the keypad comes up.
							closeModeControls.setVisibility(View.GONE);
							setOpenMode(false);
							showStickerPanel(false);
							editText.clearFocus();
							openModeCheckBox.setChecked(true);
							editText.requestFocus();
							setOpenMode(true);
						}
					});
				}
			}
			
			if (rootLayout != null) {
				rootLayout.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch on the root closes the sticker panel. Returning false lets the
						// touch still reach the children.
						if (isStickerShowing()) {
							showStickerPanel(false);
							setOpenMode(false);
							openModeCheckBox.setChecked(true);
						}
						return false;
					}
				});
			}
		}
	}
	
	View.OnClickListener controlsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When logged out, the login callback only checks the state, so the user has to tap
			// again after logging in. The open log is sent in both cases.
			if ( LoginManager.isLoggedIn() ) {
				// When ads are restricted, stickers are skipped and the text editor opens
				// directly.
				if (!ApiEndpoints.INSTANCE.isAdRestricted()) {
					closeModeControls.setVisibility(View.GONE);
					showStickerPanel(true);
				} else {
					openModeControls.setVisibility(View.VISIBLE);
					setOpenMode(true);
				}
			} else {
				LoginManager.runWhenLoggedIn(activity, new Runnable() {
					@Override
					public void run() {
						if ( !LoginManager.isLoggedIn() ) {
							return;
						}
					}
				});
			}

			NetworkManager.LiveLog.getInstance().getLogger().new CommentInputOpenLog().send();
		}
	};

	View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LineLog.debug(TAG, "onClick: mSendButton");

			if (commentListener != null && editText != null) {
				Comment comment = new Comment();
				comment.commentType = Comment.CommentType.txt;
				comment.contents = editText.getText().toString();
				LineLog.debug(TAG, "onClick: " + String.format("commentType = %s, content = %s", comment.commentType.name(), comment.contents));
				commentListener.onCommentSend(comment);
			}
			
			NetworkManager.LiveLog.getInstance().getLogger().new CommentSendLog().send();

			// The text is cleared even if there is no listener. editText must be bound by this
			// point.
			editText.setText("");
		}
	};

	CompoundButton.OnCheckedChangeListener openModeCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Both branches hide the collapsed row. Unchecking switches to the sticker panel.
			closeModeControls.setVisibility(View.GONE);
			if (isChecked) {
				// Open Mode
				setOpenMode(true);
				showStickerPanel(false);
			} else {
				// Send Comment Mode
				
				setOpenMode(false);
				showStickerPanel(true);
				closeModeControls.setVisibility(View.GONE);
				NetworkManager.LiveLog.getInstance().getLogger().new CommentCloseLog().send();
			}
		}
		
	};

	public void showStickerPanel(boolean show)
	{
		if (show) {
			if (stickerView == null) {
				// The panel is inflated from the activity's stub the first time it is shown and
				// then cached, because a stub inflates only once. setActivity must have been
				// called first.
				stickerView = (CommentsStickerView) ((ViewStub)activity.findViewById(R.id.ChattingView_sticker_stub)).inflate().findViewById(R.id.ChattingView_sticker_holder);
				stickerView.setStickerListener(new CommentsStickerView.StickerListener() {
					@Override
					public void onStickerSelected(Sticker sticker) {
						// Picking a sticker closes the panel, brings back the collapsed row, and
						// sends a comment that carries only the sticker id.
						showStickerPanel(false);
						closeModeControls.setVisibility(View.VISIBLE);
						openModeCheckBox.setChecked(true);
						stickerView.clearSelection();
						
						// Send Comment
						if (commentListener != null) {
							Comment comment = new Comment();
							comment.commentType = Comment.CommentType.stk;
							comment.stickerId = sticker.id;
							commentListener.onCommentSend(comment);
						}
						
						NetworkManager.LiveLog.getInstance().getLogger().new StickerSendLog().send();
					}
				});
			}
			stickerControls.setVisibility(View.VISIBLE);
			stickerView.setVisibility(View.VISIBLE);
			animateSlideIn(stickerControls);
			stickerSendText.setEnabled(false);

			EndNavigator.attachTo(activity, LiveChattingInputView.this);
			
			if (!ApiEndpoints.INSTANCE.isAdRestricted()) {
				try {
					stickerButton.setImageResource(R.drawable.bt_sticker);
					stickerEditText.setHint(R.string.Comments_InputText);
					stickerButton.setClickable(false);
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
				}
			}
		} else {
			if (stickerView != null) {
				stickerView.setVisibility(View.GONE);
			}
			stickerControls.setVisibility(View.GONE);
			stickerSendText.setEnabled(false);
		}
	}

	/**
	 * Does nothing before the views are bound. Once editText is found, the other controls are
	 * assumed to be bound too.
	 */
	public void setOpenMode(boolean isOpenMode) {
		if (editText == null) {
			return;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) parentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isOpenMode) {
			openModeControls.setVisibility(View.VISIBLE);
			closeModeControls.setVisibility(View.GONE);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			inputMethodManager.showSoftInput(editText, 0);
		} else {
			openModeControls.setVisibility(View.GONE);
			editText.setFocusableInTouchMode(false);
			// Closed mode shows the collapsed row only when live comments are on. The stored
			// preference decides, defaulting to LivePlayerController.isLiveCommentDefaultOn.
			boolean currentOn = PolicyPreferences.getBoolean(activity, "LIVECOMMENT_ONOFF", LivePlayerController.isLiveCommentDefaultOn);
			closeModeControls.setVisibility(currentOn ? View.VISIBLE : View.GONE);
			openModeCheckBox.setChecked(true);
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	public void setMode(int mode) {
		this.mode = mode;
		initViews();
	}

	/**
	 * forceGone wins over the visibility passed in.
	 */
	public void setCloseControlsVisibility(int visibility, boolean forceGone) {
		if (closeModeControls != null) {
			if (forceGone) {
				closeModeControls.setVisibility(View.GONE);
			} else {
				closeModeControls.setVisibility(visibility);
			}
		}
	}
	
	public boolean isStickerShowing() {
		if (stickerView == null || stickerView.getVisibility() != View.VISIBLE) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean isOpenModeShowing() {
		if (openModeControls != null && openModeControls.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Closes whichever input panel is open, the sticker panel or the open-mode keypad, and leaves
	 * the collapsed row.
	 */
	public void hidePanel() {
		if (isStickerShowing()) {
			showStickerPanel(false);
			closeModeControls.setVisibility(View.VISIBLE);
		}
		if (isOpenModeShowing()) {
			setOpenMode(false);
		}
	}

	/**
	 * Consumes Back only while the sticker panel is open; otherwise returns false so the caller
	 * handles it.
	 */
	public boolean onBackPressed() {
		if (isStickerShowing()) {
			showStickerPanel(false);

			if (closeModeControls != null) {
				closeModeControls.setVisibility(View.VISIBLE);
				
				if (captionListener != null) {
					captionListener.onKeyPadHide();
				}
			}

			if (parentView != null) {
				if (parentView instanceof LivePlayerController) {
					if (ScreenUtils.hasNavigationBar()) {
						((LivePlayerController) parentView).callbackOnControllerVisibilityChanged("onBackPressed", false);
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Waits for the next layout to learn the view's height. Example: at height 300 px the view
	 * starts at translationY 300 and slides by -300 to 0 over 500 ms after a 100 ms delay. It
	 * becomes visible only when the animation starts.
	 */
	public static void animateSlideIn(final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Removed on first call so the animation is set up once per layout.
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			final int targetHeight = view.getHeight();
		
			view.setTranslationY(targetHeight);
			view.setVisibility(View.GONE);
			
			view.animate()
				.translationYBy(-targetHeight)
				.setDuration(500)
				.setStartDelay(100)
				.setListener(new AnimatorListenerAdapter() {
	
					@Override
					public void onAnimationStart(Animator animation) {
						view.setVisibility(View.VISIBLE);
					}
				})
				.start();
			}
		});
	}
	
	public LinearLayout getCloseModeControls() {
		return closeModeControls;
	}

	@Override
	public void onFocusGained() {
		setOpenMode(true);

		if (captionListener != null) {
			captionListener.onKeyPadShow();
		}
	}

	// Enables the send controls only while there is text to send.
	@Override
	public void onTextUpdated(String text) {
		if (TextUtils.isEmpty(text)) {
			sendText.setEnabled(false);
			sendButton.setEnabled(false);
			sendButton.setClickable(false);
		} else {
			sendText.setEnabled(true);
			sendButton.setEnabled(true);
			sendButton.setClickable(true);
		}
	}

	@Override
	public void onSearchAction() {
		if ((commentListener != null) && (editText != null)) {
			// Unlike the send button, the keyboard action ignores empty text.
			if (!editText.getText().toString().equals("")) {
				Comment comment = new Comment();
				comment.commentType = Comment.CommentType.txt;
				comment.contents = editText.getText().toString();
				commentListener.onCommentSend(comment);
				editText.setText("");
			}
		}
	}

	@Override
	public void onFocusLost() {

		// Reads as (navigation bar and sticker panel open) or open mode showing, because && binds
		// tighter than ||.
		if (ScreenUtils.hasNavigationBar() && isStickerShowing() || isOpenModeShowing()) {
			if (parentView != null) {
				if (parentView instanceof LivePlayerController) {
					((LivePlayerController) parentView).callbackOnControllerVisibilityChanged("hideKeyPad", false);
				}
			}
		}
		
		
		setOpenMode(false);

		if (captionListener != null) {
			captionListener.onKeyPadHide();
		}
	}
}
