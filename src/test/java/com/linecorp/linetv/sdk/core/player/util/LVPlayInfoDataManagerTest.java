package com.linecorp.linetv.sdk.core.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVEPlayModel;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

/** A live stream's play model becomes the live play info the player runs, with its qualities low to high and no speed options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVPlayInfoDataManagerTest {

    private static LVQualityInfo quality(int height) {
        LVQualityInfo q = new LVQualityInfo();
        q.setHeight(height);
        q.setPlayUrl("http://127.0.0.1/live/" + height + ".m3u8");
        return q;
    }

    @Test
    public void livePlayModelBecomesLivePlayInfo() {
        List<LVQualityInfo> qualities = new ArrayList<>(Arrays.asList(quality(720), quality(360)));
        ConvertToLIVEPlayModel model = new ConvertToLIVEPlayModel("lms-1", LiveStatusType.LIVE, false, null, null,
                "HLS", "Live show", 42, "10", null, null, null, 0, null, null, null,
                qualities, new ArrayList<>(qualities), null);

        LVPlayInfoDataManager manager = LVPlayInfoDataManager.INSTANCE;
        Pair<LVPlayInfo, LVPlayInfo> info = manager.createPlayInfo(model, true);

        LVLIVEPlayInfo live = (LVLIVEPlayInfo) info.getSecond();
        assertEquals(42, live.getClipNo());
        assertEquals("Live show", live.getTitle());
        assertEquals(LiveStatusType.LIVE, live.getLiveStatus());
        List<LVQualityInfo> offered = manager.getSupportedQualityOptionList();
        assertEquals(360, offered.get(0).getHeight());
        assertEquals(720, offered.get(1).getHeight());
        assertTrue(manager.getSupportedSpeedOptionList().isEmpty());
    }
}
