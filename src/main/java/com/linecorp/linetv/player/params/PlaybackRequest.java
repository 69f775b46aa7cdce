/*
 * Holds the counters of one video playback session and serializes them, together with fixed client
 * identifiers, through JsonBuilder under short keys. The constructors fill the private identifiers
 * and zero the counters once; callers then set the public fields as playback goes on and call
 * toQueryString, which reads every field as it stands at that moment.
 */
package com.linecorp.linetv.player.params;

import android.os.Build;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.TimeUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.support.JsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 동영상 재생 이벤트
 *
 */
public class PlaybackRequest {

    private int layoutVersion;
    private String serviceId;
    private String streamType;
    private String productTag;
    private String countryCode;
    public String videoId;
    private String osName;
    private String osVersion;
    private String contentProvider;
    private String appVersion;
    public int networkType;
    public long duration; // 총 재생 시간
    public List<ChunkLoadInfo> qualityList;
    public int lagCount; // 끊김 횟수
    public long bufferTime; // 버퍼 중 소요된 시간
    /**
     * initDefaults does not touch availableBandwidth, so it stays at Java's default 0 until a
     * caller sets it.
     */
    public long availableBandwidth;
    public long bufferCount; // 버퍼 시도 횟수
    public long qualityInterval;
    public String clientTime; // 클라이언트 현재 시간
    public int partCount;
    public List<Integer> encodingList;
    public String cdn;
    public String viewType;
    public String networkState;
    public int contentCategory; // 1: RMC, 2: UGC, 3: Live, 4: ndrive
    public LocationParams spec;

    /**
     * Gives an empty videoId rather than null.
     */
    public PlaybackRequest() {
        this("");
    }

    public PlaybackRequest(final String videoId) {
        this.videoId = videoId;
        initDefaults();
    }

    private void initDefaults() {
        layoutVersion = 1;
        serviceId = "2010";
        streamType = "2";
        productTag = "linetv_a";
        // Country, OS version and app version are passed through nullToEmpty before being stored.
        countryCode = StringUtil.nullToEmpty(ClientLifecycle.INSTANCE.getLocaleInfo().getRegion());
        osName = "android";
        osVersion = StringUtil.nullToEmpty(Build.VERSION.RELEASE);
        // networkType takes the ordinal of the screen density bucket from ScreenUtils, and it is
        // sent under the key dpr.
        networkType = ScreenUtils.getDensityBucket(LineTvApplication.getAppContext()).ordinal();
        appVersion = StringUtil.nullToEmpty(VersionUtil.getVersionName(LineTvApplication.getAppContext()));
        contentProvider = "NAVER";
        duration = 0;
        lagCount = 0;
        bufferCount = 0;
        bufferTime = 0;
        qualityInterval = 0;
        // Left empty so that toQueryString stamps the time of sending, not of construction, unless
        // a caller sets clientTime.
        clientTime = "";
        partCount = 0;
        encodingList = new ArrayList<>();
        cdn = "no";
        viewType = " ";
        networkState = "0";
        contentCategory = 1;
        // qualityList alone starts null, while encodingList starts as an empty list.
        qualityList = null;
        spec = new LocationParams();
    }

    /**
     * queryString 으로 변환한다.
     */
    public String toQueryString() {
        // A fresh builder on each call, so two calls give two independent strings; values are read
        // now, for example lagCount 3 goes out as lcc 3 and contentCategory 1 as ctype 1.
        final JsonBuilder jsonBuilder = new JsonBuilder();
        return jsonBuilder
                .addInt("lv", layoutVersion)
                .addString("sid", serviceId)
                .addString("stp", streamType)
                .addString("pt", productTag)
                .addString("cc", countryCode)
                .addString("vid", videoId)
                .addLong("du", duration)
                .addString("os", osName)
                .addString("osv", osVersion)
                .addArray("ql", qualityList)
                .addInt("dpr", networkType)
                .addInt("lcc", lagCount)
                .addLong("bt", bufferTime)
                .addLong("abw", availableBandwidth)
                .addLong("bc", bufferCount)
                .addLong("qit", qualityInterval)
                .addString("ct", TextUtils.isEmpty(clientTime) ? TimeUtil.currentLogTimestamp() : clientTime)
                .addInt("prtc", partCount)
                .addArray("ecl", encodingList)
                .addString("cpv", contentProvider)
                .addString("pv", appVersion)
                .addString("cdn", cdn)
                .addString("vt", viewType)
                .addString("ns", networkState)
                .addInt("ctype", contentCategory)
                .addJson("spec", spec)
                .toString();
    }

}
