/*
 * Parses a VAST XML string, in the constructor, into URL lists, playback trackers, a duration and
 * media files. parseXml pulls events with XmlPullParser. A start tag records its element name and
 * merges its attributes into a shared map. Each text node is handed to handleElement with that
 * name and map, and the map is then cleared. handleElement routes by element name: Tracking goes
 * to handleTracking, which keys URLs by percent or by absolute offset, and MediaFile becomes an
 * AdMediaFile. After the loop both offset arrays are sorted ascending. Any exception ends the
 * parse after printing a stack trace, keeping whatever was gathered so far.
 */
package com.linecorp.advertise.family.ad.model;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.linecorp.advertise.family.util.TimeParser;

public class VastAd implements Serializable {

    /**
     * These lists start empty and are appended in document order, so repeated tags accumulate; for
     * example, two Impression tags give two URLs.
     */
    private List<String> errorUrls = new ArrayList<>();
    private List<String> impressionUrls = new ArrayList<>();
    private List<String> viewableUrls = new ArrayList<>();
    private String adTitle;
    private int duration = 0;
    /**
     * Each of these single-URL fields keeps only the last Tracking element with its event name.
     */
    private String muteUrls;
    private String unmuteUrls;
    private String pauseUrls;
    private String resumeUrls;
    private String expandUrls;
    private String collapseUrls;
    private List<AdMediaFile> mediaFiles = new ArrayList<>();
    private String clickThroughUrl;
    private List<String> clickTrackingUrls = new ArrayList<>();
    /**
     * Null until the first matching tracking event; commons-lang3 ArrayUtils.add on null creates a
     * one-element array. Duplicates are possible: two "midpoint" tags add 50 twice, while the map
     * keeps only the later URL.
     */
    private int[] percentOffsets;
    private int[] absoluteOffsets;

    /**
     * Percent keys run 0..100 (start 0, firstQuartile 25, midpoint 50, thirdQuartile 75, complete
     * 100, or a progress percent). Absolute keys come from TimeParser.parseDurationMillis of a
     * progress offset.
     */
    private HashMap<Integer, String> percentTrackers = new HashMap<>();
    private HashMap<Integer, String> absoluteTrackers = new HashMap<Integer, String>();

    private String xml;

    public VastAd(String xml) {
        this.xml = xml;
        parseXml();
    }

    /**
     * Called for each text node with the most recent start tag's name, or an empty name once an
     * end tag follows it. Names match
     * case-sensitively, and unknown elements are ignored.
     */
    private void handleElement(String element, HashMap<String, String> attr, String content) {

        // Whitespace-only text inside a recognized element arrives trimmed to "", so Impression,
        // Error and similar tags add an empty string.
        switch (element) {
            case "AdTitle":
                adTitle = content;
                break;

            case "Impression":
                impressionUrls.add(content);
                break;

            case "Viewable":
                viewableUrls.add(content);
                break;

            case "Error":
                errorUrls.add(content);
                break;

            case "Duration":
                duration = TimeParser.parseDurationMillis(content);
                break;

            case "Tracking":
                handleTracking(attr,content);
                break;

            case "MediaFile":
                addMediaFile(attr, content);
                break;

            case "ClickThrough":
                clickThroughUrl = content;
                break;

            case "ClickTracking":
                clickTrackingUrls.add(content);
                break;
        }
    }

