/*
 * Hosts a player view that can be shown full size or shrunk into a smaller mini view, and reports
 * size, state and click events to one SizeChangeListener. Attributes are read in the constructor,
 * and onFinishInflate binds the view to resize plus a second view whose presence gates resizing.
 * expand and shrink both go through resize. resize picks a scale animation when that second view
 * is a TextureView or the SDK is above 16, and otherwise changes the layout parameters directly.
 * currentState changes only after a resize finishes and the listener has been told.
 */
package com.linecorp.linetv.player.view.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.linecorp.linetv.AppResources;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.DisplayUtil;
import com.linecorp.linetv.sdk.player.core.view.PlayerViewTypes;

/**
 * 화면 사이즈 조절기능을 제공함
 */
public class LVPlayResizeView extends RelativeLayout {

    public interface SizeChangeListener {
        /**
         * 사이즈가 변화되었을때
         */
        void onViewSized(int w, int h);
        /**
         * 화면 상태가 변화되었을때
         */
        void onStateChanged(PlayerViewTypes.ResizeState state);
        /**
         * 뷰가 클릭되었을때
         */
        void onResizeClick(View view);
    }

    private int miniMargin; //MINI모드의 여백
    private float miniWidthRatio; //미니모드 크기 비율
    private float miniHeightRatio; //미니모드 크기 비율
    private int resizedViewId; //크기가 조절될 뷰 아이디
    private int resizedClickViewId; //리사이즈 클릭 뷰 아이디
    private int defaultWidth; //화면 너비의 1/4

    private View resizedView;
    private View textureView;
    /**
     * Starts as FULL and is updated only at the end of an animation or a direct layout change, so
     * during an animation it still holds the previous state.
     */
    private PlayerViewTypes.ResizeState currentState = PlayerViewTypes.ResizeState.FULL; // 내부에서 쓰는거용
    private SizeChangeListener sizeChangeListener; //사이즈 변경 인터페이스
    private boolean animating = false;

