package com.linecorp.linetv.sdk.ui.util;

import android.view.View;
import android.view.View.MeasureSpec;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import kotlin.Pair;

public final class VideoSizeUtil {
    public static final Companion Companion = new Companion();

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
