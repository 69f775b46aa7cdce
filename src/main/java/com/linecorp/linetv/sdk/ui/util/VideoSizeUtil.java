package com.linecorp.linetv.sdk.ui.util;

import android.view.View;
import android.view.View.MeasureSpec;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import kotlin.Pair;

@d.m(a = {1, 1, 13}, b = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", c = {"Lcom/linecorp/linetv/sdk/ui/util/VideoSizeUtil;", "", "()V", "Companion", "lvplayer-ui-mobile_release"})
public final class VideoSizeUtil {
    public static final Companion Companion = new Companion();

    @d.m(a = {1, 1, 13}, b = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J2\u0010\u0005\u001a\u000e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\u00070\u00062\u0006\u0010\b\u001a\u00020\u00072\u0006\u0010\t\u001a\u00020\u00072\u0006\u0010\n\u001a\u00020\u00072\u0006\u0010\u000b\u001a\u00020\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\f", c = {"Lcom/linecorp/linetv/sdk/ui/util/VideoSizeUtil$Companion;", "", "()V", "TAG", "", "onResizableMeasure", "Lkotlin/Pair;", "", "widthMeasureSpec", "heightMeasureSpec", "contentWidth", "contentHeight", "lvplayer-ui-mobile_release"})
    public static final class Companion {
        private Companion() {
        }

        // Fits the content's aspect ratio into the given measure specs; returns (width, height).
        public final Pair<Integer, Integer> onResizableMeasure(int widthMeasureSpec, int heightMeasureSpec, int contentWidth, int contentHeight) {
            int width = View.getDefaultSize(contentWidth, widthMeasureSpec);
            int height = View.getDefaultSize(contentHeight, heightMeasureSpec);
            if (contentWidth > 0 && contentHeight > 0) {
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                width = MeasureSpec.getSize(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                height = MeasureSpec.getSize(heightMeasureSpec);
                if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                    int scaledWidth = contentWidth * height;
                    int scaledHeight = width * contentHeight;
                    if (scaledWidth < scaledHeight) {
                        LVAppLogManager.INSTANCE.verbose("VideoSizeUtil", "image too wide, correcting  width : " + width + "  height : " + height);
                        width = scaledWidth / contentHeight;
                        LVAppLogManager.INSTANCE.verbose("VideoSizeUtil", "collect : " + height + " " + width + " " + contentWidth + " " + contentHeight);
                    } else if (scaledWidth > scaledHeight) {
                        LVAppLogManager.INSTANCE.verbose("VideoSizeUtil", "image too tall, correcting " + height);
                        height = scaledHeight / contentWidth;
                    }
                } else if (widthMode == MeasureSpec.EXACTLY) {
                    int newHeight = contentHeight * width / contentWidth;
                    if (heightMode != Integer.MIN_VALUE || newHeight <= height) {
                        height = newHeight;
                    }
                    LVAppLogManager.INSTANCE.verbose("VideoSizeUtil", "3." + width + " " + height);
                } else if (heightMode == MeasureSpec.EXACTLY) {
                    int newWidth = contentWidth * height / contentHeight;
                    if (widthMode != Integer.MIN_VALUE || newWidth <= width) {
                        width = newWidth;
                    }
                    LVAppLogManager.INSTANCE.verbose("VideoSizeUtil", "4." + width + " " + height);
                } else {
                    int newWidth;
                    if (heightMode == Integer.MIN_VALUE && contentHeight > height) {
                        newWidth = height * contentWidth / contentHeight;
                    } else {
                        newWidth = contentWidth;
                        height = contentHeight;
                    }
                    if (widthMode == Integer.MIN_VALUE && newWidth > width) {
                        height = contentHeight * width / contentWidth;
                    } else {
                        width = newWidth;
                    }
                    LVAppLogManager.INSTANCE.verbose("VideoSizeUtil", "1." + width + " " + height);
                }
            } else {
                LVAppLogManager.INSTANCE.verbose("VideoSizeUtil", "no size yet, just adopt the given spec sizes");
            }
            LVAppLogManager.INSTANCE.verbose("VideoSizeUtil", "5." + width + " " + height);
            return new Pair<>(width, height);
        }
    }
}
