/*
 * Chooses stream bitrates and decodable resolutions for playback. The pick and compute methods
 * scan a list of StreamInfo2 entries for a target height. Each scan matches first by the height
 * parsed from each entry, then by the height nearest its rank, and returns that entry's bitrate or
 * a value derived from it. Target heights and caps come from ApiEndpoints and from whether Wi-Fi
 * or mobile is connected. getSupportedHeight and getSupportedWidth probe the device's AVC decoders
 * once and cache the first decodable quality size in static fields.
 */
package com.linecorp.linetv.lvplayer.policy;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.lvplayer.info.PlayInfo.PlayType;
import com.linecorp.linetv.lvplayer.util.VideoResolutionUtil;
import com.linecorp.linetv.setting.VideoQuality;

import java.util.ArrayList;
import java.util.Collections;

public class LVPlayerPolicy
{

    // Pairs of video height and bitrate.
    public static int[][] resolutionBitrateTable = new int[][]{
            {144, 134640},{270, 454920},{360, 760920},{480, 1175040},{720, 2284800},{1080,5324800}
    };

    /**
     * The target height is 270 from DefaultResolution, replaced by the configured low height for
     * VOD or LIVE; any other play type keeps 270. Returns the bitrate of the first entry whose
     * parsed height equals it, else of the first whose rank maps to it, else 0. A null or empty
     * list also gives 0.
     */
    public static int pickPreferredBitrate(PlayType playType, ArrayList<StreamInfo2> p_InfoList) {
        int index;
        int defaultHeight = DefaultResolution.getDefaultHeight();

        if (playType == PlayType.VOD) {
            defaultHeight = ApiEndpoints.INSTANCE.getAbsLowHeight() ;
        } else if ( playType == PlayType.LIVE){
            defaultHeight = ApiEndpoints.INSTANCE.getTelviNexLowHeight() ;
        }

        if ( p_InfoList == null || p_InfoList.size() <= 0 )
            return 0;

        for ( index = 0 ; index < p_InfoList.size() ; ++index )
        {
            if ( VideoResolutionUtil.parseQualityHeight(p_InfoList.get(index)) == defaultHeight)
                return p_InfoList.get(index).bitrate;
        }
        for ( index = 0 ; index < p_InfoList.size() ; ++index )
        {
            if ( VideoResolutionUtil.nearestHeight(p_InfoList.get(index).rank) == defaultHeight)
                return p_InfoList.get(index).bitrate;
        }

        return 0;
    }

    /**
     * Finds the first entry at the configured minimum height (VOD) or small height (other play
     * types), by parsed height and then by rank, and returns half its bitrate. For example, a
     * match at 760920 gives 380460. Returns 0 when the list is null or empty or nothing matches.
     */
    public static int pickFallbackBitrate(PlayType playType, ArrayList<StreamInfo2> p_InfoList)
    {
        int index;
        // 네트워크 여부에 따라 Absolute BufferSize 설정
        int bandwidth = getBaseBitrate(playType);

        // VOD 해상도 = Min
        int fallbackMin = (playType == PlayType.VOD) ? ApiEndpoints.INSTANCE.getAbsMinHeight() : ApiEndpoints.INSTANCE.getTelviNexSmallHeight() ;

        boolean foundMin = false;


        if ( p_InfoList == null || p_InfoList.size() <= 0 )
            return 0;

        for ( index = 0 ; index < p_InfoList.size() ; ++index )
        {
            if ( VideoResolutionUtil.parseQualityHeight(p_InfoList.get(index)) == fallbackMin) {
                foundMin = true;
                bandwidth = p_InfoList.get(index).bitrate;
                break;
            }
        }
        // The rank-based pass runs only when no parsed height matched.
        if ( foundMin == false ) {
            for ( index = 0 ; index < p_InfoList.size() ; ++index )
            {
                if ( VideoResolutionUtil.nearestHeight(p_InfoList.get(index).rank) == fallbackMin) {
                    bandwidth = p_InfoList.get(index).bitrate;
                    foundMin = true;
                    break;
                }
            }
        }

        if ( foundMin == false )
            return 0;

        return bandwidth / 2;
    }

    /**
     * Wi-Fi is checked before mobile. VOD and LIVE both get the configured buffer size on either
     * network, and any other play type or no connection gives 0.
     */
    private static int getBaseBitrate(PlayType playType)
    {
        if(NetworkUtil.isWifiConnected()) {
            if ( playType == PlayType.VOD) {
                return ApiEndpoints.INSTANCE.getAbsBufferSize();
            } else if ( playType == PlayType.LIVE){
                return ApiEndpoints.INSTANCE.getAbsBufferSize();
            }
        }else if (NetworkUtil.isMobileConnected()) {
            if ( playType == PlayType.VOD) {
                return ApiEndpoints.INSTANCE.getAbsBufferSize();
            } else if ( playType == PlayType.LIVE){
                return ApiEndpoints.INSTANCE.getAbsBufferSize();
            }
        }
        return 0;

    }

