package com.linecorp.linetv.lvplayer.view.component;

import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.BRIGHTNESS;
import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.BRIGHTNESS_END;
import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.DOUBLE_TAB_NEXT;
import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.DOUBLE_TAB_PREV;
import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.IDEL;
import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.SEEKING;
import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.TAB;
import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.VOLUME;
import static com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType.VOLUME_END;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.GestureType;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo.PlayType;

/**
 * 컨트롤러의 화면 상의 좌,우단의 누름 효과와 제스쳐에 따른 밝기,음량. seeking 동작을 처리한다.
 * 제스쳐의 방향이 왼쪽일 경우 브라이트니스, 오른쪽일 경우 volume, 가로 이동인경우 탐색이다.
 * 제스쳐의 이벤트는 콜백을 통해서 전달된다.{@link GestureListener} 
 */
public class LVGestureView extends RelativeLayout implements View.OnTouchListener {
	private static String TAG = "PLAYER_ControllerGestureView";
	/**
	 * 탐색 시작을 결정하는 거리 픽셀 
	 */
	public static int seekStartDistance = 25;
	/**
	 * 탐색 시간을 결정하는 제스쳐 이동 
	 */
	public static int seekDistance = 10;
	/**
	 * 음량 조절 시작을 결정하는 거리 픽셀
	 */
	public static int brightnessStartDistance = 25;
	/**
	 * 밝기를 조절하는 거리 픽셀. 
	 */
	public static int brightnessDistance = 20;
	/**
	 * 밝기 조절 시작을 결정하는 거리 픽셀
	 */
	public static int volumeStartDistance = 25;
	/**
	 * 볼륨을 조절하는 거리 픽셀.
	 */
	public static int volumeDistance = 20;
    
	/**
	 * 터치다운시의 좌표 
	 */
    private PointF touchDownPoint;
    
    /**
     * 마지막 음량 값.
     */
    private int lastVolumeValue = 0;
    /**
     * 마지막 밝기 값 
     */
    private int lastBrightnessValue = 0;
    
    /**
     * 제스쳐 상태.
     * @see PlayerViewController.GestureType
     */
    private PlayerViewController.GestureType gestureState   = PlayerViewController.GestureType.IDEL;
    /**
     * 컨트롤러 뷰에서 발생한 제스쳐 이벤트는 GestureListener 인터페이스를 통해서 전달된다.
     * @see GestureListener
     */
    private GestureListener gestureListener   = null;
    
    /**
     * 탐색 활성화 여부.
     */
    private boolean seekEnabled = false;
    /**
     * 밝기 조절 활성화 여부.
     */
    private boolean brightnessEnabled = true;
    /**
     * 음량 조절 활성화 여부.
     */
    private boolean volumeEnabled = true;
    
    /**
     * 더블탭 제스쳐 활성화 여부.
     */
    private boolean doubleTabEnabled = false;

    private LVSeekBarView seekBarView;

	/**
	 * 더블 탭 인식 지연 시간.
	 */
	private int doubleTabInterval = 300;
	
	/**
	 * 마지막 탭 발생 시간 저장. 더블탭 발생 시간 확인을 위해서 사용된다. 
	 */
	private long lastTapTime = 0;
	
	/**
	 * 제스쳐 이벤트 핸들러.
	 */
	private GestureHandler handler;
    
	/**
	 * 제스쳐 타입에 따라서 핸들러를 근거로 delayed된 이벤트를 발생시킨다.
	 * @see GestureHandler
	 */
	private class GestureHandler extends Handler {
		/**
		 * The no-argument Handler binds to the looper of the thread that builds it. It is built
		 * lazily from touch handling.
		 */
		public GestureHandler() {
			super();
		}
		
		public void handleMessage(Message msg) {
			PlayerViewController.GestureType type = (PlayerViewController.GestureType)msg.obj;
			int x = msg.arg1;
			// A delayed message is posted only from ACTION_UP while gestureListener is non-null.
			// arg1 holds x truncated to int, and offset is always 0.
			gestureListener.onGestureEvent(type, x, 0);
		}
	}
	
    public LVGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        setEnabled(true);
        this.setOnTouchListener(this);
        
