/*
 * Wraps an inflated thumbnail layout (thumbnail, frame and time label) in a FrameLayout and, in
 * hero mode, paints a blurred drop shadow under the thumbnail before the children draw.
 * setImageBitmap is the entry point: it stores the bitmap as the thumbnail background, picks hero
 * or plain mode, adjusts padding and sets the flag that dispatchDraw checks. dispatchDraw draws
 * the shadow round rect only when that flag is set, the background has a positive intrinsic size
 * and hero mode is on.
 */
package com.linecorp.linetv.sdk.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.linecorp.linetv.sdk.ui.R;
import com.linecorp.linetv.sdk.ui.util.DimenCalculator;

public class LVShadowImageView extends FrameLayout {
    /**
     * Corner radius in pixels of the shadow rectangle; stays 0 unless the shadowRound attribute is
     * given.
     */
    private int shadowRound = 0;
    /**
     * Shadow color, read from the shadowColor attribute when present and reset to half-transparent
     * black by every hero call to setImageBitmap.
     */
    private int shadowColor = 0;
    private TextView thumbImage = null;
    private View imageFrame = null;
    private boolean mInvalidate;

    private TextView timeText = null;

    /**
     * Selects the shadow path in dispatchDraw; when false only the children are drawn.
     */
    private boolean isHero = false;

    public LVShadowImageView(Context context) {
        this(context, null);
    }

    public LVShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.lv_sdk_shadow_image_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Paint shadow layers on shapes render only in software on many API levels, so the shadow
        // drawn in dispatchDraw needs this layer type.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LVShadowImageView);
            if(a.hasValue(R.styleable.LVShadowImageView_shadowSrc)){
                a.getResourceId(R.styleable.LVShadowImageView_shadowSrc, -1);
            }

            shadowRound = a.getDimensionPixelSize(R.styleable.LVShadowImageView_shadowRound, shadowRound);
            if(a.hasValue(R.styleable.LVShadowImageView_shadowColor)){
                shadowColor = a.getColor(R.styleable.LVShadowImageView_shadowColor, Color.parseColor("#80000000"));
            }
            a.recycle();
        }else{
            float scale = context.getResources().getDisplayMetrics().density;
            shadowRound *= scale;
        }

        thumbImage = view.findViewById(R.id.thumbImage);
        imageFrame = view.findViewById(R.id.frameImage);
        timeText = view.findViewById(R.id.timeText);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // setImageBitmap sets this flag and it stays set, so the shadow is painted on every draw
        // once a bitmap has been set.
        if (mInvalidate) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            // Blur radius of the shadow; dy below shifts it downward.
            int radius = DimenCalculator.INSTANCE.dpToPixel(7);
            int dy = DimenCalculator.INSTANCE.dpToPixel(14);

            Drawable drawable = thumbImage.getBackground();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = DrawableCompat.wrap(drawable).mutate();
            }
            // Without a background of positive intrinsic size, this pass draws only the children.
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                super.dispatchDraw(canvas);
                return;
            }
            Bitmap shadow = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            if (shadow == null) {
                return;
            }
            // Plain (non-hero) images skip the shadow but still draw their children.
            if(isHero == false) {
                super.dispatchDraw(canvas);
                return;
            }
            p.setShadowLayer(radius, 0, dy, shadowColor);

            // The rect is inset by 1/20 of the thumbnail width on each side and raised by 1/10 of
            // its height at the bottom, so the children drawn afterward hide it and only the blur
            // falling below shows; e.g. a 200x100 thumbnail at (0,0) gives (10,0)-(190,90).
            float lx = thumbImage.getX() + (thumbImage.getWidth()/20.0f);  //썸네일 좌우 패딩을 주어 그림자만 보이는 캔버스 생성
            float ly = thumbImage.getY() ;
            float rx = thumbImage.getX() + thumbImage.getWidth() - (thumbImage.getWidth()/20.0f);
            float ry = thumbImage.getY() + thumbImage.getHeight() - (thumbImage.getHeight()/10.0f);

            RectF r = new RectF(lx,ly,rx,ry);

            canvas.drawRoundRect(r,shadowRound,shadowRound,p); //캔버스를 fill로 채색
            canvas.save();
        }
        // Children are drawn after the shadow so the thumbnail covers the filled rect.
        super.dispatchDraw(canvas);
    }

    /**
     * Returns the empty string when the label is missing or its text is empty.
     */
    public String getTime(){
        if(timeText != null && !TextUtils.isEmpty(timeText.getText().toString()))
            return timeText.getText().toString();
        else
            return "";
    }

    public void setImageBitmap(Bitmap bmp, boolean isHero) {
        if (isHero) {
            imageFrame.setVisibility(VISIBLE);
            this.isHero = true;
            // Overrides any color taken from XML attributes.
            shadowColor = Color.parseColor("#80000000");

            if(bmp != null) {
                // Bottom padding equals the 14dp shadow offset used in dispatchDraw, leaving room
                // for the shadow under the thumbnail.
                setPadding(0, 0, 0, DimenCalculator.INSTANCE.dpToPixel(14));
            }else{
                ViewGroup.LayoutParams params = thumbImage.getLayoutParams();
                // With no bitmap the thumbnail gets a fixed 99dp height instead of extra padding.
                params.height = DimenCalculator.INSTANCE.dpToPixel(99);
            }
        } else {
            imageFrame.setVisibility(GONE);
            this.isHero = false;
            // Plain mode removes any padding left by an earlier hero call.
            setPadding(0, 0, 0, 0);
        }
        thumbImage.setBackground(new BitmapDrawable(bmp));
        invalidate();
        // The redraw requested by invalidate runs in a later frame, so it already sees this flag.
        mInvalidate = true;
    }

    public void setTimeText(String time){
        // Null or empty text clears and hides the label.
        if(!TextUtils.isEmpty(time)) {
            timeText.setText(time);
            timeText.setVisibility(VISIBLE);
        }
        else{
            timeText.setText("");
            timeText.setVisibility(GONE);
        }
    }
}
