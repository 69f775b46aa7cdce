package com.linecorp.linetv.station.storage;

/**
 * What a station's header shows and what sharing a station sends: its name and title, its texts,
 * its images and its counts. A negative count hides its slot.
 */
public class StationInfoData {
    public String stationId;
    public String name;
    public String title;
    public String description;
    public String imageUrl;
    public String backdropImageUrl;
    public String fabImageUrl;
    public long playCount = -1;
    public long likeCount = -1;
    public long etcCount = -1;
}
