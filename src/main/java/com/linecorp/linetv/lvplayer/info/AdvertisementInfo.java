package com.linecorp.linetv.lvplayer.info;

import com.linecorp.linetv.badge.AdInfo;

import java.util.ArrayList;

/**
 * Play info for an ad. The constructor fixes the type to ADVERTISEMENT, so it plays through
 * TELVINEX with the ADVERTISEMENT controller.
 */
public class AdvertisementInfo extends PlayInfo {

    public String adUrl;
    public int adSkipTime;
    public int adDuration;
    public int adIndex;

    public String adLabel               = "";
    public int timeoutMs                = 5000;
    public boolean skippable            = false;
    public boolean showControls         = true;
    public boolean enabled              = true;
    public AdInfo adPolicy = null;
    public boolean completed            = false;
    public ArrayList<Object> events     = new ArrayList<>();

    public AdvertisementInfo(int contentId, String contentName) {
        super(contentId, contentName, PlayInfo.PlayType.ADVERTISEMENT);
    }
}
