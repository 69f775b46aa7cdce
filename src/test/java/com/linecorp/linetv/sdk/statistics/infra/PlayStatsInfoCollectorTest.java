/*
 * Holds two tests on SDK singletons. The first toggles LVAppLogManager's general and HTTP proxy
 * switches between debug calls, checks through ShadowLog which lines reach logcat, then checks
 * that sendToServer reaches an installed callback. The second installs a PlayStatsInfoSender that
 * records VOD play time logs and feeds PlayStatsInfoCollector a play with one HLS quality, ending
 * it twice. It then checks that exactly one log went out, with the converted id, protocol and
 * duration. Neither test resets the singletons it changes.
 */
package com.linecorp.linetv.sdk.statistics.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToVODPlayModel;
import com.linecorp.linetv.sdk.core.player.model.statistics.PlayStatsInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SDK's logging routes by tag and forwards server reports; play stats go out once a play ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayStatsInfoCollectorTest {

    @Test
    public void logsRouteByTagAndReachServerCallback() {
        LVAppLogManager log = LVAppLogManager.INSTANCE;
        // With the general log off and the proxy log on, the proxy-tagged line must still reach
        // logcat, while the Player line must not.
        log.setLogEnabled(false);
        log.setHttpProxyEnabled(true);
        log.debug("[HttpProxySDKLog]", "proxy line");
        log.debug("Player", "hidden line");
        // Once logging is turned back on, the next Player line appears, at DEBUG level.
        log.setLogEnabled(true);
        log.debug("Player", "shown line");
        List<String> sent = new ArrayList<>();
        // The callback joins tag and message with '|' and ignores its third argument.
        log.setOnSendToServer((tag, message, t) -> sent.add(tag + "|" + message));
        log.sendToServer("Player", "report", null);

        // The checks use endsWith and contains rather than equality, so any prefix the log manager
        // adds to messages still passes.
        assertTrue(ShadowLog.getLogsForTag("[HttpProxySDKLog]").get(0).msg.endsWith("proxy line"));
        List<ShadowLog.LogItem> player = ShadowLog.getLogsForTag("Player");
        assertTrue(player.get(0).msg.endsWith("shown line"));
        assertEquals(Log.DEBUG, player.get(0).type);
        // noneMatch scans every Player entry, so the hidden line must be absent altogether, not
        // just placed after the shown one.
        assertTrue(player.stream().noneMatch(i -> i.msg.contains("hidden line")));
        assertEquals(Collections.singletonList("Player|report"), sent);
    }

    @Test
    public void playTimeLogIsSentWhenPlayEnds() {
        PlayStatsInfoCollector collector = PlayStatsInfoCollector.INSTANCE;
        List<PlayStatsInfo> sent = new ArrayList<>();
        // Only sendPlayTimeLog with type VOD records anything. isPlayTimeLogSendable always
        // answers true, isPlayCountLogSended always false, and the other methods do nothing.
        collector.setLogSender(new PlayStatsInfoSender() {
            public void savePlayTimeLog(PlayStatsInfoCollector.StatsType t, PlayStatsInfo i) { }
            public void sendPlayTimeLog(PlayStatsInfoCollector.StatsType t, PlayStatsInfo i) {
                if (t == PlayStatsInfoCollector.StatsType.VOD) sent.add(i);
            }
            public boolean isPlayTimeLogSendable(PlayStatsInfoCollector.StatsType t, PlayStatsInfo i) { return true; }
            public void sendPlayCountLog(PlayStatsInfoCollector.StatsType t, PlayStatsInfo i) { }
            public void clearPlayCountMap(PlayStatsInfoCollector.StatsType t, String id) { }
            public boolean isPlayCountLogSended(PlayStatsInfoCollector.StatsType t, String id) { return false; }
        });
        LVQualityInfo quality = new LVQualityInfo();
        quality.setPlayUrl("http://127.0.0.1/vod/master.m3u8");
        // The duration is set as 120.0 and comes out as 120000 in the stats, as the last assertion
        // expects.
        quality.setDuration(120.0);
        List<LVQualityInfo> qualities = new ArrayList<>(Collections.singletonList(quality));
        LVVODPlayInfo info = new LVVODPlayInfo(7, "clip");
        // The id "mv7" and the type "HLS" come back as getMasterVideoId and PROTOCOL_HLS. The same
        // list is passed in both quality positions.
        info.setPlayModel(new ConvertToVODPlayModel("mv7", "HLS", null, null, null, null, null,
                qualities, qualities, null, null, false));

        // The order is request start, then play info, then end, all with id 7, the same id as the
        // LVVODPlayInfo.
        collector.startRequestPlayModel(7);
        collector.setPlayInfo(info);
        collector.onPlayEnded(7);
        // A second onPlayEnded for the same id must send nothing more, since the size check below
        // expects exactly one log.
        collector.onPlayEnded(7);

        assertEquals(1, sent.size());
        assertEquals("mv7", sent.get(0).getMasterVideoId());
        assertEquals(PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_HLS, sent.get(0).getProtocolType());
        assertEquals(120000L, sent.get(0).getDuration());
    }
}
