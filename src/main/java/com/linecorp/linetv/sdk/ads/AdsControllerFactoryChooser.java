package com.linecorp.linetv.sdk.ads;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.linecorp.linetv.sdk.core.listener.LVAdsEventListener;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

@Metadata(mv = {1, 1, 13}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", d2 = {"Lcom/linecorp/linetv/sdk/ima/AdsControllerFactoryChooser;", "", "()V", "Companion", "lvplayer-ima_release"})
public final class AdsControllerFactoryChooser {
    public static final Companion Companion = new Companion();
    private static String adsPath ;

    @Metadata(mv = {1, 1, 13}, d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002JL\u0010\t\u001a\u0004\u0018\u00010\n2\u0006\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u000e\u001a\u00020\u000f2&\b\u0002\u0010\u0010\u001a \u0012\u0006\u0012\u0004\u0018\u00010\u0012\u0012\u0012\u0012\u0010\u0012\u0004\u0012\u00020\u0013\u0012\u0004\u0012\u00020\u0013\u0018\u00010\u0011\u0018\u00010\u0011H\u0007J\u001a\u0010\u0014\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\f2\b\u0010\u0015\u001a\u0004\u0018\u00010\u0004H\u0002R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\u0016", d2 = {"Lcom/linecorp/linetv/sdk/ima/AdsControllerFactoryChooser$Companion;", "", "()V", "adsPath", "", "getAdsPath", "()Ljava/lang/String;", "setAdsPath", "(Ljava/lang/String;)V", "getAdsControllerFactory", "Lcom/google/android/exoplayer2/source/ads/AdsLoader;", "context", "Landroid/content/Context;", "adTagUrl", "adsEventListener", "Lcom/linecorp/linetv/sdk/core/player/external/LVAdsEventListener;", "companionAdSlot", "Lkotlin/Pair;", "Landroid/view/ViewGroup;", "", "getAssetData", "path", "lvplayer-ima_release"})
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getAdsPath() {
            return AdsControllerFactoryChooser.adsPath;
        }

        public final void setAdsPath(String path) {
            AdsControllerFactoryChooser.adsPath = path;
        }

        public final AdsLoader getAdsControllerFactory(Context context, String adTagUrl, LVAdsEventListener adsEventListener, Pair<? extends ViewGroup, Pair<Integer, Integer>> companionAdSlot) throws IOException, IllegalAccessException, InvocationTargetException {
            AdsLoader adsLoader;
            if (adTagUrl != null) {
                ImaAdsLoader.Builder builder = new ImaAdsLoader.Builder(context);
                builder.setAdsEventListener(adsEventListener);
                builder.setMaxRedirects(40);
                builder.setVastLoadTimeoutMs(10000);
                builder.setMediaLoadTimeoutMs(10000);
                int height = 0;
                // An ads response read from the assets takes precedence over the ad tag URL
                if (AdsControllerFactoryChooser.Companion.getAdsPath() != null) {
                    ImaAdsLoader responseLoader = builder.buildForAdsResponse(AdsControllerFactoryChooser.Companion.getAssetData(context, AdsControllerFactoryChooser.Companion.getAdsPath()));
                    if (companionAdSlot != null) {
                        ViewGroup slot = companionAdSlot.getFirst();
                        Pair<Integer, Integer> slotSize = companionAdSlot.getSecond();
                        Integer slotWidth;
                        int width;
                        if (slotSize != null && (slotWidth = slotSize.getFirst()) != null) {
                            width = slotWidth;
                        } else {
                            width = 0;
                        }
                        Pair<Integer, Integer> slotSize2 = companionAdSlot.getSecond();
                        Integer slotHeight;
                        int responseHeight;
                        if (slotSize2 != null && (slotHeight = slotSize2.getSecond()) != null) {
                            responseHeight = slotHeight;
                        } else {
                            responseHeight = 0;
                        }
                        responseLoader.setCompanionAdSlot(slot, width, responseHeight);
                    }
                    if (responseLoader != null) {
                        return (AdsLoader) responseLoader;
                    }
                }
                ImaAdsLoader tagLoader = builder.buildForAdTag(Uri.parse(adTagUrl));
                if (companionAdSlot != null) {
                    ViewGroup slot = companionAdSlot.getFirst();
                    Pair<Integer, Integer> slotSize = companionAdSlot.getSecond();
                    Integer slotWidth;
                    int width;
                    if (slotSize != null && (slotWidth = slotSize.getFirst()) != null) {
                        width = slotWidth;
                    } else {
                        width = 0;
                    }
                    Pair<Integer, Integer> slotSize2 = companionAdSlot.getSecond();
                    if (slotSize2 != null) {
                        Integer slotHeight = slotSize2.getSecond();
                        if (slotHeight != null) {
                            height = slotHeight;
                        }
                    }
                    tagLoader.setCompanionAdSlot(slot, width, height);
                }
                adsLoader = (AdsLoader) tagLoader;
            } else {
                adsLoader = null;
            }
            return adsLoader;
        }

        private final String getAssetData(Context context, String path) throws IOException, IllegalAccessException, InvocationTargetException {
            String assetText;
            if (path != null) {
                InputStream stream = context.getAssets().open(path);
                Charset charset = Charsets.UTF_8;
                Reader inputStreamReader = new InputStreamReader(stream, charset);
                Closeable bufferedReader = inputStreamReader instanceof BufferedReader ? (BufferedReader) inputStreamReader : new BufferedReader(inputStreamReader, 8192);
                Throwable cause = (Throwable) null;
                try {
                    String text = TextStreamsKt.readText((Reader) (BufferedReader) bufferedReader);
                    return text;
                } catch (Throwable thrown) {
                    cause = thrown;
                    throw thrown;
                } finally {
                    CloseableKt.closeFinally(bufferedReader, cause);
                }
            }
            InputStream stream = context.getAssets().open("ads.xml");
            Charset charset = Charsets.UTF_8;
            Reader inputStreamReader2 = new InputStreamReader(stream, charset);
            Closeable bufferedReader2 = inputStreamReader2 instanceof BufferedReader ? (BufferedReader) inputStreamReader2 : new BufferedReader(inputStreamReader2, 8192);
            Throwable cause2 = (Throwable) null;
            try {
                assetText = TextStreamsKt.readText((Reader) (BufferedReader) bufferedReader2);
                return assetText;
            } catch (Throwable thrown2) {
                cause2 = thrown2;
                throw thrown2;
            } finally {
                CloseableKt.closeFinally(bufferedReader2, cause2);
            }
        }
    }
}
