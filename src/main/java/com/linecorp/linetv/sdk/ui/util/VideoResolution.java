package com.linecorp.linetv.sdk.ui.util;

import android.text.TextUtils;

import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.linecorp.linetv.sdk.ui.R2.StringRes;

import java.util.List;

@d.m(a = {1, 1, 13}, b = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0010\u000b\n\u0002\b\u0003\u0018\0 \u00102\u00020\u0001:\u0001\u0010B\u0017\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006B\u0017\b\u0016\u0012\u0006\u0010\u0007\u001a\u00020\u0005\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\bJ\u0013\u0010\r\u001a\u00020\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0001H\u0096\u0002R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u0011", c = {"Lcom/linecorp/linetv/sdk/ui/util/VideoResolution;", "", "name", "", "height", "", "(Ljava/lang/String;I)V", "nameResId", "(II)V", "getHeight", "()I", "getName", "()Ljava/lang/String;", "equals", "", "other", "Companion", "lvplayer-ui-mobile_release"})
public final class VideoResolution {
    public static final Companion Companion = new Companion();
    private static List<VideoResolution> SUPPORT_VIDEO_RESOLUTION_LIST = d.a.k.c(new VideoResolution[]{new VideoResolution(StringRes.Setting_Auto, 0), new VideoResolution("144p", 144), new VideoResolution("270p", 270), new VideoResolution("360p", 360), new VideoResolution("480p", 480), new VideoResolution("720p", 720), new VideoResolution("1080p", 1080)});
    private static final VideoResolution VIDEO_RESOLUTION_AUTO = new VideoResolution(StringRes.Setting_Auto, 0);
    private final String name;
    private final int height;

    @d.m(a = {1, 1, 13}, b = "\0:\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u000f\u001a\u0004\u0018\u00010\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012J\u000e\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0014J\u0010\u0010\u0016\u001a\u00020\u00142\b\u0010\u0017\u001a\u0004\u0018\u00010\u0010J\u0006\u0010\u0018\u001a\u00020\u0019R \u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u000e\u0010\n\u001a\u00020\u000bX\u0082T\u00a2\u0006\u0002\n\0R\u0011\u0010\f\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000e\u00a8\u0006\u001a", c = {"Lcom/linecorp/linetv/sdk/ui/util/VideoResolution$Companion;", "", "()V", "SUPPORT_VIDEO_RESOLUTION_LIST", "", "Lcom/linecorp/linetv/sdk/ui/util/VideoResolution;", "getSUPPORT_VIDEO_RESOLUTION_LIST", "()Ljava/util/List;", "setSUPPORT_VIDEO_RESOLUTION_LIST", "(Ljava/util/List;)V", "TAG", "", "VIDEO_RESOLUTION_AUTO", "getVIDEO_RESOLUTION_AUTO", "()Lcom/linecorp/linetv/sdk/ui/util/VideoResolution;", "getMinQuality", "Lcom/linecorp/linetv/sdk/core/player/model/vod/LVQualityInfo;", "playInfo", "Lcom/linecorp/linetv/sdk/core/player/model/LVPlayInfo;", "getNearHeight", "", "height", "getVideoResolutionHeightFromVideoHeight", "qualityInfo", "setSettingVideoResolutionRevised", "", "lvplayer-ui-mobile_release"})
    public static final class Companion {
        private Companion() {
        }

        public final List<VideoResolution> getSUPPORT_VIDEO_RESOLUTION_LIST() {
            return VideoResolution.SUPPORT_VIDEO_RESOLUTION_LIST;
        }

        public final VideoResolution getVIDEO_RESOLUTION_AUTO() {
            return VideoResolution.VIDEO_RESOLUTION_AUTO;
        }

        // Strips the letters from the quality name (e.g. "720p") and parses the rest as a height.
        public final int getVideoResolutionHeightFromVideoHeight(LVQualityInfo qualityInfo) {
            int height = 0;
            try {
                if (TextUtils.isEmpty(qualityInfo != null ? qualityInfo.getQualityName() : null)) {
                    return 0;
                }
                String replaced = "";
                if (qualityInfo != null) {
                    String qualityName = qualityInfo.getQualityName();
                    if (qualityName != null) {
                        replaced = new d.k.k("[A-Za-z]").a(qualityName, "");
                        if (replaced == null) {
                            replaced = "";
                        }
                    }
                }
                LVAppLogManager.INSTANCE.verbose("ResolutionUtil", new StringBuilder().append("qualityInfo.qualityName = ").append(qualityInfo != null ? qualityInfo.getQualityName() : null).append(" / qualityName after replace = ").append(replaced).toString());
                if (!TextUtils.isEmpty(replaced)) {
                    height = Integer.valueOf(replaced);
                }
                return height;
            } catch (Exception e) {
                LVAppLogManager.INSTANCE.error("ResolutionUtil", String.valueOf(e));
                return 0;
            }
        }

        // Walks the supported list while the distance to the given height keeps shrinking.
        public final int getNearHeight(int height) {
            VideoResolution videoResolution = getSUPPORT_VIDEO_RESOLUTION_LIST().get(0);
            int index = 1;
            int size = getSUPPORT_VIDEO_RESOLUTION_LIST().size();
            while (index < size) {
                VideoResolution nextResolution = getSUPPORT_VIDEO_RESOLUTION_LIST().get(index);
                if (Math.abs(nextResolution.getHeight() - height) >= Math.abs(videoResolution.getHeight() - height)) {
                    break;
                }
                videoResolution = nextResolution;
                index++;
            }
            return videoResolution.getHeight();
        }

        // Lowest non-auto quality of the play info.
        public final LVQualityInfo getMinQuality(LVPlayInfo playInfo) {
            LVQualityInfo qualityInfo = null;
            if (playInfo != null) {
                List<LVQualityInfo> qualityList = playInfo.getQualityList();
                if (qualityList != null && !qualityList.isEmpty()) {
                    LVQualityInfo minQuality = qualityList.get(0);
                    int size = qualityList.size();
                    for (int index = 1; index < size; index++) {
                        int height = qualityList.get(index).getHeight();
                        if (!qualityList.get(index).isAutoQuality() && (minQuality.isAutoQuality() || minQuality.getHeight() > height)) {
                            minQuality = qualityList.get(index);
                        }
                    }
                    qualityInfo = minQuality;
                }
            }
            return qualityInfo;
        }
    }

    public final String getName() {
        return this.name;
    }

    public final int getHeight() {
        return this.height;
    }

    public VideoResolution(String name, int height) {
        this.name = name;
        this.height = height;
    }

    public VideoResolution(int nameResId, int height) {
        this.name = StoreData.INSTANCE.getApplicationContext().getString(nameResId);
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            VideoResolution other = !(obj instanceof VideoResolution) ? null : (VideoResolution) obj;
            String otherName = other != null ? other.name : null;
            if (d.k.n.a(this.name, otherName, true)) {
                if (other != null && this.height == other.height) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LVAppLogManager.INSTANCE.error("ResolutionUtil", String.valueOf(e));
            return super.equals(obj);
        }
    }
}
