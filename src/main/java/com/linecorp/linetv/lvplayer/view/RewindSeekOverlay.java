package com.linecorp.linetv.lvplayer.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;

/**
 * 영상 시청 UI 의 더블탭으로 10초 전 초이동 시 나타나는 후 10초 rewind rolling animation 을 수행하는 클래스
 */
public class RewindSeekOverlay {

    private View rootView = null;
    private View overlayView = null;
    private TextView seekTextView = null;
    private int overlayStubId = -1;
    private int visibility = View.GONE;
    private RelativeLayout textLayout = null;
    private ScreenOrientationUtil.ScreenOrientation displayInfo = null;
    /**
     * Each seek call adds this many seconds to the displayed total.
     */
    private int seekStepSeconds = 10;
    private int accumulatedSeconds = 0;
    private String seekTextFormat = null;

    /*
    * 재생시 수행되는 더블탭 10s forward/backward arrow animation 수행에 필요한 arrow imageview id
    * backward 는 forward 애니메이션과 반대 방향으로 순서를 작성
    */
    private int[] arrowIds = new int[]{
            R.id.thirdArrow,
            R.id.secondArrow,
            R.id.firstArrow};

    /**
     * ViewStub 들을 자식 view 로 가진 root view 를 인자로 전달하여 초이동 표시 overlay 를 초기화한다.
     * 전달받은 root view 의 자식 view 중 displayTextStubId 의 resource id 를 가진 ViewStub 을 검색하여
     * 해당 본 overlay(초이동 표시 overlay)의 view tree 구성에 필요한 추가적인 정보들을 얻어낸다.
     * @param displayTextStubId overlay 로 inflate 할 ViewStub 의 resource id
     */
    public RewindSeekOverlay(View rootView, int displayTextStubId) {
        this.rootView = rootView;
        this.overlayStubId = displayTextStubId;
        this.displayInfo = ScreenOrientationUtil.getCurrentScreenOrientation(rootView.getContext());
        this.seekTextFormat = rootView.getContext().getString(R.string._10_seconds);
    }

    private void inflateOverlay() {
        // A ViewStub can only be inflated once. overlayView stays null until then, and inflating
        // waits until visibility is VISIBLE.
        if (this.overlayView == null && this.visibility == View.VISIBLE && this.rootView != null && this.overlayStubId != -1) {
            ViewStub viewStub = this.rootView.findViewById(this.overlayStubId);
            // A missing stub leaves overlayView null, so a later call tries again.
            if (viewStub == null) {
                return;
            }

            this.overlayView = viewStub.inflate();
            this.textLayout = this.overlayView.findViewById(R.id.VodPlayerController_PrevTextLayout);
            // The text view is looked up inside textLayout, unlike the forward overlay, which
            // searches the whole overlay.
            this.seekTextView = this.textLayout.findViewById(R.id.VodPlayerController_PrevTextView);

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.rootView.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // The text area spans half the display width, e.g. 540 px on a 1080 px-wide display.
            this.textLayout.getLayoutParams().width = metrics.widthPixels / 2;

            // Passing the stored value only stores it. The width is re-applied only when a stored
            // non-null value differs from the new one.
            setDisplayInfo(this.displayInfo);
        }
    }

    /**
     * 10초 rewind 표시 overlay 의 visibility 를 설정한다.
     */
    public void setVisibility(int newVisibility) {
        // This does not inflate. It toggles textLayout rather than the whole overlay, so
        // seekBackward inflates only once visibility is already VISIBLE.
        this.visibility = newVisibility;
        if (this.textLayout != null) {
            this.textLayout.setVisibility(newVisibility);
        }
    }

    public int getVisibility() {
        return this.visibility;
    }

    public void setDisplayInfo(ScreenOrientationUtil.ScreenOrientation newInfo) {
        if (this.displayInfo != null && (this.displayInfo == null || this.displayInfo != newInfo)) {
            applyDisplayInfo(newInfo);
        } else {
            this.displayInfo = newInfo;
        }
    }

    /**
     * 영상 시청 화면의 resize 시 overlay 의 화면 크기를 조정한다.
     */
    private void applyDisplayInfo(ScreenOrientationUtil.ScreenOrientation newInfo) {
        if (this.textLayout == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) this.rootView.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        this.textLayout.getLayoutParams().width = metrics.widthPixels / 2;

        this.displayInfo = newInfo;
    }

    /**
     * 10초 rewind 애니메이션(overlay에 10s 텍스트 표시 + 10s 이동 rolling arrow animation)을 수행한다.
     */
    public void seekBackward(int msgWhat, int positionMillis) {

        // Inflate the views if not
        inflateOverlay();

        // Nothing is shown unless textLayout is inflated and visible.
        if (this.seekTextView == null || this.textLayout == null || this.textLayout.getVisibility()!=View.VISIBLE) {
            return;
        }

        this.seekTextView.post(new Runnable() {
            @Override
            public void run() {

                // Every call adds a step: three taps show 10, 20, 30 until the arrow animation
                // ends.
                accumulatedSeconds += seekStepSeconds;
                seekTextView.setText(String.format(seekTextFormat, String.valueOf(accumulatedSeconds)));

                // back arrow animation 실행
                animateArrows();
            }
        });
    }

    /**
     * 화살표 rolling animation 을 수행한다.
     */
    private void animateArrows() {

        // 화살표 기준 순차적 블링크애니메이션용 애니메이션 초기화
        for (int i = 0; i < arrowIds.length; i++) {
            final Animation animation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.lv_player_double_tab_arrow);

            // 기준 애니메이션의 duration 을 이용하여 각 화살표의 blink animation 시작 시점을 밀어둔다.
            long startOffset = animation.getDuration() * i;

            // All arrowIds must exist under textLayout, since clearArrowAnimations uses them
            // without a null check.
            final ImageView arrow = (ImageView) textLayout.findViewById(arrowIds[i]);
            final boolean lastArrow = (i == arrowIds.length - 1);
            // With duration d the arrows start at 0, d and 2d in reversed order, so the blink runs
            // third to first.
            animation.setStartOffset(startOffset);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {

                    // 마지막 화살표 애니메이션 종료 시 모든 화살표의 animation 을 clear 하고 누적 초를 초기화한다.
                    if (lastArrow) {
                        clearArrowAnimations();
                        accumulatedSeconds = 0;
                    }

                    // 화살표를 감춘다.
                    arrow.setVisibility(View.INVISIBLE);
                    // Each arrow's end hides it; only the last arrow's end clears all three arrows'
                    // animations and resets the count to 0.
                }
            });

            if (arrow != null) {

                // 각 화살표별로 애니메이션을 시작시킨다.
                arrow.setVisibility(View.VISIBLE);
                arrow.startAnimation(animation);
            }
        }
    }

    /**
     * 애니메이션 진행후 애니메이션이 붙은 뷰들을 visibice 처리하기 전에 모든 애니메이션 상태를 clear 시켜준다.
     */
    private void clearArrowAnimations() {
        for (int i = 0; i < arrowIds.length; i++) {
            // Clearing before hiding keeps a finished animation from holding the arrow's visible
            // state.
            textLayout.findViewById(arrowIds[i]).clearAnimation();
        }
    }
}
