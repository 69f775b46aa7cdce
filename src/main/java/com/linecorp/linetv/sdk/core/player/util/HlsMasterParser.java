/*
 * Turns HLS master playlists into data the player uses. toQualityInfo maps each variant of an
 * already parsed multivariant playlist to an LVQualityInfo. parseMasterManifest works on raw
 * master text: it moves the variant whose height equals the policy's TV initial value right after
 * the first two lines, stores the rewritten text in the shared ManifestCache under the master URL,
 * and returns that variant's bandwidth. resolveUrl builds each variant's absolute URL along the
 * way.
 */
package com.linecorp.linetv.sdk.core.player.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * hls master 를 파싱한다.
 */
public final class HlsMasterParser {

    public static final Companion Companion = new Companion(null);

    private final HlsPlaylistParser parser = new HlsPlaylistParser();
    /**
     * hls master 를 quality info 로 파싱
     * @param hlsMasterPlaylist parsed master playlist
     * @param videoType url set as the auto adoptive streaming url; null or blank gives an empty list
     * @param name quality name template, "{resolution}P" when null
     * @return one quality info per variant
     */
    public List<LVQualityInfo> toQualityInfo(HlsMultivariantPlaylist hlsMasterPlaylist, String videoType, String name){

        List<LVQualityInfo> qualities = new ArrayList<LVQualityInfo>();

        // A blank type returns before the playlist is read, so a null playlist is harmless on this
        // path.
        if(videoType == null || StringsKt.isBlank(videoType)){
            return qualities;
        }
        // Any exception, such as a null playlist or variant format, ends the loop and returns the
        // entries built so far.
        try{
            int size = hlsMasterPlaylist.variants.size();
            for(int i = 0 ; i < size ; i ++) {

                HlsMultivariantPlaylist.Variant variant = hlsMasterPlaylist.variants.get(i);

                LVQualityInfo qualityInfo = new LVQualityInfo();
                qualityInfo.setPlayUrl(variant.url.toString());
                qualityInfo.setAutoAdoptiveStreamingUrl(videoType);

                // Every {word} placeholder becomes the variant height: with name null and height
                // 720, "{resolution}P" gives "720P", and "{h}-{h}" would give "720-720".
                qualityInfo.setQualityName(new Regex("\\{\\w+\\}").replace(name != null ? name : "{resolution}P" , String.valueOf(variant.format.height)));

                qualityInfo.setProfile(qualityInfo.getQualityName());
                qualityInfo.setWidth(variant.format.width);
                qualityInfo.setHeight(variant.format.height);
                qualityInfo.setBandwidth(variant.format.bitrate);
                // Each entry stands for one fixed variant, never the automatic choice.
                qualityInfo.setAutoQuality(false);
                qualities.add(qualityInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
            return qualities;
        }
        return qualities;
    }

    /**
     * hls 데이터 로딩
     * Moves the variant whose height matches the initial value right after the first two lines,
     * caches the resulting master under masterUrl and returns its initial bandwidth.
     * @param videoType not used
     * @param masterUrl url of the master playlist
     * @param manifest master playlist text
     * @param query query set on each variant url when not empty
     */
    public Pair<Integer, List<HlsMasterData>> parseMasterManifest( String videoType , String masterUrl , String manifest , String query){

        try{
            String newLine = System.getProperty("line.separator");
            // The manifest is split on the platform line separator, taken literally, and limit -1
            // keeps trailing empty lines; a manifest with other line endings stays a single line.
            String[] lines = manifest.split(Pattern.quote(newLine), -1);
            List<String> list  = new ArrayList<String>();
            list.addAll(Arrays.asList(lines));
            // This value is compared with each variant's RESOLUTION height below, not with its
            // BANDWIDTH.
            int initialBandwidth = LVPlayerPolicy.INSTANCE.getTvInitialBitrate();
            if(list.isEmpty()){
                return new Pair<Integer, List<HlsMasterData>>( 0 , null );
            }


            ArrayList<String> baseMasterList = new ArrayList<String>();
            ArrayList<String> orignalmasterList = new ArrayList();
            ArrayList<HlsMasterData> hlsMasterInfoList = new ArrayList<HlsMasterData>();
            HlsMasterData hlsMasterInfo = null;
            // Index of the matched STREAM-INF line, or -1 if no height matched; a later match
            // overwrites an earlier one.
            int removePosition = -1;
            for(int i = 0; i < list.size(); i++) {
                if(!TextUtils.isEmpty(list.get(i))){
                    // Non-empty lines at list indexes 0 and 1 always stay at the front of the
                    // rewritten master.
                    if(i == 0 || i == 1){//basemaster list
                        baseMasterList.add(list.get(i));
                    }else{
                        if (list.get(i).startsWith("#EXT-X-STREAM-INF") ) {
							/*
							#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=130000,RESOLUTION=192x108,FRAME-RATE=10
							img/chunklist_h130000.m3u8
							 */
                            hlsMasterInfo = new HlsMasterData();
                            // The attribute text after the first colon is split on commas:
                            // "PROGRAM-ID=1,BANDWIDTH=130000,RESOLUTION=192x108" yields three
                            // key=value pairs.
                            String[] attributes = lines[i].split(":", -1)[1].split(",", -1);
                            boolean hasResolution = false;
                            for( String masterInfo: attributes){
                                // Only pairs containing exactly one '=' are read.
                                if(masterInfo.split("=", -1).length == 2){
                                    String key = masterInfo.split("=", -1)[0];
                                    if(key.equals("RESOLUTION")){
                                        hasResolution = true;
                                        // "192x108" gives width 192 and height 108.
                                        int height = Integer.parseInt(masterInfo.split("=", -1)[1].split("x", -1)[1]);
                                        int width = Integer.parseInt(masterInfo.split("=", -1)[1].split("x", -1)[0]);
                                        hlsMasterInfo.setHeight(height);
                                        hlsMasterInfo.setWidth(width);
                                        // On a match, the tag and the URI line after it move up
                                        // into the front block.
                                        if(height == initialBandwidth){
                                            baseMasterList.add(list.get(i));
                                            baseMasterList.add(list.get(i + 1));
                                            removePosition = i;
                                        }else{
                                            orignalmasterList.add(list.get(i));
                                        }
                                    }else if(key.equals("BANDWIDTH")){
                                        hlsMasterInfo.setBandWidth(Integer.parseInt(masterInfo.split("=", -1)[1]));//bandwidth
                                    }
                                }
                            }
                            // Tags without RESOLUTION keep their place among the remaining lines.
                            if(!hasResolution){
                                orignalmasterList.add(list.get(i));
                            }
                        }else if(!list.get(i).contains("#EXT-X-MEDIA")){//media는 사용안함
                            //chunk
                            if(removePosition + 1 != i ){
                                // A URI line is copied here only when it does not directly follow
                                // the matched tag, because that one is already in the front block;
                                // the relative URI is kept as written.
                                orignalmasterList.add(list.get(i));
                            }
                            // With master path /vod/master.m3u8 and line img/chunklist.m3u8, the
                            // resolved path is vod/img/chunklist.m3u8 plus the query.
                            String path = resolveUrl(Uri.parse(masterUrl), list.get(i), query);
                            // A URI line seen before any STREAM-INF tag has no data object to
                            // fill.
                            if(hlsMasterInfo != null)
								hlsMasterInfo.setSelectedUrl(path);
                            if(hlsMasterInfo != null)
                                hlsMasterInfoList.add(hlsMasterInfo);
                        }
                    }
                }
            }
            int index = removePosition;
            // With no height match, index 2 is taken to be the first STREAM-INF line; if nothing
            // was found at all, index stays -1, list.get throws, and the catch below handles it.
            if(hlsMasterInfoList.size() > 0 && list.get(0).startsWith("#EXTM3U")){
                if(index == -1)
                    index = 2;
            }
            // Reads BANDWIDTH from the chosen tag: BANDWIDTH=130000 gives 130000.
            String[] resMaster = list.get(index).split(":", -1)[1].split(",", -1);
            List<String> bandWidthList = new ArrayList<String>();
            for (String data : resMaster) {
                if (data.startsWith("BANDWIDTH")) {
                    bandWidthList.add(data);
                }
            }
            // A tag without BANDWIDTH throws here and falls into the policy-bitrate fallback.
            int initMasterBandWidth = Integer.parseInt(bandWidthList.get(0).split("=", -1)[1]);

            // Final order: the first two lines, the matched variant pair, then the other lines in
            // their original order, joined with "\n".
            baseMasterList.addAll(orignalmasterList);
            String resultMaster = TextUtils.join("\n", baseMasterList);
            // The rewritten master is cached under the master URL before logging, so later readers
            // of ManifestCache see the reordered variants.
            ManifestCache.getInstance().put2(masterUrl, resultMaster);

            LVAppLogManager.INSTANCE.error("LVHlsParser" , masterUrl + " initialBitrate : " + initMasterBandWidth
                    + "  m3u8 :  \n" + TextUtils.join("\n", baseMasterList));
            // The list half of the pair is always null; the collected variant data is not
            // returned.
            return new Pair<Integer, List<HlsMasterData>>(initMasterBandWidth,null) ;
        }catch (Throwable e){
            LVAppLogManager.INSTANCE.debug("LVHlsParser" , "error  : " + e);
            // On any failure nothing is cached and the policy's default bitrate is returned.
            return new Pair<Integer, List<HlsMasterData>>(LVPlayerPolicy.initalBitrate , null ) ;
        }
    }

    /**
     * uri + string
     * replaces the last path segment of base with url and sets token as the query when not empty
     */
    private String resolveUrl(Uri base, String url, String token) {
        StringBuilder newUri = new StringBuilder();
        List<String> uriStr = base.getPathSegments();
        if(uriStr != null) {
            // Copies every path segment except the last, so the new URL replaces the master's file
            // name while buildUpon keeps base's scheme and host.
            for(int i = 0; i < uriStr.size() - 1; ++i) {
                newUri.append(uriStr != null ? uriStr.get(i) : null).append("/");
            }
        }
        newUri.append(url);
        Uri.Builder builder = base.buildUpon();
        builder.encodedPath(newUri.toString());
        if (!TextUtils.isEmpty(token)) {
            // A non-empty token replaces base's query; otherwise the query copied by buildUpon
            // stays.
            builder.encodedQuery(token);
        }
        return builder.toString();
    }

    /**
     * Holds one variant's bandwidth, resolution and resolved URL, filled while parseMasterManifest
     * scans the lines.
     */
    public static final class HlsMasterData{

        private int bandWidth;
        private int height;
        private int width;
        private String selectedUrl;

        public int getBandWidth() {

            return bandWidth;
        }

        public void setBandWidth(int bandWidth) {
            this.bandWidth = bandWidth;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }


        public void setSelectedUrl( String selectedUrl) {
            this.selectedUrl = selectedUrl;
        }

        public String getSelectedUrl() {
            return selectedUrl;
        }

    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
