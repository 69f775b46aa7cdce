/*
 * Holds one VAST MediaFile: its URL and the attributes of its tag, taken from a name-to-value map.
 * parseAttributes copies string attributes as they are. It parses numeric attributes only when
 * present, so absent ones stay 0. scalable and maintainAspectRatio are true only for the exact
 * string "true". Only url, width and height have getters; toString lists every field.
 */
package com.linecorp.advertise.family.ad.model;

import java.io.Serializable;
import java.util.HashMap;

public class AdMediaFile implements Serializable{

    private String mediaId;
    private String delivery;
    private String mediaType;
    private int bitrate;
    private int width;
    private  int height;
    private  int minBitrate;
    private int maxBitrate;
    private  boolean scalable;
    private  boolean maintainAspectRatio;
    private String codec;
    private String url;


    /**
     * The values are copied out of the map at once. The parser's shared map can therefore be
     * cleared afterwards without changing this object.
     */
    public AdMediaFile(HashMap<String, String> attr, String url) {
        this.url = url;
        parseAttributes(attr);
    }

    public String getUrl() {
        return url;
    }

    public void parseAttributes(HashMap<String,String> attr){
        mediaId = attr.get("id");
        delivery = attr.get("delivery");
        mediaType = attr.get("type");

        // A present but non-numeric value, such as width="auto", throws NumberFormatException out
        // of the constructor.
        if(attr.get("bitrate") != null) bitrate = Integer.parseInt(attr.get("bitrate"));
        if(attr.get("width") != null)   width = Integer.parseInt(attr.get("width"));
        if(attr.get("height") != null)  height= Integer.parseInt(attr.get("height"));
        if(attr.get("minBitrate") != null) minBitrate = Integer.parseInt(attr.get("minBitrate"));
        if(attr.get("maxBitrate") != null) maxBitrate = Integer.parseInt(attr.get("maxBitrate"));
        // "TRUE" or "1" both give false, because the match is exact and case-sensitive.
        if(attr.get("scalable") != null && attr.get("scalable").equals("true"))
            scalable = true;
        else scalable = false;
        if(attr.get("maintainAspectRatio") != null &&
                attr.get("maintainAspectRatio").equals("true"))
            maintainAspectRatio = true;
        else
            maintainAspectRatio = false;

        codec = attr.get("codec");

    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "MediaFile{" +
                "url='" + url + '\'' +
                ", id='" + mediaId + '\'' +
                ", delivery='" + delivery + '\'' +
                ", type='" + mediaType + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", minBitrate='" + minBitrate + '\'' +
                ", maxBitrate='" + maxBitrate + '\'' +
                ", scalable=" + scalable +
                ", maintainAspectRatio=" + maintainAspectRatio +
                ", codec='" + codec + '\'' +
                '}';
    }

    public int getHeight() {
        return height;
    }
}