    /**
     * Sorts both lists in place by StreamInfo2's natural order, so callers see them reordered. The
     * target height is the network height ceiling or the parsed height of the last sorted entry,
     * whichever is smaller. targetAbsoluteMax caps the bitrate of the entry found at that height
     * by the network limit. bitrateList is indexed with positions from p_InfoList, so it needs at
     * least as many entries.
     */
    public static int computeTargetBitrate(PlayType playType, ArrayList<StreamInfo2> p_InfoList, ArrayList<StreamInfo2> bitrateList)
    {

        Collections.sort(p_InfoList);
        Collections.sort(bitrateList);

        int maxIndex = p_InfoList.size()-1;
        int targetHeight = Math.min(getMinHeightLimit(playType), VideoResolutionUtil.parseQualityHeight(p_InfoList.get(maxIndex)));
        // Compares parsed height and falls back to the last stream.
        int targetIndex = findIndexByHeight(p_InfoList, targetHeight);
        int targetAbsoluteMax = Math.min(getBitrateLimit(playType), p_InfoList.get(targetIndex).bitrate);

        // A LIVE list with a single stream, and any target height of 1080, return the bitrate of
        // the 1080 row of resolutionBitrateTable directly.
        if (playType != null && playType == PlayType.LIVE && p_InfoList.size() == 1) {
            return 5324800;
        }
        int index;
        if ( p_InfoList != null && p_InfoList.size() > 0 )
        {
            if ( targetHeight == 1080 )
            {
                return 5324800;
            }
            for ( index = 0 ; index < p_InfoList.size() ; ++index )
            {
                if ( VideoResolutionUtil.parseQualityHeight(p_InfoList.get(index)) == targetHeight)
                {
                    if ( p_InfoList.size() > index && targetAbsoluteMax <= p_InfoList.get(index).bitrate ) {
                        // When the cap is at or below the matched stream's bitrate, the result is
                        // the midpoint of the bitrateList entries at this index and the next:
                        // 454920 and 760920 give 607920. At the last index it is twice that
                        // entry's bitrate.
                        int newBitrate = targetAbsoluteMax;
                        if(index == bitrateList.size()-1)
                            newBitrate = bitrateList.get(index).bitrate * 2;
                        else {
                            newBitrate = (bitrateList.get(index).bitrate + bitrateList.get(index+1).bitrate)/2;
                        }
                        return newBitrate;
                    }
                    else
                        return targetAbsoluteMax;
                }
            }
            for ( index = 0 ; index < p_InfoList.size() ; ++index )
            {
                // This rank-based fallback returns the matching stream's own bitrate without
                // applying the cap.
                if ( VideoResolutionUtil.nearestHeight(p_InfoList.get(index).rank) == targetHeight)
                {
                    return p_InfoList.get(index).bitrate;
                }
            }
        }
        else
        {
            return targetAbsoluteMax;
        }

        return targetAbsoluteMax;
    }

    /**
     * Returns the first index whose parsed height equals targetHeight, or the last index when none does (-1
     * for an empty list).
     */
    private static int findIndexByHeight(ArrayList<StreamInfo2> p_InfoList, int targetHeight){
        for(int i =0; i<p_InfoList.size(); i++){
            int curHeight = VideoResolutionUtil.parseQualityHeight(p_InfoList.get(i));

            if(curHeight == targetHeight)
                return i;
        }

        return p_InfoList.size() -1;
    }

    /**
     * Bitrate cap: Wi-Fi uses the bitrate of the 1080 row of resolutionBitrateTable, mobile that
     * of the 480 row. Returning 0 with no network makes targetAbsoluteMax 0.
     */
    private static int getBitrateLimit(PlayType playType)
    {
        if(NetworkUtil.isWifiConnected()) {
            if ( playType == PlayType.VOD) {
                return 5324800;
            } else if ( playType == PlayType.LIVE){
                return 5324800;
            }
        }else if (NetworkUtil.isMobileConnected()) {
            if ( playType == PlayType.VOD) {
                return 1175040;
            } else if ( playType == PlayType.LIVE){
                return 1175040;
            }
        }
        return 0;
    }


    /**
     * computeTargetBitrate uses this value as a ceiling, taking the smaller of it and the last
     * sorted stream's height. Wi-Fi gives the configured high heights, mobile gives the small
     * (VOD) or mid (LIVE) heights, and no network or another play type gives 0.
     */
    private static int getMinHeightLimit(PlayType playType) {

        if(NetworkUtil.isWifiConnected()) {
            if ( playType == PlayType.VOD) {
                return ApiEndpoints.INSTANCE.getAbsHighHeight();
            } else if ( playType == PlayType.LIVE){
                return ApiEndpoints.INSTANCE.getTelviNexHighHeight();
            }
        }else if (NetworkUtil.isMobileConnected()) {
            if ( playType == PlayType.VOD) {
                return ApiEndpoints.INSTANCE.getAbsSmallHeight();
            } else if ( playType == PlayType.LIVE){
                return ApiEndpoints.INSTANCE.getTelviNexMidHeight();
            }
        }

        return 0;
    }


    /**
     * -1 means not yet computed; getSupportedHeight fills both fields together and nothing resets
     * them afterwards.
     */
    private static int cachedHeight = -1;
    private static int cachedWidth = -1;

