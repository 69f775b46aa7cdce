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
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private int contentHeight;
    private int contentWidth;

    // Kotlin default-arguments bridge: bit 2 defaults the attribute set, bit 4 the style attribute.
    public LVTextureView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public LVTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public int getContentWidth() {
        return this.contentWidth;
    }

    public void setContentWidth(int i) {
        this.contentWidth = i;
    }

    public int getContentHeight() {
        return this.contentHeight;
    }

    public void setContentHeight(int i) {
        this.contentHeight = i;
    }

    public LVTextureView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    protected void onMeasure(int i, int i2) {
        LVAppLogManager.INSTANCE.verbose(TAG, "onMeasure: widthMeasureSpec =  " + MeasureSpec.toString(i) + ", heightMeasureSpec = " + MeasureSpec.toString(i2));
        PreferenceUtil preferenceManager2 = PreferenceUtil.INSTANCE;
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        if (preferenceManager2.getInt(context, "PLAYER_ZOOM_MODE", LVVideoZoomModeType.ORIGINAL.getValue()) == LVVideoZoomModeType.STRETCH.getValue()) {
            setMeasuredDimension(i, i2);
            return;
        }
        Pair size = VideoSizeUtil.Companion.onResizableMeasure(i, i2, getContentWidth(), getContentHeight());
        LVAppLogManager.INSTANCE.verbose(TAG, "first second " + ((Number) size.getFirst()).intValue() + " " + ((Number) size.getSecond()).intValue());
        setMeasuredDimension(((Number) size.getFirst()).intValue(), ((Number) size.getSecond()).intValue());
    }

    @Override
    public void requestLayout(int i, int i2) {
        LVAppLogManager lVAppLogManager = LVAppLogManager.INSTANCE;
        lVAppLogManager.verbose(TAG, "LVTextureView requestLayout() " + i + ' ' + i2);
        setContentWidth(i);
        setContentHeight(i2);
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
