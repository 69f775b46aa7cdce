/*
 * A TextureView that sizes itself to fit the video content dimensions it is given. Callers pass
 * the content size through requestLayout(int, int), which stores it and starts a normal layout
 * pass. onMeasure then reads the saved zoom-mode preference. In stretch mode it hands the incoming
 * measure specs straight to setMeasuredDimension; in any other mode VideoSizeUtil fits the stored
 * content size into those specs. The stored width and height are the only state shared between the
 * two calls, so the size must be set before the measure pass it is meant to affect.
 */
package com.linecorp.linetv.sdk.ui.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.PreferenceUtil;
import com.linecorp.linetv.sdk.core.player.type.LVVideoZoomModeType;
import com.linecorp.linetv.sdk.ui.util.VideoSizeUtil;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LVTextureView extends TextureView implements ResizableView {
    private static final String TAG = "LVTextureView";
    public static final Companion Companion = new Companion(null);
    /**
     * Both content dimensions stay 0 until requestLayout(int, int) sets them, so any measure
     * before that call passes a 0 by 0 content size to the resize helper.
     */
    private int contentHeight;
    private int contentWidth;

    // Kotlin default-arguments bridge: bit 2 defaults the attribute set, bit 4 the style attribute.
    public LVTextureView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public LVTextureView(Context context, AttributeSet attributeSet) {
        // A mask of 4 keeps the given attribute set and sets the style attribute to 0: 4 & 2 is 0,
        // so attributeSet is kept, and 4 & 4 is non-zero, so defStyleAttr becomes 0.
        this(context, attributeSet, 0, 4, null);
    }

    public int getContentWidth() {
        return this.contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public int getContentHeight() {
        return this.contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public LVTextureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LVAppLogManager.INSTANCE.verbose(TAG, "onMeasure: widthMeasureSpec =  " + MeasureSpec.toString(widthMeasureSpec) + ", heightMeasureSpec = " + MeasureSpec.toString(heightMeasureSpec));
        PreferenceUtil preferenceUtil = PreferenceUtil.INSTANCE;
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // The preference is read on every measure and falls back to ORIGINAL when unset. Only the
        // STRETCH value skips the resize helper.
        if (preferenceUtil.getInt(context, "PLAYER_ZOOM_MODE", LVVideoZoomModeType.ORIGINAL.getValue()) == LVVideoZoomModeType.STRETCH.getValue()) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The helper returns a (width, height) pair worked out from both specs and the stored
        // content size. It is logged and then applied as the measured size.
        Pair size = VideoSizeUtil.Companion.onResizableMeasure(widthMeasureSpec, heightMeasureSpec, getContentWidth(), getContentHeight());
        LVAppLogManager.INSTANCE.verbose(TAG, "first second " + ((Number) size.getFirst()).intValue() + " " + ((Number) size.getSecond()).intValue());
        setMeasuredDimension(((Number) size.getFirst()).intValue(), ((Number) size.getSecond()).intValue());
    }

    @Override
    public void requestLayout(int contentWidth, int contentHeight) {
        LVAppLogManager.INSTANCE.verbose(TAG, "LVTextureView requestLayout() " + contentWidth + ' ' + contentHeight);
        setContentWidth(contentWidth);
        setContentHeight(contentHeight);
        // The size is stored before the layout request so that the onMeasure it triggers sees the
        // new values.
        requestLayout();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
