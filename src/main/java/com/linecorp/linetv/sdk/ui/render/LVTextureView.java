package com.linecorp.linetv.sdk.ui.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.PreferenceManager2;
import com.linecorp.linetv.sdk.player.type.ScaleMode;
import com.linecorp.linetv.sdk.ui.util.VideoSizeUtil;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 13}, d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\n\n\u0002\u0010\u0002\n\u0002\b\u0005\b\0\u0018\0 \u00172\u00020\u00012\u00020\u0002:\u0001\u0017B%\b\u0007\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\n\b\u0002\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u0012\b\b\u0002\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ\u0018\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\b2\u0006\u0010\u0015\u001a\u00020\bH\u0014J\u0018\u0010\u0016\u001a\u00020\u00132\u0006\u0010\u000f\u001a\u00020\b2\u0006\u0010\n\u001a\u00020\bH\u0016R\u001a\u0010\n\u001a\u00020\bX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u001a\u0010\u000f\u001a\u00020\bX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\f\"\u0004\b\u0011\u0010\u000e\u00a8\u0006\u0018"}, d2 = {"Lcom/linecorp/linetv/sdk/ui/render/LVTextureView;",
        "Landroid/view/TextureView;", "Lcom/linecorp/linetv/sdk/ui/render/ResizableView;", "context",
        "Landroid/content/Context;", "attributes", "Landroid/util/AttributeSet;", "defStyleAttr", "",
        "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "contentHeight", "getContentHeight", "()I",
        "setContentHeight", "(I)V", "contentWidth", "getContentWidth", "setContentWidth", "onMeasure", "",
        "widthMeasureSpec", "heightMeasureSpec", "requestLayout", "Companion", "lvplayer-ui-mobile_release"})
public final class LVTextureView extends TextureView implements ResizableView {
    private static final String TAG = "LVTextureView";
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private int contentHeight;
    private int contentWidth;

    // Kotlin default-arguments bridge: bit 2 defaults the attribute set, bit 4 the style attribute.
    public LVTextureView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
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
        PreferenceManager2 preferenceManager2 = PreferenceManager2.INSTANCE;
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        if (preferenceManager2.getInteger(context, "PLAYER_ZOOM_MODE", ScaleMode.ORIGINAL.getValue()) == ScaleMode.STRETCH.getValue()) {
            setMeasuredDimension(i, i2);
            return;
        }
        Pair size = VideoSizeUtil.Companion.calculateSize(i, i2, getContentWidth(), getContentHeight());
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

    @Metadata(mv = {1, 1, 13}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lcom/linecorp/linetv/sdk/ui/render/LVTextureView$Companion;",
            "", "()V", "TAG", "", "lvplayer-ui-mobile_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
