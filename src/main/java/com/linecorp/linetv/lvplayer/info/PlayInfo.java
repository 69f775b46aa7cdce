/*
 * Describes one item to play. Its PlayType fixes the renderer, controller and stream type;
 * alongside it are the content id and name, play range, DRM and clip data, quality and track lists
 * with their selected indexes, and timed events. Subclasses pass a fixed PlayType to the
 * constructor. getCurrentQualityInfo resolves the selected quality, adjustTimedEvents shifts and
 * re-sorts the events, and equals treats two items as equal when their id, type and name match.
 */
package com.linecorp.linetv.lvplayer.info;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.player.params.TrackOption;
import com.linecorp.linetv.player.params.TrackingPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PlayInfo {
    /**
     * ADVERTISEMENT, VOD and LIVE use TELVINEX with ABS. CAST uses NONE for both renderer and
     * stream, so LVPlayerRenderContainer.selectRenderer returns its texture view without attaching
     * it.
     */
    public enum PlayType {
        ADVERTISEMENT(
                PlayerConstants.RendererType.TELVINEX,
                PlayerViewController.ControllerType.ADVERTISEMENT,
                PlayerConstants.StreamType.ABS
        ),
        VOD(
                PlayerConstants.RendererType.TELVINEX,
                PlayerViewController.ControllerType.VOD,
                PlayerConstants.StreamType.ABS
        ),
        LIVE(
                PlayerConstants.RendererType.TELVINEX,
                PlayerViewController.ControllerType.LIVE,
                PlayerConstants.StreamType.ABS
        ),
        CAST(
                PlayerConstants.RendererType.NONE,
                PlayerViewController.ControllerType.CAST,
                PlayerConstants.StreamType.NONE
        );

        /**
         * The constructor overwrites this initializer, so each constant holds the renderer it was
         * declared with.
         */
        public PlayerConstants.RendererType renderer = PlayerConstants.RendererType.TELVINEX;
        public PlayerViewController.ControllerType playerType;
        public PlayerConstants.StreamType streamType;

        PlayType(PlayerConstants.RendererType renderer, PlayerViewController.ControllerType playerType, PlayerConstants.StreamType streamType) {
            this.renderer = renderer;
            this.playerType = playerType;
            this.streamType = streamType;
        }
    }

    /**
     * The constructor always replaces this default, even with null.
     */
    public PlayType playType = PlayType.VOD;

    public int contentId;
    public String contentName;
    /**
     * Positions and duration start at -1 until set.
     */
    public int startPosition = -1;
    public int endPosition = -1;
    public int duration = -1;
    public PlayModel drmInfo = null;
    /**
     * The clip this content item plays (PlayManager sets it with drmInfo); null for ads.
     */
    public ClipInfo clipInfo = null;

    // track, quality 정보
    public int trackIndex = -1;
    /**
     * Index into qualityInfos. The default of -1 makes getCurrentQualityInfo return null.
     */
    public int qualityIndex = -1;
    public Map<String, String> extras = null;

    public ArrayList<StreamInfo2> qualityInfos = null;
    public ArrayList<StreamInfo2> extraQualityInfos = null;
    public ArrayList<TrackOption> tracks = null;

    public ArrayList<TrackingPoint> timedEvents = null;
    public boolean preloaded = false;

    public String label = "";
    public String extraInfo;
    /**
     * Starts empty; 3 is only the initial capacity.
     */
    public List<Float> bandwidths = new ArrayList<>(3);

    public PlayInfo(int contentId, String contentName, PlayType playType) {
        this.contentId = contentId;
        this.contentName = contentName;
        this.playType = playType;
    }

    /**
     * Stores the list by reference together with the selected index; the index is not checked
     * against the list size.
     */
    public void setQualities(int index, ArrayList<StreamInfo2> qualityInfos) {
        this.qualityInfos = qualityInfos;
        this.qualityIndex = index;
    }

    public void setExtraQualityInfos(ArrayList<StreamInfo2> qualityInfos) {
        this.extraQualityInfos = qualityInfos;
    }

    public void setTracks(int index, ArrayList<TrackOption> tracks) {
        this.trackIndex = index;
        this.tracks = tracks;
    }

    /**
     * Each event resolves the offset, then the list is re-sorted by TrackingPoint's natural order,
     * so events must be comparable. A null or empty list is left as it is.
     */
    public void adjustTimedEvents(int offset) {
        if(timedEvents != null && timedEvents.size() > 0) {
            for(int i = 0; i < timedEvents.size(); i++) {
                timedEvents.get(i).resolveOffset(offset);
            }
            Collections.sort(timedEvents);
        }
    }

    /**
     * Returns null when there is no list or the index is out of range. With two qualities and a
     * qualityIndex of 2 or -1, get throws; the exception is logged and null is returned.
     */
    public StreamInfo2 getCurrentQualityInfo() {
        try {
            if (qualityInfos != null) {
                return qualityInfos.get(qualityIndex);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.logCategory(LineLog.LogCategory.ETC, "LVPlayInfo #getCurrentQuailtyInfo()", e);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-PlayInfo arguments fall back to Object.equals, which compares identity, so
        // they never match.
        if(obj == null || (obj instanceof PlayInfo) == false) {
            return super.equals(obj);
        }

        PlayInfo o = (PlayInfo)obj;
        if(o.contentId != contentId || playType != o.playType) {
            return false;
        }

        // Names count as equal when both are null and unequal when only one is; otherwise
        // String.equals decides. Example: id 5, VOD and a null name on both sides gives true.
        if(contentName == null && o.contentName == null) {
            return true;
        } else if(contentName == null) {
            return false;
        } else if(o.contentName == null) {
            return false;
        }

        return contentName.equals(o.contentName);
    }
}