        // These fields are static, so each new view overwrites the values shared by all instances.
        // getDimension returns pixels for the current density, truncated to int.
        seekStartDistance = (int) getResources().getDimension(R.dimen.player_gesture_seeking_start);
        seekDistance = (int) getResources().getDimension(R.dimen.player_gesture_seeking);
        volumeStartDistance = (int) getResources().getDimension(R.dimen.player_gesture_volume_start);
        volumeDistance = (int) getResources().getDimension(R.dimen.player_gesture_volume);
        brightnessStartDistance = (int) getResources().getDimension(R.dimen.player_gesture_brightness_start);
        brightnessDistance = (int) getResources().getDimension(R.dimen.player_gesture_brightness);
    }

    /**
     * 화면모드와 컨텐츠 타입에 따라서 제스쳐 활성화 여부를 결정한다.
     * @param playInfo 플레이 컨텐츠 정보.
     * @param orientation 화면 모드.
     */
    public void updateForContent(PlayInfo playInfo, ScreenOrientation orientation) {
    	// Seeking is on only in landscape and only for VOD or time-machine live content. A null
    	// playInfo turns it off.
    	if (orientation == ScreenOrientation.LANDSCAPE) {
    		setGestureSeekingEnabled(
    				(playInfo != null) && 
    				(playInfo.playType == PlayType.VOD || 
    				 playInfo.playType.playerType == ControllerType.LIVE_TIMEMACHINE)); // VOD || LIVE_TIMEMACHINE
    	} else {
    		setGestureSeekingEnabled(false);
    	}
    }
    
    /**
     * 탐색 활성화 설정.
     * @param isEnabled 탐색 활성화 여부.
     */
    public void setGestureSeekingEnabled(boolean isEnabled) {
    	LineLog.debug(TAG, "enableGestureSeeking(" + isEnabled + ")");
    	
    	seekEnabled = isEnabled;
    }
    
    /**
     * Seekbar View 를 설정한다. 
     * @param view 탭제스쳐 영역 내의 컴포넌트.
     */
    public void setSeekBarView(LVSeekBarView view) {
    	seekBarView = view;
    }
    
    /**
     * 제스쳐 콜백 설정.
     * @param listener 제스쳐 발생 콜백. GestureType 으로 이벤트 구분.
     */
    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    /**
     * 컨트롤러 활성화 설정 
     * @param isEnabled 활성화 여부.
     * @param playInfo 플레이 컨텐츠 정보.
     * @param orientation 화면 모드.
     */
    public void setGestureEnabled(boolean isEnabled, PlayInfo playInfo, ScreenOrientation orientation) {
    	LineLog.debug(TAG, "setEnabled(" + isEnabled + ")");
    	
    	// Enabling re-checks seeking against the content, while brightness and volume follow the
    	// flag directly.
    	if (isEnabled) {
    		updateForContent(playInfo, orientation);
    	} else {
    		setGestureSeekingEnabled(isEnabled);
    	}
    	
        this.brightnessEnabled = isEnabled;
        this.volumeEnabled = isEnabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {        
        if (!isEnabled()) {
            LineLog.debug(TAG, "onTouch() : isEnabled() is false");
            return false;
        }
        // Only single-pointer events are handled, and only in IDEL, BRIGHTNESS, SEEKING or VOLUME.
        // An event with zero pointers forces IDEL.
        if (event.getPointerCount() == 1 
        		&& isInState(IDEL, BRIGHTNESS, SEEKING, VOLUME)) {
            handleSingleTouch(event);
        } else if (event.getPointerCount() == 0) {
            LineLog.debug(TAG, "onTouch() : e.getPointerCount() is 0");
            gestureState = IDEL;
        }
        return false; // 모션 흐름을 유지
    }

    private boolean isInState(GestureType... states) {
        // A null or empty state list never matches.
        if (states == null || states.length <=0) {
            return false;
        }
        for (GestureType checked : states) {
            if (gestureState == checked) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Seeking is tested before volume and brightness. It starts only from IDEL after a horizontal
     * move of at least seekStartDistance. After that it holds until the next ACTION_DOWN resets
     * the state.
     */
    private boolean canSeek(float x, float y){
        if(touchDownPoint == null) return false;

        boolean result =     seekEnabled
                        &&  (
                                 (    hasMovedBeyond(x, touchDownPoint.x,seekStartDistance) 
                                    && isInState(IDEL)
                                 )
                             || isInState(SEEKING)
                            );
        return result;
    }

    /**
     * Once in VOLUME this stays true until the next ACTION_DOWN, even if volume is disabled in
     * between.
     */
    private boolean canAdjustVolume(float x, float y){
        if(touchDownPoint == null) return false;
        boolean result = 
                   (      volumeEnabled
                       && hasMovedBeyond(y, touchDownPoint.y, this.brightnessStartDistance)
                       && isInState(IDEL)
                   )
                   ||  isInState(VOLUME);
        return result;
    }

    /**
     * Once in BRIGHTNESS this stays true until the next ACTION_DOWN, even if brightness is
     * disabled in between.
     */
    private boolean canAdjustBrightness(float x, float y){
        if(touchDownPoint == null) return false;
        boolean result =    
                        (    brightnessEnabled 
                          && hasMovedBeyond(y, touchDownPoint.y, volumeStartDistance)
                          && isInState(IDEL)
                        )
                     || isInState(BRIGHTNESS);
        return result;
    }

    /**
     * 화면의 좌측여부를 판단 한다. 0.5 x 여부.
     * @return true: 화면의 좌측, false: 화면의 오른쪽.
     */
    private boolean isLeftSide() {
        if(touchDownPoint == null) return false;
        // Uses the display width, not this view's width. A touch-down exactly on the center is
        // neither left nor right, so a double tap there sends nothing.
        return     distanceFromCenter(touchDownPoint.x) > 0 
                && isInState(IDEL);
    }

    /**
     * 화면의 우측 여부를 판단 한다. 0.5 x 여부.
     * @return true: 화면의 우측, false: 화면의 좌측.
     */
    private boolean isRightSide() {
        if(touchDownPoint == null) return false;
        return     distanceFromCenter(touchDownPoint.x) < 0 
                && isInState(IDEL);
    }
    
    /**
     * 화면의 0.5 좌표를 기준으로 거리를 구한다. 좌측이면 양수 우측이면 음수.
     * @param x 가로 좌표.
     * @return 0.5 좌표와의 거리.
     */
    private float distanceFromCenter(float x) {
    	 DisplayMetrics dm = new DisplayMetrics();
         ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
         // Integer halving of the width. Example: widthPixels 1080, x 300 gives 240, which is
         // positive, so the point is left of center.
         return dm.widthPixels / 2 - x;
    }
    
    /**
     * 더블 탭 활성화 상태를 반환한다.
     * @return true: 더블 탭 활성화. false: 더블탭 비 활성화.
     */
    public boolean isDoubleTabEnabled() { return doubleTabEnabled; }
    public void setEnableDoubleTab(boolean enable) { doubleTabEnabled = enable;}

    /**
     * 싱글 터치 이벤트 발생시 제스쳐 처리를 하기 위해 좌표 처리.
     * GestureType 에 따라서 좌표를 제공.
     * @see GestureType
     * @param e 터치이벤트.
     */
    private void handleSingleTouch(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	LineLog.debug(TAG, "doSingleTouchHandling() : ACTION_DOWN");

            lastVolumeValue = 0;
            lastBrightnessValue = 0;
            gestureState = GestureType.IDEL;
            touchDownPoint = new PointF(x, y);
            break;
        case MotionEvent.ACTION_UP:
            LineLog.debug(TAG, "doSingleTouchHandling() : ACTION_UP :" + gestureState);
            if ( gestureListener != null) {
            	long currentTime = System.currentTimeMillis();
            	
            	if (isInState(IDEL)) {
	            	// A second tap within doubleTabInterval ms of the last counts as a double tap
	            	// and cancels the pending TAB. lastTapTime updates on every idle tap, so each
	            	// extra quick tap also counts as a double tap.
	            	if (doubleTabEnabled && currentTime - lastTapTime < doubleTabInterval) {
	            		if (isLeftSide()) {
	            			dispatchGesture(DOUBLE_TAB_PREV, e.getX());
	            		} else if (isRightSide()) {
	            			dispatchGesture(DOUBLE_TAB_NEXT, e.getX());
	            		}
	            	} else {
	            		// TAB is delayed by doubleTabInterval so a following tap can cancel it.
	            		sendDelayedGesture(TAB, e.getX());
	            	}
	            	lastTapTime = currentTime;
            	}
            	
            	// The END event for brightness or volume goes out before IDEL.
            	switch (gestureState) {
            	case BRIGHTNESS:
            		gestureListener.onGestureEvent(BRIGHTNESS_END, e.getX(), 0);
            		break;
            	case VOLUME:
            		gestureListener.onGestureEvent(VOLUME_END, e.getX(), 0);
            		break;
            	default:
            		break;
            	}
            	gestureListener.onGestureEvent(IDEL, e.getX(), 0);
            }
            // With no touch-down point, moves are ignored until the next ACTION_DOWN.
            touchDownPoint = null;
            break;
		case MotionEvent.ACTION_MOVE:
        	int width = getWidth();

			if (touchDownPoint != null) {
	            if (canSeek(x, y)) {
	                gestureState = SEEKING;
	            } else if (canAdjustVolume(x, y) || canAdjustBrightness(x, y)) {
                    // The side is picked once, from x at the first qualifying move compared with
                    // half the view width. Right goes to volume, left to brightness, and the
                    // choice is then kept.
                    if (    (isInState(IDEL) && x > width / 2)
                         || (isInState(VOLUME))
                       ) {
                        gestureState = VOLUME;
                        // The offset is counted from touch-down, and the listener gets only the
                        // change since the last event. Example: volumeDistance 20, 45 px up gives
                        // 2; at 65 px it gives 3, so 1 is sent.
                        int offset = computeStep(y, touchDownPoint.y, volumeDistance);
                        LineLog.debug(TAG, "action move" );
                        if (gestureListener != null) {
                            gestureListener.onGestureEvent(gestureState, x, offset-lastVolumeValue);
                        }
                        lastVolumeValue = offset;
                    } else if (      (isInState(IDEL) && x <= width / 2)
                                 ||  (isInState(BRIGHTNESS))
                              ) {
                        gestureState = BRIGHTNESS;
                        // A quarter of brightnessDistance gives finer steps. The floor of 1 keeps
                        // the divisor non-zero when brightnessDistance is under 4.
                        int div = brightnessDistance / 4;
                        div = div == 0? 1 : div;

                        int offset = computeStep(y, touchDownPoint.y, div);

                        if (gestureListener != null) {
                            gestureListener.onGestureEvent(gestureState, x, offset-lastBrightnessValue);
                        }
                        lastBrightnessValue = offset;
                    }
	            }
				break;
			}
		}
    }
    
    private float touchX = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// The x of ACTION_DOWN decides for the whole gesture whether later events reach the seek
    	// bar.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    		touchX = ev.getX();
    	}
    	
    	// The seek bar gets every event of a qualifying gesture, including ACTION_DOWN, so it can
    	// record its own start point. Only gestures whose down x was below
    	// seekBarView.getScreenWidth() qualify.
    	if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE && seekBarView != null) {
    		if (seekEnabled && touchX < seekBarView.getScreenWidth()) {
            	seekBarView.getSeekBar().resolveSwipe(ev);
    		}
    	}
    	return super.dispatchTouchEvent(ev);
    }
    
    private void sendDelayedGesture(GestureType gesture, float x) {
    	if (handler == null) {
    		handler = new GestureHandler();
    	}
    	
		Message msg = handler.obtainMessage(0, (int)x, 0, gesture);
		
		handler.sendMessageDelayed(msg, doubleTabInterval);
    }
    
    private void dispatchGesture(GestureType data, float x) {
    	if (handler != null) {
    		// Removes every pending message, including a delayed TAB, so a double tap never also
    		// sends TAB.
    		handler.removeCallbacksAndMessages(null);
    	}
    	gestureListener.onGestureEvent(data, x, 0);
    }
        
    /**
     * Upward moves (start > current) are positive. Negative values are shifted down by one, so any
     * downward move is at least -1. Example: distance 20, 10 px down gives -0.5 - 1 = -1.5, which
     * becomes -1. 10 px up gives 0.
     */
    private int computeStep(float current,float start, int distance) {
        float div = (start-current)/ distance;
        if(div <0) {
            div -= 1;
        }
        return (int)div;
    }

    /**
     * True once the two coordinates differ by at least distance in either direction. Example:
     * distance 25, a 30 px move gives 1 step (true), and 24 px gives 0 (false).
     */
    private boolean hasMovedBeyond(float x1,float x2, int distance) {
        float xdiff = x2-x1;
        int steps = (int)(xdiff/distance);
        
        if(steps !=0) return true;

        return false;
    }
    
	//////////////////////////////////////////////////////////
	// callback interface	
	//
	public static interface GestureListener {
        public void onGestureEvent(GestureType type, float x, int offset);
    }
}
