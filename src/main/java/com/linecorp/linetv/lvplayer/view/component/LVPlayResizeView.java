/*
 * Wraps a player view and either shrinks it to a mini mode at 40% of its size or grows it back to
 * full size. It tells a ResizeStateListener about clicks, size changes and mode changes. The
 * resized child comes from an XML attribute and is bound after inflation, along with a target view
 * whose type decides how a change is done. A TextureView target, or any target on an API above
 * Jelly Bean, gets a scale animation on the resized view; other cases resize its layout params.
 * The current mode is updated only after the listener is notified, and only when an animation ends
 * or the layout change is applied.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.linecorp.linetv.AppStyleables;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;

public class LVPlayResizeView extends RelativeLayout {

    private int  resizedViewId;
    /**
     * Fallback id for the resize target, set through setResizedClickView; bindViews uses it only
     * when no child has the fixed texture id.
     */
    private int  resizedClickViewId;

    private float ratioWidth;
    private float ratioHeight;
    private int marginPx;
    private int defaultWidth;

    private View resizedView;
    private View resizeTargetView ;

    private boolean isInitialized = false;
    private ResizeStateListener listener;

    /**
     * Starts as FULL, so a first setFullSize call before anything was shrunk returns early on the
     * animated path.
     */
    private PlayerConstants.ScreenMode currentMode = PlayerConstants.ScreenMode.FULL;

    /**
     * Shared by the container and the resized child, so a tap on either one reports the view that
     * was tapped.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener!=null)  listener.onResizeClicked(v);
        }
    };

    public LVPlayResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        setClickable(true);
        setOnClickListener(clickListener);

    }

    private void readAttributes(AttributeSet attrs) {
        // Values are read by index into the styleable array, and the given default is used when an
        // attribute is absent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.SettingStyleables.lv_resized_view);

        ratioWidth  = a.getFloat(3, 0.4F);  // width ratio
        ratioHeight = a.getFloat(4, 0.4F);  // height ratio

        // Defaults to 30 pixels when unset; a set dimension is converted to whole pixels.
        marginPx = a.getDimensionPixelSize(2, 30);
        this.defaultWidth = computeDefaultWidth();

        resizedViewId = a.getResourceId(0, R.id.lv_player_resized_id);
        a.recycle();
    }

    public void setOnSizeChangeListener(ResizeStateListener l) {
        listener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skips binding in the layout editor preview, so the views stay null there.
        if(isInEditMode())  return;
        bindViews();
    }

    private void bindViews() {
        resizedView = findViewById(resizedViewId);
        // The child with resizedViewId must exist once inflation finishes, or this call throws a
        // NullPointerException.
        resizedView.setOnClickListener(clickListener);

        // 사이즈 조절이 필요한 뷰 지정(texture, progressbar)
        resizeTargetView = findViewById(R.id.lv_player_texture_id);
        if(resizeTargetView == null)
            resizeTargetView = findViewById(resizedClickViewId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(listener!=null)  listener.onSizeChanged2(w, h);
    }

    /**
     * Returns a quarter of the default display's width in pixels, using integer division: a
     * display 1080 wide gives 270.
     */
    private int computeDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return (metrics.widthPixels / 4);
    }

    /**
     * immediate only matters when changeMode takes the layout-params path; both animated paths
     * ignore it.
     */
    public void setFullSize(boolean immediate) {

        changeMode(PlayerConstants.ScreenMode.FULL, immediate);

    }

    public void setMiniSize() {
        changeMode(PlayerConstants.ScreenMode.MINI, false);
    }

    /**
     * Scales resizedView only and leaves its layout params untouched, so its laid-out bounds keep
     * their full size while it is drawn at 40%. Each branch builds a fresh 350 ms animator.
     */
    private void animateToMode(final PlayerConstants.ScreenMode mode) {
        if(mode == PlayerConstants.ScreenMode.MINI) {
            PropertyValuesHolder scalePvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.4f);
            PropertyValuesHolder scalePvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.4f);

            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(resizedView, scalePvhY, scalePvhX);
            scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimator.setDuration(350);

            // The pivot sits at 7% of the container's width and at its vertical centre, so the
            // view shrinks toward the left edge: a 1000 by 600 container gives a pivot of 70, 300.
            float pivotX = new Float(getWidth() * 0.07);
            float pivotY = new Float(getHeight() / 2);
            resizedView.setPivotX(pivotX);
            resizedView.setPivotY(pivotY);

            resizedView.invalidate();
            scaleAnimator.setTarget(resizedView);
            // MINI is announced only when the animation ends; a cancelled animation leaves
            // currentMode unchanged.
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is notified before currentMode is set, so a listener that calls
                    // isMini inside onModeChanged still sees the previous mode.
                    notifyModeChanged(mode);
                    currentMode = mode;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scaleAnimator.start();
        }
        else if(mode == PlayerConstants.ScreenMode.FULL) {
            // Growing is skipped when the mode is already FULL, and in that case no FULL_START or
            // FULL notification is sent.
            if(currentMode==PlayerConstants.ScreenMode.FULL) return;

            PropertyValuesHolder scalePvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1.0f);
            PropertyValuesHolder scalePvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1.0f);

            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(resizedView, scalePvhY, scalePvhX);
            scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimator.setDuration(350);
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // FULL_START is sent as the growth begins and FULL when it ends, so listeners
                    // get two steps.
                    notifyModeChanged(PlayerConstants.ScreenMode.FULL_START);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyModeChanged(mode);
                    currentMode = mode;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scaleAnimator.start();
        }

    }


    private void applyMode(PlayerConstants.ScreenMode mode, boolean immediate) {

        if(mode == PlayerConstants.ScreenMode.MINI) {
            // Sets the layout size to 40% of the container, truncated: 1000 by 600 gives 400 by
            // 240. The view is pinned to the parent's left with a 12dp left margin.
            RelativeLayout.LayoutParams targetParams = (RelativeLayout.LayoutParams) resizedView.getLayoutParams();
            targetParams.width = (int)(getWidth() * 0.4);
            targetParams.height = (int)(getHeight() * 0.4);
            targetParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            targetParams.setMargins(DimensionUtils.dpToPx((float)12), 0, 0, 0); // 여백 12dp

            setGravity(Gravity.LEFT);  // 좌측 배치

            resizedView.invalidate();
            resizedView.setLayoutParams(targetParams);
            // This path has no animation, so MINI is reported at once.
            notifyModeChanged(PlayerConstants.ScreenMode.MINI);
            currentMode = PlayerConstants.ScreenMode.MINI;
        }
        else if(mode == PlayerConstants.ScreenMode.FULL) {
            // immediate applies full size and notifies at once. Otherwise full size is applied and
            // the scale is animated, and notification waits for the animation to end.
            RelativeLayout.LayoutParams targetParams = (RelativeLayout.LayoutParams) resizedView.getLayoutParams();
            targetParams.width = getWidth() *1;
            targetParams.height = getHeight() * 1;
            // -1 is RelativeLayout.TRUE, which switches the centre rule on.
            targetParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);  // 중앙 배치
            targetParams.setMargins(0, 0, 0, 0);
            setGravity(Gravity.CENTER);

            if(immediate) {
                resizedView.invalidate();
                resizedView.setLayoutParams(targetParams);
                notifyModeChanged(PlayerConstants.ScreenMode.FULL);
                currentMode = PlayerConstants.ScreenMode.FULL;

            } else {
                // The layout goes to full size before the scale animation starts, so the view
                // grows from 40% to 100% of its full bounds.
                resizedView.setLayoutParams(targetParams);

                PropertyValuesHolder scalePvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1.0f);
                PropertyValuesHolder scalePvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1.0f);

                ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(resizedView, scalePvhY, scalePvhX);
                scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnimator.setDuration(350);
                scaleAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyModeChanged(PlayerConstants.ScreenMode.FULL);
                        currentMode = PlayerConstants.ScreenMode.FULL;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                scaleAnimator.start();
            }
        }

    }

    public boolean isMini() {
        return (currentMode == PlayerConstants.ScreenMode.MINI);
    }

    /**
     * Replaces the resize target at once, even when a texture target was bound; if the id does not
     * resolve, the target becomes null and changeMode then does nothing.
     */
    public void setResizedClickView(int resizedClickViewId) {
        this.resizedClickViewId = resizedClickViewId;
        this.resizeTargetView = findViewById(this.resizedClickViewId);
    }

    private void notifyModeChanged(PlayerConstants.ScreenMode mode) {
        if(listener!=null) {
            listener.onModeChanged(mode);
        }
    }


    // immediate: only used on the layout-params path (old API, non-texture target)
    private void changeMode(PlayerConstants.ScreenMode mode, boolean immediate) {
        // With no target, mode changes are dropped and the listener is not called.
        if(resizeTargetView == null) return;

        // Both animated cases use the same scale animation; only a target that is not a
        // TextureView, on Jelly Bean or older, goes through applyMode.
        if(resizeTargetView instanceof TextureView) {
            animateToMode(mode);        // ease in/ease out
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            animateToMode(mode);        // ease in/ease out
        }
        else {
            applyMode(mode, immediate);
        }
    }


    public interface ResizeStateListener {
        void onResizeClicked(View v);
        void onModeChanged(PlayerConstants.ScreenMode resizedStatus);
        void onSizeChanged2(int width, int height);
    }

}
