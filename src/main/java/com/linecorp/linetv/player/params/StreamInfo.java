/*
 * Describes one stream to play: its URL, content type, protocol, time range, quality entries and
 * ad requests, plus retry and playback flags. The getters turn the segment and ad lists into new
 * org.json arrays for sending, and a null list yields an empty array.
 */
package com.linecorp.linetv.player.params;

import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.config.ApiEndpoints;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 재생할 동영상 정보
 */
public class StreamInfo {

    /**
     * conetent 유형 정의.
     *
     */
    public enum ContentType {
        /** Ready made content 1 */
        CONTENT_RMC(1),
        /** User generated content 2 */
        CONTENT_UGC(2),
        /** 3 */
        CONTENT_LIVE(3),
        /** 4 */
        CONTENT_NDRIVE(4);

        /**
         * Numeric code of each content type, 1 to 4 in declaration order.
         */
        public int value;

        ContentType(final int value) {
            this.value = value;
        }
    }

    /**
     * 동영상 프로토콜 정의.
     *
     */
    public enum Protocol {
        /** HTTP 1 */
        PROTOCOL_HTTP(1),
        /** RTMP 2 */
        PROTOCOL_RTMP(2),
        /** HLS 3 */
        PROTOCOL_HLS(3),
        /** RTSP 4 */
        PROTOCOL_RTSP(4),
        /** DASH 5 */
        PROTOCOL_DASH(5);

        /**
         * Numeric code of each protocol, from 1 for HTTP to 5 for DASH.
         */
        public int value;

        Protocol(final int value) {
            this.value = value;
        }
    }

    /**
     * 스트리밍 URL.
     */
    public String streamUrl;

    /** 콘텐츠 유형 */
    public ContentType contentType;

    /** URL의 재생 프로토콜 종류 */
    public Protocol protocol;

    public LiveStatus quality;

    /** 동영상 시작 시간 */
    public long startTime;

    /** 동영상 종료 시간 */
    public long endTime;

    public int bitrate;
    public ArrayList<QualityPlayStats> segmentList;

    public ArrayList<AdRequest> adList;

    public int retryCount = 0;

    public boolean autoPlay = false;

    /**
     * These three are read from ApiEndpoints.INSTANCE once for each instance, when it is created.
     */
    public String userAgent = ApiEndpoints.INSTANCE.getPlayCountUrl();
    public String referrer = ApiEndpoints.INSTANCE.getPlayTimeUrl();
    public String cookie = ApiEndpoints.INSTANCE.getPlayQualityUrl();

    public boolean prefetch = false;

    /**
     * Each AdRequest becomes an object with adt, ads and adl; for example a preroll on a
     * supported, non-live stream gives adt 1, ads 1 and adl 0.
     */
    public JSONArray getAdsJson() {
        final JSONArray adList = new JSONArray();
        if (null != this.adList) {
            for (int i = 0; i < this.adList.size(); i++) {
                adList.put(this.adList.get(i).toJson());
            }
        }
        return adList;
    }

    public JSONArray getSegmentsJson() {
        final JSONArray segmentList = new JSONArray();
        if (null != this.segmentList) {
            for (int i = 0; i < this.segmentList.size(); i++) {
                segmentList.put(this.segmentList.get(i).toJson());
            }
        }
        return segmentList;
    }

    /**
     * Walks the same list as getSegmentsJson but calls toSummaryJson on each entry, so both arrays
     * have the same length and order.
     */
    public JSONArray getSegmentUrlsJson() {
        final JSONArray segmentList = new JSONArray();
        if (null != this.segmentList) {
            for (int i = 0; i < this.segmentList.size(); i++) {
                segmentList.put(this.segmentList.get(i).toSummaryJson());
            }
        }
        return segmentList;
    }
}
