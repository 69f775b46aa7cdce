/*
 * Feeds a one-period DASH manifest through the mpd mock response factory together with two
 * qualities, then parses the rebuilt text back with ExoPlayer's own DASH parser. The manifest has
 * one 360p video representation and one audio representation. The test checks the factory's
 * initial bitrate, the number of adaptation sets and video representations, and the height,
 * bitrate and initialization URL derived for the 720p representation.
 */
package com.linecorp.linetv.sdk.httpproxy.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.core.player.type.LVType;
import com.linecorp.linetv.sdk.core.player.util.LVDashParser;
import com.linecorp.linetv.sdk.logging.util.StoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The DRM manifest the proxy serves: the origin's DASH manifest is rebuilt with one video
 * representation per quality (each asking for its own height) and the audio kept; ExoPlayer
 * reads the result, and the matching quality's bandwidth becomes the initial bitrate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVMockResponseFactoryTest {

    /**
     * Each track has five two-second segments: one S element with d=2000 and r=4 repeats four more
     * times, giving 10 s, which agrees with PT10S. The video set holds a single 360p
     * representation at 800000 bps, while the output holds two video representations.
     */
    private static final String MPD = "<MPD mediaPresentationDuration=\"PT10S\" minBufferTime=\"PT2S\" type=\"static\">"
            + "<Period><AdaptationSet mimeType=\"video/mp4\" segmentAlignment=\"true\" startWithSAP=\"1\">"
            + "<SegmentTemplate initialization=\"v_init.mp4\" media=\"v_$Number$.m4s\" startNumber=\"1\" timescale=\"1000\">"
            + "<SegmentTimeline><S d=\"2000\" r=\"4\"/></SegmentTimeline></SegmentTemplate>"
            + "<Representation id=\"v1\" bandwidth=\"800000\" codecs=\"avc1.4d401f\" width=\"640\" height=\"360\" frameRate=\"30\"/>"
            + "</AdaptationSet><AdaptationSet mimeType=\"audio/mp4\" startWithSAP=\"1\">"
            + "<SegmentTemplate initialization=\"a_init.mp4\" media=\"a_$Number$.m4s\" startNumber=\"1\" timescale=\"1000\">"
            + "<SegmentTimeline><S d=\"2000\" r=\"4\"/></SegmentTimeline></SegmentTemplate>"
            + "<Representation id=\"a1\" bandwidth=\"128000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"44100\"/>"
            + "</AdaptationSet></Period></MPD>";

    @Test
    public void rebuildsManifestPerQuality() throws Exception {
        // The Robolectric application goes into the StoreData singleton first, ahead of the
        // factory and parser calls that follow.
        StoreData.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        List<LVQualityInfo> qualities = new ArrayList<>();
        // Bitrates are given in kbps. The 720p entry sums to 2000 + 128 = 2128 kbps, which the
        // assertion further down expects as 2128 * 1024 = 2179072 bps.
        qualities.add(quality(640, 360, 672, 128));
        qualities.add(quality(1280, 720, 2000, 128));

        LVMockResponseFactory factory = LVMockResponseFactory.Companion.getMockResponseDocument(LVType.ProxyResponse.mpd);
        LVBuildListener document = factory.createMockDocument(new LVDashParser(MPD), qualities);
        // This is read right after createMockDocument. The expected 800000 is the bandwidth that
        // the 360p representation carries in MPD.
        assertEquals(800000, factory.getInitialBitrate());

        // The rebuilt document is turned into text with toString and parsed as UTF-8 bytes. The
        // base URI gives relative names such as v_init.mp4 something to resolve against.
        DashManifest manifest = new DashManifestParser().parse(Uri.parse("http://127.0.0.1/clip.mpd"),
                new ByteArrayInputStream(document.toString().getBytes(StandardCharsets.UTF_8)));
        List<AdaptationSet> sets = manifest.getPeriod(0).adaptationSets;
        assertEquals(2, sets.size());
        // The order of the two sets is not assumed: whichever one is typed as video is picked.
        AdaptationSet video = sets.get(0).type == C.TRACK_TYPE_VIDEO ? sets.get(0) : sets.get(1);
        assertEquals(2, video.representations.size());
        // Index 1 holds the 720p representation, in the same position as the second quality added
        // above.
        Representation hd = video.representations.get(1);
        assertEquals(720, hd.format.height);
        assertEquals(2128 * 1024, hd.format.bitrate);
        // The initialization URL carries the representation's height as a query. Resolved against
        // the first base URL, it ends in v_init.mp4?h=720.
        assertTrue(hd.getInitializationUri().resolveUri(hd.baseUrls.get(0).url).toString().endsWith("v_init.mp4?h=720"));
    }

    private static LVQualityInfo quality(int width, int height, double videoKbps, double audioKbps) {
        LVQualityInfo quality = new LVQualityInfo();
        quality.setWidth(width);
        quality.setHeight(height);
        quality.setVideoBitrate(videoKbps);
        quality.setAudioBitrate(audioKbps);
        return quality;
    }
}
