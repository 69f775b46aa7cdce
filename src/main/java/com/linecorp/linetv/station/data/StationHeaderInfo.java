package com.linecorp.linetv.station.data;

import com.linecorp.linetv.channel.ChannelDetail;
import com.linecorp.linetv.station.storage.StationInfoData;

/**
 * The header data of a station home, taken from the station's detail model: its name, its
 * description, its logo and banner, its play, like and fan counts.
 */
public class StationHeaderInfo extends StationInfoData {

    public StationHeaderInfo(ChannelDetail detail) {
        if (detail == null) {
            return;
        }
        stationId = detail.stationId;
        name = detail.stationName;
        title = detail.stationName;
        description = detail.stationDesc;
        imageUrl = detail.logo;
        fabImageUrl = detail.logo;
        backdropImageUrl = detail.bigBanner;
        playCount = detail.playCount;
        likeCount = detail.likeitCount;
        etcCount = detail.fanCount;
    }
}
