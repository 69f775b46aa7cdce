/*
 * Static helpers for ad views. One sizes a view's height from an aspect ratio and a width. One
 * attaches a click handler that passes clicks to the shared click resolver and reports accepted
 * clicks to the impression tracker for the ad's inventory key. The third, hasContent, maps each ad
 * part to whether one asset of the content has a value. The resolver and drawable factory are read
 * from the SDK singletons once, when the class is first initialized, so the SDK must be set up
 * before any member here is touched.
 */
package com.linecorp.advertise.family.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.core.LoadObserver;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.sdkentry.AdSdk;
import com.linecorp.advertise.family.sdkentry.DrawableFactoryHolder;
import com.linecorp.advertise.family.sdkentry.drawable.ClickIntentResolver;
import com.linecorp.advertise.family.view.part.AdPart;

import java.util.List;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;

/**
 *  Рекламные хелперы
 */
public class AdViewHelper {

    private static ClickIntentResolver imageLoader =
            AdSdk.getInstance().getManager().getClickIntentResolver();
    private static DrawableFactory drawableFactory =
            DrawableFactoryHolder.getInstance().getDrawableFactory();

    private static LoadObserver emptyListener = new LoadObserver() {
        @Override public void onStart() {
        }

        @Override public void onLoaded(ResultCode resultCode, List<AdContent> list) {
        }
    };

    /**
     * The width falls back in order: the given parentWidth if positive, then the view's width if
     * it is already laid out, then the full display width. Example: parentWidth 0, an unmeasured
     * view, a 1080 px screen and a 16:9 ratio give 67.5 px per unit and a height of 607, because
     * the cast truncates 607.5. aspectRatioWidth must be nonzero. The view must already have
     * layout params, since only their height field is written.
     */
    public static void setAspectRatioHeight(Context context, final View imageView, int aspectRatioWidth,
            int aspectRatioHeight, int parentWidth) {
        if (parentWidth <= 0) {
            if (imageView.getWidth() > 0) {
                parentWidth = imageView.getWidth();
            } else {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                parentWidth = metrics.widthPixels;
            }
        }

        float pixelPerUnit = (float) parentWidth / aspectRatioWidth;//px 단위로 변경
        imageView.getLayoutParams().height = (int) (pixelPerUnit * aspectRatioHeight);
    }

    public static void bindClickListener(View view, final AdContent adContent, final AdPart part) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The click is dropped whenever hasContent is true for the clicked part; otherwise
                // the resolver decides whether it handled the click.
                if (hasContent(part, adContent)) {
                    return;
                }
                if (imageLoader.handleClick(view.getContext(), part, adContent)) {
                    AdSdk.getInstance()
                            .getImpressionTracker(adContent.getInventoryKey())
                            .trackClick(adContent, part, new LoadObserver() {
                                @Override public void onStart() {
                                }

                                @Override public void onLoaded(ResultCode resultCode,
                                        List<AdContent> list) {
                                }
                            });
                }
            }
        });
    }

    public static boolean hasContent(AdPart part, AdContent content) {
        switch (part) {
            case TITLE:
                return content.getThumbnail().hasValue();
            case DESCRIPTION:
                return content.getLandingImage().hasValue();
            case ICON:
                return content.getVideoFile().hasValue();
            case ADVERTISER:
                return content.getCoverImage().hasValue();
            case THUMBNAIL:
                return content.getMainImage().hasValue();
            case IMAGE:
                return content.getIcon().hasValue();
            case VIDEO:
                return content.getLogo().hasValue();
            case BUTTON:
                return content.getEndCard().hasValue();
            default:
                return false;
        }
    }
}
