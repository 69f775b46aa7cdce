/*
 * Collects the content, ad and stream details for one playback and turns them into JSON objects
 * for a DCR measurement client: init data, content metadata, ad metadata and channel metadata.
 * setContentData and setAdMeta copy identifiers from a PlaybackController, and setStreamInfos or
 * setStreamItems record the stream list and quality index that resolveMediaUrl reads. Most
 * builders and the duration setters act only when vcid, crossId2 and genre are set, and all except
 * buildAdMeta also need programName, which only setContentData assigns, so it must run first.
 * Errors are printed and turned into a null return or no change.
 */
package com.linecorp.linetv.network.dcr.meta;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DcrMetadata {

    public String type = "content";
    public String assetId;
    public boolean fullEpisode;
    public String programName;
    public String title;
    public long duration;
    public String genre;
    public String vcid;
    public String crossId2;
    public String stationName;
    public boolean hasAds;
    public String mediaUrl;
    public int qualityIndex = -1;
    /**
     * Only one of the two lists is normally set; resolveMediaUrl tries streamInfos first.
     */
    ArrayList<StreamInfo2> streamInfos;
    ArrayList<LVQualityInfo> streamItems;
    /**
     * Cleared by buildInitData and set after the first missing-value error, so buildContentMeta
     * logs that error at most once per initialization.
     */
    private boolean metaLogged = false;

    public JSONObject buildInitData(final LineTvApplication application) {
        JSONObject json = null;
        try {

            metaLogged = false;

            json = new JSONObject();

            json.put("appId", "YOUR_DCR_APP_ID");
            json.put("appversion", VersionUtil.getVersionName(application));
            json.put("appName", application.getResources().getString(R.string.app_name));
            json.put("sfcode", "dcr");

            String addr = "";

            if (!TextUtils.isEmpty(addr)) {
                json.put("nol_devDebug", addr);
            }

            LineLog.debug("DCRClientManager", "DCR initialization :" + json.toString());

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws.
        return null;
    }

    public JSONObject buildAdMeta() {
        JSONObject metaData2 = null;

        try {
            // The object holds only the type and assetid, but it is built only when the three
            // identifiers are set.
            if (vcid != null && crossId2 != null && genre != null) {
                metaData2 = new JSONObject();

                metaData2.put("type", "ad");
                metaData2.put("assetid", assetId);

                LineLog.debug("DCRClientManager", "load adMeta : " + metaData2.toString());
                return metaData2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject buildContentMeta() {

        JSONObject metaData = null;
        try {
            metaData = new JSONObject();
            LineLog.debug("DCRClientManager", " vcid : " + vcid + " crossIds2 :" + crossId2 + " genre : " + genre );

            metaData.put("assetid", assetId);
            metaData.put("type", type);
            metaData.put("isfullepisode", fullEpisode ? "y" : "n");
            // org.json drops a key whose value is null, so JSONObject.NULL keeps the key present
            // with a null value; title, assetid and mediaURL are put as they are and vanish when
            // null.
            metaData.put("program", programName == null ? JSONObject.NULL : programName);
            metaData.put("title", title);
            // Whole seconds by integer division, so 95,500 ms becomes 95.
            metaData.put("length", duration / 1000);
            metaData.put("segB", genre == null ? JSONObject.NULL : genre);
            metaData.put("segC", LineTvApplication.getAppContext().getResources().getString(R.string.app_name));
            metaData.put("mediaURL", mediaUrl);
            // hasAds is sent as "1" for true and "2" for false.
            metaData.put("hasAds", hasAds ? "1" : "2");
            metaData.put("vcid", vcid == null ? JSONObject.NULL : vcid);
            metaData.put("crossId2", crossId2 == null ? JSONObject.NULL : crossId2);

            String logError = "essential value is null!!!\nmetaData = " + metaData;

            // The JSON is built before this check only so that the error log can show it.
            if (vcid != null && crossId2 != null && genre != null && programName != null) {
                LineLog.debug("DCRClientManager", "getContentLoadMetaData()" + metaData.toString());
                return metaData;
            } else {

                // the missing-value error is reported only once until the next initialization
                if (!metaLogged) {
                    LineLog.error("DCRDataCollector", "getContentLoadMetaData() - " + logError, new Throwable("essential value is empty"));

                    metaLogged = true;
                }
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public JSONObject buildChannelMeta() {

        JSONObject metaData2 = null;
        try {
            // The channel name is stationName, which the setters take from controller.genre, not
            // from the Nielsen fields.
            if (vcid != null && crossId2 != null && genre != null && programName != null) {
                metaData2 = new JSONObject();
                LineLog.debug("DCRDataCollector", "stationName : " + stationName);

                metaData2.put("channelName", stationName);

                return metaData2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies content identity from the controller. It does nothing unless all three neilsen
     * values, the clip and its channel name (the program name) are present, and then the earlier
     * values stay.
     */
    public void setContentData(final PlaybackController controller) {

        try {
            if (controller != null && controller.neilsenCategory != null && controller.neilsenSubsection != null
                    && controller.neilsenSection != null
                    && controller.clip != null && controller.clip.channelName != null) {
                LineLog.debug("DCRClientManager", "setContentData");

                // The clip number becomes the asset id, while setAdMeta later sets the asset id to
                // a URL.
                assetId = String.valueOf(controller.clip.clipNo);
                type = "content";
                fullEpisode = controller.clip.fullYn;
                programName = controller.clip.channelName;
                title = controller.clip.title;
                genre = controller.neilsenSubsection;
                vcid = controller.neilsenSection;
                crossId2 = controller.neilsenCategory;
                stationName = controller.genre;

                LineLog.debug("DCRClientManager", "setContentMeta(assetId) : " + assetId + "  stationName :" + stationName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setPlayerContent(PlayInfo pi,final PlaybackController controller) {
        if (pi != null) {
            // the played URL: an ad's tag URL, else the stream of the current quality
            StreamInfo2 current = pi.getCurrentQualityInfo();
            // An ad reports its tag URL; other content reports the current quality's URL, or null
            // when there is none.
            setAdMeta(pi instanceof AdvertisementInfo ? ((AdvertisementInfo) pi).adUrl : current != null ? current.url : null, controller);
        }
    }

    public void setAdMeta(final String contentUrl,final PlaybackController controller) {

        try {
            if (controller != null && controller.neilsenSection != null && controller.neilsenCategory != null && controller.neilsenSubsection != null) {
                // The type is set to "content" here too, and programName and title are left as
                // they were.
                type = "content";
                assetId = contentUrl;
                vcid = controller.neilsenSection;
                crossId2 = controller.neilsenCategory;
                genre = controller.neilsenSubsection;
                stationName = controller.genre;
                LineLog.debug("DCRClientManager", "setAdMeta(assetId) : " + assetId + "  stationName :" + stationName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDuration(final int duration){
        try {

            if (vcid != null && crossId2 != null && genre != null && programName != null) {

                // The value is stored as given, and buildContentMeta divides it by 1000 to get
                // seconds.
                this.duration = duration;
                // Recomputed here because the stream list or quality index may have changed since
                // the last call.
                mediaUrl = resolveMediaUrl();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the duration from the difference between two date-time strings.
     * @param startTime
     * @param endTime
     */
    public void setDurationBetween(final String startTime, String endTime) {

        try{

            if (vcid != null && crossId2 != null && genre != null && programName != null) {

                // Both strings are parsed in the default time zone, so the offset cancels;
                // same-day times 10:00:00 and 10:30:00 give 1,800,000 ms.
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date startDate = dataFormat.parse(startTime);
                    long startValue = startDate.getTime();

                    Date endDate = dataFormat.parse(endTime);
                    long endValue = endDate.getTime();

                    long time = endValue - startValue;

                    // A zero or negative span leaves the previous duration in place, while a parse
                    // failure resets it to 0.
                    if (time > 0) {
                        LineLog.debug("DCRClientManager", "duration : " + time);
                        duration = time;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    this.duration = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.duration = 0;
                }

                mediaUrl = resolveMediaUrl();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String resolveMediaUrl() {
        try {
            // Returns null when no stream list has been set, and an empty string when one is set
            // but the index picks nothing.
            if (streamInfos == null && streamItems == null) {
                return null;
            }

            // quality index 0 is the adaptive stream, the others are fixed-quality streams
            if (streamInfos != null && qualityIndex > -1) {
                // An index past the end of the list throws in this log call's get, and the catch
                // below turns that into an empty string.
                LineLog.debug("DCRClientManager", "height  : " + streamInfos.get(qualityIndex).rank + " qualityIndex  :" + qualityIndex);

                if (qualityIndex == 0) {
                    return streamInfos.get(qualityIndex).baseUrl;
                } else {
                    if (qualityIndex < streamInfos.size()) {
                        return streamInfos.get(qualityIndex).url;
                    }
                }
            }

            // Also reached when streamInfos is set but its index was 0 or in range and already
            // returned, so this runs only for streamItems-only data or an unmatched index.
            if (streamItems != null && qualityIndex > -1) {
                LineLog.debug("DCRClientManager", "height  : " + streamItems.get(qualityIndex).getHeight() + " qualityIndex  :" + qualityIndex);

                if (qualityIndex == 0) {
                    return streamItems.get(qualityIndex).getAutoAdoptiveStreamingUrl();
                } else {
                    if (qualityIndex < streamItems.size()) {
                        return streamItems.get(qualityIndex).getPlayUrl();
                    }
                }
            }

            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setStreamInfos(PlayInfo playInfo, ArrayList<StreamInfo2> streams) {
        this.streamInfos = streams;
        // Each setter replaces the quality index, so the last one called decides it; a null play
        // info gives -1, which makes resolveMediaUrl skip both lists.
        this.qualityIndex = playInfo != null ? playInfo.qualityIndex : -1;
    }

    public void setStreamItems(LVPlayInfo playInfo, ArrayList<LVQualityInfo> streams) {
        this.streamItems = streams;
        this.qualityIndex = playInfo != null ? playInfo.getQualityIndex() : -1;
    }
}