    /**
     * The event attribute must be present, because a switch on a null string throws
     * NullPointerException, which parseXml's catch turns into the end of the parse. Unknown event
     * names are ignored.
     */
    private void handleTracking(HashMap<String,String> attr, String urlVal){
        switch (attr.get("event")){
            case "start":
                percentOffsets = org.apache.commons.lang3.ArrayUtils.add(percentOffsets,0);
                percentTrackers.put(0,urlVal);
                break;

            case "firstQuartile":
                percentOffsets = org.apache.commons.lang3.ArrayUtils.add(percentOffsets,25);
                percentTrackers.put(25,urlVal);
                break;

            case "midpoint":
                percentOffsets = org.apache.commons.lang3.ArrayUtils.add(percentOffsets,50);
                percentTrackers.put(50,urlVal);
                break;

            case "thirdQuartile":
                percentOffsets = org.apache.commons.lang3.ArrayUtils.add(percentOffsets,75);
                percentTrackers.put(75,urlVal);
                break;

            case "complete":
                percentOffsets = org.apache.commons.lang3.ArrayUtils.add(percentOffsets,100);
                percentTrackers.put(100,urlVal);
                break;

            case "progress":
                // An offset ending in "%" is a percent: "10%" stores key 10 with the percent
                // trackers. Any other offset, such as a time value, goes through
                // TimeParser.parseDurationMillis and into the absolute trackers.
                if (attr.get("offset").substring(attr.get("offset").length()-1,
                        attr.get("offset").length()).equals("%")){
                    int offsetValue = Integer.parseInt(attr.get("offset").substring(0,attr.get("offset").length()-1));
                    percentOffsets = org.apache.commons.lang3.ArrayUtils.add(percentOffsets, offsetValue);
                    percentTrackers.put(offsetValue,urlVal);
                }
                else {
                    int offsetValue = TimeParser.parseDurationMillis(attr.get("offset"));
                    absoluteOffsets = org.apache.commons.lang3.ArrayUtils.add(absoluteOffsets,offsetValue);
                    absoluteTrackers.put(offsetValue,urlVal);
                }
                break;

            case "mute":
                muteUrls = urlVal;
                break;

            case "unmute":
                unmuteUrls = urlVal;
                break;

            case "pause":
                pauseUrls = urlVal;
                break;

            case "resume":
                resumeUrls = urlVal;
                break;

            case "playerExpand":
                expandUrls = urlVal;
                break;

            case "playerCollapse":
                collapseUrls = urlVal;
                break;

        }
    }
    /**
     * Lists and maps are not reset here, so a second call appends the same URLs again.
     */
    public void parseXml() {
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(xml));
            // "" means no open element. Resetting it on END_TAG means whitespace between sibling
            // tags reaches handleElement with no matching case.
            String currentElement = "";
            // One map is reused for the whole parse. Attributes of start tags that have no text
            // between them accumulate until the next TEXT event clears them.
            HashMap<String,String> attributes = new HashMap<>();

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        currentElement = parser.getName();
                        if (parser.getAttributeCount() > 0) {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                attributes.put(parser.getAttributeName(i).trim(),
                                        parser.getAttributeValue(i).trim());
                            }
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        // Fires for every text node, including whitespace between tags, always
                        // with the most recent start tag's name and attributes.
                        handleElement(currentElement, attributes, parser.getText().trim());
                        // Clearing here makes the next element start with fresh attributes, so a
                        // MediaFile's height cannot leak into a later Tracking tag.
                        attributes.clear();
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        String endElement = parser.getName();
                        currentElement = "";
                        break;
                }
                event = parser.next();
            }

            // Sorts the offsets ascending: if midpoint appears before start, [50, 0] becomes [0,
            // 50].
            if (absoluteOffsets!=null) Arrays.sort(absoluteOffsets);
            if (percentOffsets!=null) Arrays.sort(percentOffsets);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getViewableUrls() {
        return viewableUrls;
    }

    public int[] getPercentOffsets() {
        return percentOffsets;
    }

    public int[] getAbsoluteOffsets() {
        return absoluteOffsets;
    }

    public HashMap<Integer, String> getPercentTrackers() {
        return percentTrackers;
    }

    public HashMap<Integer, String> getAbsoluteTrackers() {
        return absoluteTrackers;
    }


    public String getMuteUrl() {
        return muteUrls;
    }

    public String getUnmuteUrl() {
        return unmuteUrls;
    }

    public String getPauseUrl() {
        return pauseUrls;
    }

    public String getResumeUrl() {
        return resumeUrls;
    }

    public String getExpandUrl() {
        return expandUrls;
    }

    public String getCollapseUrl() {
        return collapseUrls;
    }

    /**
     * Uses the first MediaFile in document order. With no MediaFile elements, get(0) throws
     * IndexOutOfBoundsException, and the width and height getters behave the same.
     */
    public String getMediaUrl() {
        return mediaFiles.get(0).getUrl();
    }
    public int getMediaWidth() {
        return mediaFiles.get(0).getWidth();
    }
    public int getMediaHeight() {
        return mediaFiles.get(0).getHeight();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Every height case, default included, builds the same AdMediaFile, so files are kept in
     * document order whatever their height. The height attribute must exist and be numeric,
     * because Integer.parseInt throws NumberFormatException on null or text.
     */
    private void addMediaFile(HashMap<String, String> attr, String content) {
        AdMediaFile mediaFile = null;
        switch (Integer.parseInt(attr.get("height"))){
            case 720:
                mediaFile = new AdMediaFile(attr,content);
                break;
            case 540:
                mediaFile = new AdMediaFile(attr,content);
                break;
            case 480:
                mediaFile = new AdMediaFile(attr,content);
                break;
            case 360:
                mediaFile = new AdMediaFile(attr,content);
                break;
            default:
                mediaFile = new AdMediaFile(attr,content);
                break;
        }
        mediaFiles.add(mediaFile);
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }
}