    public LVPlayResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);

        // Clicks on this container use the same listener as clicks on the resized view, so
        // onResizeClick receives whichever view was tapped.
        setClickable(true);
        setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(sizeChangeListener != null)
                sizeChangeListener.onResizeClick(v);
        }
    };

    private void readAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(
                attrs, AppResources.Styleable.lv_resized_view);
        // Indexes 3, 4, 2 and 0 of the styleable are read; without the attribute the ratios
        // default to 0.4 and the margin to 30 pixels. resizedClickViewId is not read here and
        // stays 0 until setResizedClickView sets it.
        miniWidthRatio = styledAttributes.getFloat(3, 0.4f);
        miniHeightRatio = styledAttributes.getFloat(4, 0.4f);
        miniMargin = styledAttributes.getDimensionPixelSize(2, 30);
        defaultWidth = getDefaultWidth();
        resizedViewId = styledAttributes.getResourceId(0, R.id.lv_player_resized_id);
        styledAttributes.recycle();
    }

    public void setOnSizeChangeListener(SizeChangeListener listener){
        sizeChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor, where resizedView and textureView then stay null and
        // resize returns early.
        if (!isInEditMode()) {
            bindViews();
        }
    }


    private void bindViews() {
        resizedView = findViewById(resizedViewId);
        resizedView.setOnClickListener(clickListener);
        // The fixed texture id is tried first; only when it is absent does the id given to
        // setResizedClickView pick the view. A null result here makes every later resize do
        // nothing.
        textureView = findViewById(R.id.lv_player_texture_id);
        if(textureView == null) {
            textureView = findViewById(resizedClickViewId);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called on each size change of this container, not of the resized view.
        if(sizeChangeListener != null)
            sizeChangeListener.onViewSized(w, h);
    }


    private int getDefaultWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        // A quarter of the display width in pixels, e.g. a 1080 px wide display gives 270.
        return displayMetrics.widthPixels / 4;
    }


    /**
     * 화면을 최대로 확장한다.
     */
    public void expand(boolean force) {
        resize(PlayerViewTypes.ResizeState.FULL, force);
    }

    /**
     * 화면을 축소한다.
     */
    public void shrink() {
        resize(PlayerViewTypes.ResizeState.MINI, false);
    }

    /**
     * This path leaves the layout params untouched and changes only the scale, so the view keeps
     * its layout size and is drawn at 40%.
     */
    private void animateResize(final PlayerViewTypes.ResizeState state) {
        // MINI has no check of currentState, so calling shrink while already mini restarts the
        // scale from 1.0.
        if( state == PlayerViewTypes.ResizeState.MINI ) {
            // [previous width, scale * width]
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.4f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.4f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(resizedView, scaleY, scaleX);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.setDuration(350);
            // The pivot sits at 7% of the width and half the height, so the view shrinks toward
            // the left middle; a 1000x600 container gives (70, 300), with getHeight() / 2 done in
            // integer division.
            Float pivotX = new Float(getWidth() * 0.07);
            Float pivotY = new Float(getHeight() / 2);
            resizedView.setPivotX(pivotX);
            resizedView.setPivotY(pivotY);
            resizedView.invalidate();
            objectAnimator.setTarget(resizedView);

            objectAnimator.addListener(new ObjectAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is notified before currentState changes, so isMini called from
                    // onStateChanged still gives the old answer; a cancelled animation leaves
                    // currentState as it was.
                    notifyStateChanged( state );
                    currentState = state;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            objectAnimator.start();
        } else if( state == PlayerViewTypes.ResizeState.FULL ) {
            // Expanding when already full does nothing and sends no event; the pivot is not reset
            // here, so growth happens around the point set by the last shrink.
            if( currentState == PlayerViewTypes.ResizeState.FULL ) {
                return;
            }

            // [previous width, scale * width]
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1.0f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(resizedView, scaleY, scaleX);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.setDuration(350);
            objectAnimator.addListener(new ObjectAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Listeners get FULL_START when growth begins and FULL when it ends.
                    notifyStateChanged(PlayerViewTypes.ResizeState.FULL_START);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyStateChanged( state ); //확장완료 이벤트 발생
                    currentState = state;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            objectAnimator.start();
        }
    }

    private void applyResize(final PlayerViewTypes.ResizeState state, boolean force) {
        if( state == PlayerViewTypes.ResizeState.MINI ) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) resizedView.getLayoutParams();
            // The view is sized to 40% of this container, e.g. 1000x600 gives 400x240, then
            // aligned left with a 12 dp left margin; MINI is reported at once with no animation.
            layoutParams.width = (int)( getWidth() * 0.4 );
            layoutParams.height = (int)( getHeight() * 0.4 );
            layoutParams.addRule(ALIGN_PARENT_LEFT);
            layoutParams.setMargins(DisplayUtil.dpToPx(12.0f), 0, 0, 0);
            setGravity(Gravity.LEFT);
            resizedView.invalidate();
            resizedView.setLayoutParams(layoutParams);
            notifyStateChanged(PlayerViewTypes.ResizeState.MINI);
            currentState = PlayerViewTypes.ResizeState.MINI;
        } else if( state == PlayerViewTypes.ResizeState.FULL ) {
            // Without force, FULL restores the full size and margin, then animates the scale from
            // 0.4 to 1.0.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) resizedView.getLayoutParams();
            layoutParams.width = (int)( getWidth() * 1 );
            layoutParams.height = (int)( getHeight() * 1 );
            // -1 is RelativeLayout's value for true, which turns centering on.
            layoutParams.addRule(CENTER_IN_PARENT, -1);
            layoutParams.setMargins(0, 0, 0, 0);
            setGravity(Gravity.CENTER);
            // With force, the full size is applied in one step and FULL is reported at once.
            if (force) {
                resizedView.invalidate();
                resizedView.setLayoutParams(layoutParams);
                notifyStateChanged(PlayerViewTypes.ResizeState.FULL);
                currentState = PlayerViewTypes.ResizeState.FULL;
            } else {
                resizedView.setLayoutParams(layoutParams);
                // [previous width, scale * width]
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1.0f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1.0f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(resizedView, scaleY, scaleX);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.setDuration(350);
                objectAnimator.addListener(new ObjectAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyStateChanged( PlayerViewTypes.ResizeState.FULL ); //확장완료 이벤트 발생
                        currentState = PlayerViewTypes.ResizeState.FULL;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                objectAnimator.start();
            }
        }
    }

    /**
     * True only once shrinking has finished; during the shrink animation it still returns false.
     */
    public boolean isMini() {
        return currentState == PlayerViewTypes.ResizeState.MINI;
    }

    /**
     * Rebinds textureView at once; an id not found under this view sets it to null, which stops
     * resize from doing anything.
     */
    public void setResizedClickView(int resId) {
        resizedClickViewId = resId;
        textureView = findViewById(resizedClickViewId);
    }

    private void notifyStateChanged(PlayerViewTypes.ResizeState state) {
        if(sizeChangeListener != null)
            sizeChangeListener.onStateChanged(state);
    }

    /**
     * @param state
     *            {@link PlayerViewTypes.ResizeState} - PlayerViewTypes.ResizeState.MINI, PlayerViewTypes.ResizeState.FULL
     */
    private void resize(PlayerViewTypes.ResizeState state, boolean force) {
        //리사이즈용 TextureView검사
        if(textureView == null)
            return;
        // A TextureView or an SDK above 16 takes the animated path; only a non-TextureView view on
        // SDK 16 or lower uses applyResize, which is also the only path that honours force.
        if( textureView instanceof TextureView ) {
            animateResize(state);
        }else if (Build.VERSION.SDK_INT > 16) {
            animateResize(state);
        } else {
            applyResize(state, force);
        }
    }
}