    /**
     * On the first call, runs VideoResolutionUtil.filterResolutionsByScreen, then walks
     * VideoQuality.QUALITIES from the last entry to the first, skipping nulls. It takes the first
     * height that is decodable together with its 16:9 width, computed as ceil(height*16/9): 720
     * gives 1280 and 480 gives 854. If none passes, 720 x 1280 is cached.
     */
    public static int getSupportedHeight(){
        if(cachedHeight == -1) {
            VideoResolutionUtil.filterResolutionsByScreen();

            for (int i = VideoQuality.QUALITIES.length - 1; i >= 0; i--) {
                VideoQuality q = VideoQuality.QUALITIES[i];
                if (q != null) {
                    if(LVPlayerPolicy.isSizeDecodable((int)Math.ceil(q.height*16/9.0), q.height)){
                        cachedWidth = (int)Math.ceil(q.height*16/9.0);
                        cachedHeight = q.height;
                        break;
                    }
                }
            }

            if(cachedHeight == -1){
                cachedHeight = 720;
                cachedWidth = (int)Math.ceil(720*16/9.0);
            }
        }
        return cachedHeight;
    }

    /**
     * Triggers the same one-time probe when the width is unset, so either getter can be called
     * first.
     */
    public static int getSupportedWidth(){
        if(cachedWidth == -1)
            getSupportedHeight();
        return cachedWidth;
    }
    /**
     * Non-positive sizes and devices below Lollipop report false. Otherwise the AVC MIME type is
     * checked against the decoders, and any exception is logged and reported as false.
     */
    public static boolean isSizeDecodable(int width, int height) {
        if(width <= 0 || height <= 0)
            return false;

        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                String mimeType = "video/avc";
                return supportsCodecSize(mimeType, width, height);
            }else
                return false;

        }catch(Exception e){
            LineLog.error("LVPlayerPolicy", "isDeviceHWCodecSupport( width = " + width + ", height = " + height + ")", e);
        }
        return false;
    }

    /**
     * Scans regular codecs, skipping encoders and names starting with OMX.google. For each decoder
     * type equal to the MIME type ignoring case, it accepts the size on the first of three checks.
     * These are the exact size; the swapped size for a portrait request, so 1080 x 1920 is retried
     * as 1920 x 1080; or a pixel count no larger than the limit from getMaxMacroblocks. Returns
     * true at the first accepting codec, false if none accepts.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean supportsCodecSize (String p_stMime, int p_wantWidth, int p_wantHeight)
    {
        MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for(MediaCodecInfo codec: mcl.getCodecInfos()) {
            //skip encoders.
            if (!codec.isEncoder()) {
                //skip google Codec
                if(codec.getName().startsWith("OMX.google"))
                    continue;

                for (String type : codec.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(p_stMime)) {
                        if (codec.getCapabilitiesForType(type)
                                .getVideoCapabilities().isSizeSupported(p_wantWidth,
                                        p_wantHeight)) {
                            LineLog.debug("LVPlayerPolicy", "( width = " + p_wantWidth + ", height = " + p_wantHeight + " ) is supported by codec : " + codec.getName());
                            return true;
                        }else if(p_wantWidth < p_wantHeight && codec.getCapabilitiesForType(type)
                                .getVideoCapabilities().isSizeSupported(p_wantHeight,
                                        p_wantWidth)){
                            LineLog.debug("LVPlayerPolicy", "( width = " + p_wantWidth + ", height = " + p_wantHeight + " ) is supported by codec : " + codec.getName());
                            return true;
                        }else if (p_wantWidth*p_wantHeight <=
                                getMaxMacroblocks(codec.getCapabilitiesForType(type))) {
                            LineLog.debug("LVPlayerPolicy", "( width = " + p_wantWidth + ", height = " + p_wantHeight + " ) is supported by codec : " + codec.getName());

                            return true;
                        }
                    }
                }

            }
        }
        return false;

    }

    /**
     * Returns the largest limit over the codec's profile levels. It starts at 0, so an empty array
     * or only unrecognised levels yield 0, which no positive size can pass.
     */
    private static int getMaxMacroblocks(MediaCodecInfo.CodecCapabilities p_oCapabilities)
    {
        int maxBlocks = 0;
        for (int i=0; i<p_oCapabilities.profileLevels.length; i++)
            maxBlocks = Math.max( macroblocksForLevel(
                    p_oCapabilities.profileLevels[i].level), maxBlocks );
        return maxBlocks;
    }

    // Maximum frame size in pixels for an AVC level, -1 if unknown.
    private static int macroblocksForLevel(int level)
    {
        switch (level)
        {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:  // fall-through
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                return 25344;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11: // fall-through
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12: // fall-through
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13: // fall-through
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                return 101376;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                return 202752;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22: // fall-through
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                return 414720;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                return 921600;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                return 1310720;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:  // fall-through
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                return 2097152;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                return 2228224;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                return 5652480;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel51: // fall-through
            case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                return 9437184;
            // Unlisted level values return -1, which getMaxMacroblocks never picks over its
            // starting 0.
            default:
                return -1;
        }
    }
}
