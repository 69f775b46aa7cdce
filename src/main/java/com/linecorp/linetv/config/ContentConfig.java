/*
 * Holds a set of path strings and integer sizes and counts. Each starts from a built-in default of
 * the form /linetv/linetv/name.json, and a JSON object read through Jackson can replace it. The
 * no-argument constructor keeps every default. The parser constructor walks one object's key/value
 * pairs through parse, where each recognized key whose value has the expected token type
 * overwrites one public field. Unknown keys, and known keys carrying the wrong JSON type, are
 * passed with their token to the inherited parseValue. The fields are public and mutable, so
 * readers see whatever the last parse or direct assignment left, and toString renders most of them
 * under their JSON key names.
 */
package com.linecorp.linetv.config;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * Extends JsonModel so it can be filled through the shared parse(JsonParser) entry point. The
 * parseValue fallback that parse calls is not defined here and comes from the superclass chain.
 */
public class ContentConfig extends JsonModel {

    /**
     * Set by the check_country key. It is the one path field without a Url suffix, but it is
     * parsed like the others: only a JSON string token replaces it.
     */
    public String checkCountry = "/linetv/linetv/cch.json";
    /**
     * Each path default holds only a path starting with a slash, with no scheme or host. parse
     * replaces it with whatever string the JSON gives under init, including an empty string,
     * because getText is stored without any check.
     */
    public String initUrl = "/linetv/linetv/init.json";
    /**
     * Set by ab_test_v3. A JSON null, number or object under that key keeps this default, and that
     * token goes to parseValue instead.
     */
    public String abTestV3Url = "/linetv/linetv/abtestScenario.json";

    /**
     * Read from key spot. The next four fields come from spot_recommend_channel_v3,
     * spot_recommend_clip_v3, spot_preview and spot_more; the key order differs from the field
     * order, which does not matter because matching is by name.
     */
    public String spotUrl = "/linetv/linetv/spotlight.json";
    public String spotRecommendChannelV3Url = "/linetv/linetv/spotlightRecommendChannels.json";
    public String spotRecommendClipV3Url = "/linetv/linetv/spotlightRecommendClips.json";
    public String spotPreviewUrl = "/linetv/linetv/spotlightPreview.json";
    public String spotMoreUrl = "/linetv/linetv/spotlight_more.json";
    /**
     * Set by spot_hot_chl_row_count, and only from a JSON integer token. A float such as 3.0 or a
     * quoted "3" keeps the default 2.
     */
    public int spotHotChlRowCount = 2;
    /**
     * hotChannelRowCount and fanChannelRowCount are read from hot_channel_row_count and
     * fan_channel_row_count, which have no spot_ prefix even though the fields sit in this group.
     */
    public int hotChannelRowCount = 5;
    public int fanChannelRowCount = 4;

    /**
     * The short keys cat, cat_more and cat_page_size fill the three category fields, so a config
     * JSON must use cat, not category, to change categoryUrl.
     */
    public String categoryUrl = "/linetv/linetv/category.json";
    public String categoryMoreUrl = "/linetv/linetv/category_more.json";
    public int categoryPageSize = 12;
    /**
     * Set by tag_count, which parse handles near the end of its switch. The position of a case has
     * no effect on the result, since each key string matches exactly one case.
     */
    public int tagCount = 4;

    /**
     * Read from clip_end. The clip_end_* keys that follow map one-to-one onto these fields, each
     * more path paired with its own integer page size.
     */
    public String clipEndUrl = "/linetv/linetv/clipEnd.json";
    /**
     * Shares its default path with clipEndPlClipMoreUrl, but parse fills them from separate keys,
     * clip_end_epi_more and clip_end_pl_clip_more. After a parse the two may differ, and changing
     * one default does not change the other.
     */
    public String clipEndEpiMoreUrl = "/linetv/linetv/clipEnd_playlist_clip_more.json";
    /**
     * Integer page size from clip_end_epi_page_size. Jackson's getIntValue raises an exception
     * rather than wrapping when the JSON number lies outside int range, and that exception
     * propagates out of parse, leaving the fields already assigned in place.
     */
    public int clipEndEpiPageSize = 30;
    public String clipEndPlMoreUrl = "/linetv/linetv/clipEnd_playlist_more.json";
    public int clipEndPlPageSize = 5;
    public String clipEndPlClipMoreUrl = "/linetv/linetv/clipEnd_playlist_clip_more.json";
    public int clipEndPlClipPageSize = 10;
    public String clipEndPlEtcUrl = "/linetv/linetv/clipEnd_playlist_etc.json";
    public String clipEndInfoUrl = "/linetv/linetv/clipEndInfo.json";
    public String clipEndRelUrl = "/linetv/linetv/clipEnd_related.json";

    /**
     * live_top, live_rel, live_status and live_url set these four paths.
     */
    public String liveTopUrl = "/linetv/linetv/live_top.json";
    public String liveRelUrl = "/linetv/linetv/live_related.json";
    public String liveStatusUrl = "/linetv/linetv/live_status.json";
    public String liveUrl = "/linetv/linetv/live_url.json";
    /**
     * No case in parse assigns liveInfoUrl or livePlaybackUrl, so these two keep their defaults
     * unless code writes the fields directly.
     */
    public String liveInfoUrl = "/linetv/linetv/liveInfo.json";
    public String livePlaybackUrl = "/linetv/linetv/livePlayback.json";

    /**
     * Set from play_url. playUrlHls and playUrlPd, further down, come from play_url_hls and
     * play_url_pd, separate keys that do not fall back on this one.
     */
    public String playUrl = "/linetv/linetv/play_url.json";

    /**
     * my_upd, my_upd_more and my_upd_page_size fill the three fields here; the keys abbreviate
     * updated as upd.
     */
    public String myUpdatedUrl = "/linetv/linetv/my_updated.json";
    public String myUpdatedMoreUrl = "/linetv/linetv/my_updated_more.json";
    public int myUpdatedPageSize = 10;

    /**
     * Filled from my_watch_later. my_watch_list and my_watch_mark fill the next two fields.
     */
    public String myWatchLaterUrl = "/linetv/linetv/my_watch_later_list.json";
    public String myWatchListUrl = "/linetv/linetv/my_watch_list.json";
    public String myWatchMarkUrl = "/linetv/linetv/my_watch_mark.json";
    /**
     * Set by my_watch_row_count, only when the value is an integer token.
     */
    public int myWatchRowCount = 1;
    public String myWatchLaterMoreUrl = "/linetv/linetv/my_watch_later_more.json";
    public int myWatchLaterPageSize = 10;
    /**
     * Read from my_watch_later_check_v3. The add and remove paths below come from
     * my_watch_later_add and my_watch_later_remove.
     */
    public String myWatchLaterCheckV3Url = "/linetv/linetv/watchLater.json";
    public String myWatchLaterAddUrl = "/linetv/linetv/my_watch_later_add.json";
    public String myWatchLaterRemoveUrl = "/linetv/linetv/my_watch_later_remove.json";

    /**
     * my_history, my_history_more, my_history_page_size, my_history_add and my_history_remove map
     * to these five fields in order.
     */
    public String myHistoryUrl = "/linetv/linetv/my_history.json";
    public String myHistoryMoreUrl = "/linetv/linetv/my_history_more.json";
    public int myHistoryPageSize = 10;
    public String myHistoryAddUrl = "/linetv/linetv/history_add.json";
    public String myHistoryRemoveUrl = "/linetv/linetv/my_history_remove.json";

    /**
     * Read from search_chl, where chl stands in the key for Channel in the field name.
     */
    public String searchChannelUrl = "/linetv/linetv/search_channel.json";
    /**
     * No parse case reads this value, so it stays 10. The two fields after it are set by
     * search_chl_page_size and search_chl_page_size_v3.
     */
    public int searchChannelPageSizeDefault = 10;
    /**
     * Default 2, unlike the 10 in the fields on either side. search_chl_page_size overrides only
     * this field, and search_chl_page_size_v3 only the next.
     */
    public int searchChannelPageSize = 2;
    public int searchChannelPageSizeV3 = 10;

    /**
     * search_clip and search_clip_page_size fill these two fields.
     */
    public String searchClipUrl = "/linetv/linetv/search_clip.json";
    public int searchClipPageSize = 10;

    /**
     * push_reg and push_unreg fill the two push paths, and setting_get and setting_set the two
     * setting paths that follow.
     */
    public String pushRegisterUrl = "/linetv/linetv/push_register.json";
    public String pushUnregisterUrl = "/linetv/linetv/push_un_register.json";
    public String settingGetUrl = "/linetv/linetv/setting_get.json";
    public String settingSetUrl = "/linetv/linetv/setting_set.json";
    /**
     * The keys are channel_all and channel_category; the field names put the words in a different
     * order.
     */
    public String allChannelsUrl = "/linetv/linetv/allChannels.json";
    public String channelCategoryUrl = "/linetv/linetv/categoryChannels.json";
    /**
     * Set by fan_channels and remove_fan_channels respectively.
     */
    public String fanChannelsUrl = "/linetv/linetv/myChannels.json";
    public String removeFanChannelsUrl = "/linetv/linetv/myChannelsRemove.json";
    /**
     * main_performance_log and channel_represent_clip fill these two paths.
     */
    public String mainPerformanceLogUrl = "/linetv/linetv/main_performance_log.json";
    public String channelRepresentClipUrl = "/linetv/linetv/channel_represent_clip.json";

    /**
     * channel_push_add, channel_push_remove and channel_push_info set these three.
     */
    public String channelPushAddUrl = "/linetv/linetv/channel_push_add.json";
    public String channelPushRemoveUrl = "/linetv/linetv/channel_push_remove.json";
    public String channelPushInfoUrl = "/linetv/linetv/channel_push_info.json";

    /**
     * Set by android_log.
     */
    public String androidLogUrl = "/linetv/linetv/android_log.json";

    /**
     * Set by updated_badge.
     */
    public String updatedBadgeUrl = "/linetv/linetv/updatedBadge.json";

    /**
     * Integer from ad_wrapper_max_count; a non-integer token there keeps 2.
     */
    public int adWrapperMaxCount = 2;

    /**
     * play_url_hls and play_url_pd set these two paths independently of play_url.
     */
    public String playUrlHls = "/linetv/linetv/hlsPlayApi.json";
    public String playUrlPd = "/linetv/linetv/pdPlayApi.json";

    /**
     * spot_live, search_live and live_schedule set the next three paths.
     */
    public String spotLiveUrl = "/linetv/linetv/spotlightLive.json";
    public String searchLiveUrl = "/linetv/linetv/searchLive.json";
    public String liveScheduleUrl = "/linetv/linetv/liveSchedule.json";
    /**
     * doLikeItUrl has no case in parse and keeps its default.
     */
    public String doLikeItUrl = "/linetv/linetv/doLikeIt.json";
    /**
     * Set by live_home. live_home_page_size, live_home_hot_live_page_size and
     * live_home_recent_live_page_size are three separate integer keys for the sizes around it.
     */
    public String liveHomeUrl = "/linetv/linetv/liveHome.json";
    public int liveHomePageSize = 10;
    public int liveHomeHotLivePageSize = 3;
    /**
     * Read from live_home_recent_live.
     */
    public String liveHomeRecentLiveUrl = "/linetv/linetv/liveHomeRecentLive.json";
    public int liveHomeRecentLivePageSize = 10;
    /**
     * schedule_push and schedule_push_list set these two.
     */
    public String schedulePushUrl = "/linetv/linetv/schedule_push.json";
    public String schedulePushListUrl = "/linetv/linetv/my_schedule_push.json";

    // stationHome
    public String searchStationUrl = "/linetv/linetv/searchStation.json";
    /**
     * Along with searchStationUrl above, these paths come from search_station, station_home_list,
     * station_home, station_home_clip_list and station_home_channel_list.
     */
    public String stationHomeListUrl = "/linetv/linetv/stationHomeList.json";
    public String stationHomeUrl = "/linetv/linetv/stationHome.json";
    public String stationHomeClipListUrl = "/linetv/linetv/stationHomeCliplList.json";
    public String stationHomeChannelListUrl = "/linetv/linetv/stationHomeChannelList.json";
    /**
     * Set by last_access.
     */
    public String lastAccessUrl = "/linetv/linetv/lastAccess.json";
    /**
     * station_channel_page_size and station_clip_page_size set these two integers.
     */
    public int stationChannelPageSize = 18;
    public int stationClipPageSize = 20;
    public int stationPopularChannelPageSize = 6;
    /**
     * Read from station_popular_channel_page_size_tablet, a separate key from the non-tablet size,
     * so the two can be set apart.
     */
    public int stationPopularChannelPageSizeTablet = 12;

    /**
     * The keys keep their mixed case, clipEnd_related_exposureLog and clipEnd_related_clickLog.
     * The String switch compares exactly, so clipend_related_clicklog would not match and would
     * reach parseValue.
     */
    public String clipEndRelatedExposureLogUrl = "/linetv/linetv/clipEnd_related_exposureLog.json";
    public String clipEndRelatedClickLogUrl = "/linetv/linetv/clipEnd_related_clickLog.json";

    /**
     * No parse case sets this, although toString prints it under category_tag_contents_more.
     */
    public String categoryTagContentsMoreUrl = "/linetv/linetv/categoryMappingTagContentsMore.json";

    // Music UI
    public String musicUiUrl = "/linetv/linetv/musicUi.json";
    /**
     * Set by music_ui_exposure; musicUiUrl above comes from music_ui.
     */
    public String musicUiExposureUrl = "/linetv/linetv/musicUiExposure.json";

    /**
     * maxPageSize has no parse case and stays 100.
     */
    public int maxPageSize = 100;
    /**
     * The keys for these paths are camel case without a Url suffix: myChannelCountV3, searchTagV3,
     * searchTagMoreV3 and clipThumbnailV3.
     */
    public String myChannelCountV3Url = "/linetv/linetv/myChannelCount.json";
    public String searchTagV3Url = "/linetv/linetv/searchTag.json";
    public String searchTagMoreV3Url = "/linetv/linetv/searchTagMore.json";
    public String clipThumbnailV3Url = "/linetv/linetv/clipThumbnail.json";

    /**
     * Set by player_related_channels_v3.
     */
    public String playerRelatedChannelsV3Url = "/linetv/linetv/player_related_channels.json";

    /**
     * Filled by spot_page_size_v3, recommend_clip_page_size_v3, recommend_chl_page_size_v3 and
     * spot_hot_chl_count_v3, each accepted only as an integer token.
     */
    public int spotPageSizeV3 = 50;
    public int recommendClipPageSizeV3 = 12;
    public int recommendChannelPageSizeV3 = 10;
    public int spotHotChannelCountV3 = 8;
    /**
     * clipEnd_recommend_clip_initial_page_size_v3 and clipEnd_recommend_clip_page_size_v3 override
     * the 20 and 10 defaults.
     */
    public int clipEndRecommendClipInitialPageSizeV3 = 20;
    public int clipEndRecommendClipPageSizeV3 = 10;
    /**
     * liveEnd_recommend_clip_initial_page_size_v3 and liveEnd_recommend_clip_page_size_v3 override
     * these two, separately from the clipEnd pair.
     */
    public int liveEndRecommendClipInitialPageSizeV3 = 20;
    public int liveEndRecommendClipPageSizeV3 = 10;

    /**
     * main_tagcategory, main_tagcategory_more and main_tagcategory_page_size fill these three; the
     * keys write tagcategory as one word.
     */
    public String mainTagCategoryUrl = "/linetv/linetv/tagCategory.json";
    public String mainTagCategoryMoreUrl = "/linetv/linetv/tagCategory_more.json";
    public int mainTagCategoryPageSize = 12;

    /**
     * Set by station_home_no.
     */
    public String stationHomeNoUrl = "/linetv/linetv/getStationHomeNo.json";

    /**
     * Set by clipend_recommend, all in lower case, unlike the clipEnd_ keys for the page sizes
     * above.
     */
    public String clipEndRecommendUrl = "/linetv/linetv/clipEnd_recommend.json";

    /**
     * recommend_exposureLog, recommend_clickLog and recommend_impressionLog set these three.
     */
    public String recommendExposureLogUrl = "/linetv/linetv/recommend_exposureLog.json";
    public String recommendClickLogUrl = "/linetv/linetv/recommend_clickLog.json";
    public String recommendImpressionLogUrl = "/linetv/linetv/recommend_impressionLog.json";

    /**
     * advertiseUserTargeting, searchRanking and searchLADm set this field and the next two. Their
     * cases in parse also hand the token to parseValue after storing it.
     */
    public String advertiseUserTargetingUrl = "/linetv/linetv/advertiseUserTargeting.json";

    public String searchRankingUrl = "/linetv/linetv/searchRanking.json";
    /**
     * The key searchLADm, with that capitalisation, sets searchLadmUrl.
     */
    public String searchLadmUrl = "/linetv/linetv/search_ladm.json";

    /**
     * Leaves every field at its initializer value.
     */
    public ContentConfig() {
    }

    /**
     * Java runs the field initializers before this body, so parse starts from the defaults and
     * only keys present in the JSON replace them. A null parser gives the same result as the
     * no-argument constructor, and an IOException from the parser propagates out of construction.
     */
    public ContentConfig(JsonParser parser) throws IOException {
        this.parse(parser);
    }

    /**
     * Each loop pass reads a token in the condition, normally a FIELD_NAME, and then the value
     * token with a second nextToken call, so one pass handles one key/value pair. For example,
     * with {"cat_page_size": 20, "cat": 5} the first pass stores 20 in categoryPageSize. The
     * second pass sees VALUE_NUMBER_INT for cat, which needs a string, so categoryUrl keeps its
     * default and parseValue gets the token. The next condition reads END_OBJECT and the loop
     * ends. A repeated key is assigned twice, and the later value wins.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        // A null parser leaves every field as it is and returns without error.
        if (parser != null) {
            // If the parser has not yet read the opening brace, the first token is START_OBJECT.
            // Its current name is null at the root, so the empty-name check below skips it. A
            // parser already positioned on START_OBJECT begins directly with the first FIELD_NAME.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                // TextUtils.isEmpty covers both a null name and an empty one. Without it,
                // switching on a null String would throw NullPointerException. A pass that ends
                // here reads no value token.
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                // Moves onto the value. For a scalar this is the value token itself. For an object
                // or array it is START_OBJECT or START_ARRAY, which no case accepts, so it reaches
                // parseValue.
                JsonToken token = parser.nextToken();
                // A known key with the expected value type is consumed; anything else goes to parseValue
                switch (fieldName) {
                    // Inside a case, continue applies to the enclosing while loop, so a stored
                    // value skips the parseValue call after the switch. break leaves only the
                    // switch and falls through to that call.
                    case "init":
                        if (token == JsonToken.VALUE_STRING) {
                            // getText returns the string content exactly as the JSON holds it, so
                            // an empty string replaces the default with an empty path.
                            this.initUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "ab_test_v3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.abTestV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "spot":
                        if (token == JsonToken.VALUE_STRING) {
                            this.spotUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "spot_recommend_clip_v3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.spotRecommendClipV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "spot_recommend_channel_v3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.spotRecommendChannelV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "spot_preview":
                        if (token == JsonToken.VALUE_STRING) {
                            this.spotPreviewUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "spot_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.spotMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    // Numeric cases accept only VALUE_NUMBER_INT. A value such as 60.0 arrives as
                    // VALUE_NUMBER_FLOAT, and "60" in quotes as VALUE_STRING, and both leave
                    // spotPageSizeV3 at 50.
                    case "spot_page_size_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.spotPageSizeV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "recommend_clip_page_size_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.recommendClipPageSizeV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    // The key uses chl, while the field it sets spells out Channel.
                    case "recommend_chl_page_size_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.recommendChannelPageSizeV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "spot_hot_chl_row_count":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.spotHotChlRowCount = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "spot_hot_chl_count_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.spotHotChannelCountV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    // The three category keys use the short form cat.
                    case "cat":
                        if (token == JsonToken.VALUE_STRING) {
                            this.categoryUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "cat_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.categoryMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "cat_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.categoryPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "clip_end":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndUrl = parser.getText();
                            continue;
                        }
                        break;
                    // clip_end_epi_more and, further down, clip_end_pl_clip_more fill two fields
                    // that start from the same default path.
                    case "clip_end_epi_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndEpiMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "clip_end_epi_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.clipEndEpiPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "clip_end_pl_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndPlMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "clip_end_pl_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.clipEndPlPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "clip_end_pl_clip_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndPlClipMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "clip_end_pl_clip_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.clipEndPlClipPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "clip_end_pl_etc":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndPlEtcUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "clip_end_info":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndInfoUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "clip_end_rel":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndRelUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "live_top":
                        if (token == JsonToken.VALUE_STRING) {
                            this.liveTopUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "live_rel":
                        if (token == JsonToken.VALUE_STRING) {
                            this.liveRelUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "live_status":
                        if (token == JsonToken.VALUE_STRING) {
                            this.liveStatusUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "live_url":
                        if (token == JsonToken.VALUE_STRING) {
                            this.liveUrl = parser.getText();
                            continue;
                        }
                        break;
                    // play_url sets only playUrl; the HLS and PD paths have their own cases
                    // further down.
                    case "play_url":
                        if (token == JsonToken.VALUE_STRING) {
                            this.playUrl = parser.getText();
                            continue;
                        }
                        break;
                    // The my_upd keys fill the myUpdated fields.
                    case "my_upd":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myUpdatedUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_upd_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myUpdatedMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_upd_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.myUpdatedPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "my_watch_later":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myWatchLaterUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_watch_later_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myWatchLaterMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_watch_later_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.myWatchLaterPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "my_watch_later_check_v3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myWatchLaterCheckV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "my_watch_later_add":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myWatchLaterAddUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_watch_later_remove":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myWatchLaterRemoveUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_history":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myHistoryUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_history_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myHistoryMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_history_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.myHistoryPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "my_history_add":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myHistoryAddUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_history_remove":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myHistoryRemoveUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "search_chl":
                        if (token == JsonToken.VALUE_STRING) {
                            this.searchChannelUrl = parser.getText();
                            continue;
                        }
                        break;
                    // Only searchChannelPageSize is set here; searchChannelPageSizeDefault has no
                    // case anywhere in this switch.
                    case "search_chl_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.searchChannelPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "search_chl_page_size_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.searchChannelPageSizeV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "search_clip":
                        if (token == JsonToken.VALUE_STRING) {
                            this.searchClipUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "search_clip_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.searchClipPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "push_reg":
                        if (token == JsonToken.VALUE_STRING) {
                            this.pushRegisterUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "push_unreg":
                        if (token == JsonToken.VALUE_STRING) {
                            this.pushUnregisterUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "setting_get":
                        if (token == JsonToken.VALUE_STRING) {
                            this.settingGetUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "setting_set":
                        if (token == JsonToken.VALUE_STRING) {
                            this.settingSetUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "channel_all":
                        if (token == JsonToken.VALUE_STRING) {
                            this.allChannelsUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "channel_category":
                        if (token == JsonToken.VALUE_STRING) {
                            this.channelCategoryUrl = parser.getText();
                            continue;
                        }
                        break;
                    // hot_channel_row_count and fan_channel_row_count are integer keys handled
                    // here, far from the spot keys next to which the fields are declared.
                    case "hot_channel_row_count":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.hotChannelRowCount = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "fan_channel_row_count":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.fanChannelRowCount = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "fan_channels":
                        if (token == JsonToken.VALUE_STRING) {
                            this.fanChannelsUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "remove_fan_channels":
                        if (token == JsonToken.VALUE_STRING) {
                            this.removeFanChannelsUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_watch_list":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myWatchListUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_watch_mark":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myWatchMarkUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "my_watch_row_count":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.myWatchRowCount = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "main_performance_log":
                        if (token == JsonToken.VALUE_STRING) {
                            this.mainPerformanceLogUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "channel_represent_clip":
                        if (token == JsonToken.VALUE_STRING) {
                            this.channelRepresentClipUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "channel_push_add":
                        if (token == JsonToken.VALUE_STRING) {
                            this.channelPushAddUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "channel_push_remove":
                        if (token == JsonToken.VALUE_STRING) {
                            this.channelPushRemoveUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "channel_push_info":
                        if (token == JsonToken.VALUE_STRING) {
                            this.channelPushInfoUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "android_log":
                        if (token == JsonToken.VALUE_STRING) {
                            this.androidLogUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "updated_badge":
                        if (token == JsonToken.VALUE_STRING) {
                            this.updatedBadgeUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "play_url_hls":
                        if (token == JsonToken.VALUE_STRING) {
                            this.playUrlHls = parser.getText();
                            continue;
                        }
                        break;
                    case "play_url_pd":
                        if (token == JsonToken.VALUE_STRING) {
                            this.playUrlPd = parser.getText();
                            continue;
                        }
                        break;
                    // An out-of-range integer here makes getIntValue throw, ending parse with the
                    // fields set so far kept.
                    case "ad_wrapper_max_count":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.adWrapperMaxCount = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "spot_live":
                        if (token == JsonToken.VALUE_STRING) {
                            this.spotLiveUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "search_live":
                        if (token == JsonToken.VALUE_STRING) {
                            this.searchLiveUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "live_schedule":
                        if (token == JsonToken.VALUE_STRING) {
                            this.liveScheduleUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "live_home":
                        if (token == JsonToken.VALUE_STRING) {
                            this.liveHomeUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "live_home_hot_live_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveHomeHotLivePageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "live_home_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveHomePageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "live_home_recent_live_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveHomeRecentLivePageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "live_home_recent_live":
                        if (token == JsonToken.VALUE_STRING) {
                            this.liveHomeRecentLiveUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "schedule_push":
                        if (token == JsonToken.VALUE_STRING) {
                            this.schedulePushUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "schedule_push_list":
                        if (token == JsonToken.VALUE_STRING) {
                            this.schedulePushListUrl = parser.getText();
                            continue;
                        }
                        break;
                    // check_country writes checkCountry, the path field without a Url suffix.
                    case "check_country":
                        if (token == JsonToken.VALUE_STRING) {
                            this.checkCountry = parser.getText();
                            continue;
                        }
                        break;
                    case "search_station":
                        if (token == JsonToken.VALUE_STRING) {
                            this.searchStationUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "station_home_list":
                        if (token == JsonToken.VALUE_STRING) {
                            this.stationHomeListUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "station_home":
                        if (token == JsonToken.VALUE_STRING) {
                            this.stationHomeUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "station_home_channel_list":
                        if (token == JsonToken.VALUE_STRING) {
                            this.stationHomeChannelListUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "station_home_clip_list":
                        if (token == JsonToken.VALUE_STRING) {
                            this.stationHomeClipListUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "station_channel_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.stationChannelPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "station_clip_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.stationClipPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "station_popular_channel_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.stationPopularChannelPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    // The tablet page size has its own key, so setting
                    // station_popular_channel_page_size leaves this field at 12.
                    case "station_popular_channel_page_size_tablet":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.stationPopularChannelPageSizeTablet = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "last_access":
                        if (token == JsonToken.VALUE_STRING) {
                            this.lastAccessUrl = parser.getText();
                            continue;
                        }
                        break;
                    // Several keys from here on use camel or mixed case. String switch matching is
                    // exact and case-sensitive, so a key must be sent with exactly this spelling
                    // to be stored.
                    case "clipEnd_related_exposureLog":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndRelatedExposureLogUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "clipEnd_related_clickLog":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndRelatedClickLogUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "music_ui":
                        if (token == JsonToken.VALUE_STRING) {
                            this.musicUiUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "music_ui_exposure":
                        if (token == JsonToken.VALUE_STRING) {
                            this.musicUiExposureUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "tag_count":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.tagCount = parser.getIntValue();
                            continue;
                        }
                        break;
                    // These V3 keys have no underscores and no Url suffix, unlike the fields they
                    // set.
                    case "myChannelCountV3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.myChannelCountV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "searchTagV3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.searchTagV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "searchTagMoreV3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.searchTagMoreV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "player_related_channels_v3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.playerRelatedChannelsV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "clipThumbnailV3":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipThumbnailV3Url = parser.getText();
                            continue;
                        }
                        break;
                    case "clipEnd_recommend_clip_initial_page_size_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.clipEndRecommendClipInitialPageSizeV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "clipEnd_recommend_clip_page_size_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.clipEndRecommendClipPageSizeV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "liveEnd_recommend_clip_initial_page_size_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveEndRecommendClipInitialPageSizeV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "liveEnd_recommend_clip_page_size_v3":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.liveEndRecommendClipPageSizeV3 = parser.getIntValue();
                            continue;
                        }
                        break;
                    // tagcategory is written as one word in these three keys.
                    case "main_tagcategory":
                        if (token == JsonToken.VALUE_STRING) {
                            this.mainTagCategoryUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "main_tagcategory_more":
                        if (token == JsonToken.VALUE_STRING) {
                            this.mainTagCategoryMoreUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "main_tagcategory_page_size":
                        if (token == JsonToken.VALUE_NUMBER_INT) {
                            this.mainTagCategoryPageSize = parser.getIntValue();
                            continue;
                        }
                        break;
                    case "station_home_no":
                        if (token == JsonToken.VALUE_STRING) {
                            this.stationHomeNoUrl = parser.getText();
                            continue;
                        }
                        break;
                    // clipend_recommend is all lower case, while the clipEnd_recommend_clip
                    // page-size keys above are mixed case.
                    case "clipend_recommend":
                        if (token == JsonToken.VALUE_STRING) {
                            this.clipEndRecommendUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "recommend_exposureLog":
                        if (token == JsonToken.VALUE_STRING) {
                            this.recommendExposureLogUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "recommend_clickLog":
                        if (token == JsonToken.VALUE_STRING) {
                            this.recommendClickLogUrl = parser.getText();
                            continue;
                        }
                        break;
                    case "recommend_impressionLog":
                        if (token == JsonToken.VALUE_STRING) {
                            this.recommendImpressionLogUrl = parser.getText();
                            continue;
                        }
                        break;
                    // These last three cases use break even after storing a string, so, unlike
                    // every case above, they always reach parseValue with the token, whether or
                    // not a value was stored.
                    case "advertiseUserTargeting":
                        if (token == JsonToken.VALUE_STRING) this.advertiseUserTargetingUrl = parser.getText();
                        break;
                    case "searchRanking":
                        if (token == JsonToken.VALUE_STRING) this.searchRankingUrl = parser.getText();
                        break;
                    // Only the exact key searchLADm is matched; any other capitalisation is passed
                    // to parseValue without storing anything.
                    case "searchLADm":
                        if (token == JsonToken.VALUE_STRING) this.searchLadmUrl = parser.getText();
                        break;
                }
                // Receives every token not consumed by a continue: unknown keys, known keys with a
                // different JSON type, and every value of the last three cases. The parser is
                // still positioned on that value token when the call is made.
                this.parseValue(parser, token);
            }
        }
    }

    /**
     * Builds one string of label: value pairs inside braces, using the JSON key names from parse
     * as labels. String concatenation turns the ints into decimal text and prints a null field as
     * null without throwing. Not every field appears: spot_preview, the station keys,
     * fan_channel_row_count, my_watch_row_count and several page sizes are among those left out,
     * so the output does not show the full configuration.
     */
    @Override
    public String toString() {
        // The string is rebuilt on every call with nothing cached, and the result is one line with
        // no line breaks, which can be long when written to a log.
        return "{ init: " + this.initUrl + ", ab_test_v3: " + this.abTestV3Url + ", check_country: " + this.checkCountry + ", spot: " + this.spotUrl
            + ", spot_recommend_clip_v3: " + this.spotRecommendClipV3Url + ", spot_recommend_channel_v3: " + this.spotRecommendChannelV3Url + ", spot_more: " + this.spotMoreUrl + ", spot_page_size_v3: " + this.spotPageSizeV3
            + ", recommend_clip_page_size_v3: " + this.recommendClipPageSizeV3 + ", recommend_chl_page_size_v3: " + this.recommendChannelPageSizeV3 + ", spot_hot_chl_row_count: " + this.spotHotChlRowCount + ", spot_hot_chl_count_v3: " + this.spotHotChannelCountV3
            + ", cat: " + this.categoryUrl + ", cat_more: " + this.categoryMoreUrl + ", cat_page_size: " + this.categoryPageSize
            + ", clip_end: " + this.clipEndUrl + ", clip_end_epi_more: " + this.clipEndEpiMoreUrl + ", clip_end_epi_page_size: " + this.clipEndEpiPageSize
            + ", clip_end_pl_more: " + this.clipEndPlMoreUrl + ", clip_end_pl_page_size: " + this.clipEndPlPageSize + ", clip_end_pl_clip_more: " + this.clipEndPlClipMoreUrl
            + ", clip_end_pl_clip_page_size: " + this.clipEndPlClipPageSize + ", clip_end_pl_etc: " + this.clipEndPlEtcUrl + ", clip_end_info: " + this.clipEndInfoUrl + ", clip_end_rel: " + this.clipEndRelUrl
            + ", live_top: " + this.liveTopUrl + ", live_rel: " + this.liveRelUrl + ", live_status: " + this.liveStatusUrl + ", live_url: " + this.liveUrl
            + ", play_url: " + this.playUrl
            + ", my_upd: " + this.myUpdatedUrl + ", my_upd_more: " + this.myUpdatedMoreUrl + ", my_upd_page_size: " + this.myUpdatedPageSize
            + ", my_watch_later: " + this.myWatchLaterUrl + ", my_watch_later_more: " + this.myWatchLaterMoreUrl + ", my_watch_later_page_size: " + this.myWatchLaterPageSize
                + ", my_watch_later_add: " + this.myWatchLaterAddUrl + ", my_watch_later_remove: " + this.myWatchLaterRemoveUrl
            + ", my_history: " + this.myHistoryUrl + ", my_history_more: " + this.myHistoryMoreUrl + ", my_history_page_size: " + this.myHistoryPageSize
                + ", my_history_add: " + this.myHistoryAddUrl + ", my_history_remove: " + this.myHistoryRemoveUrl
            + ", search_chl: " + this.searchChannelUrl + ", search_chl_page_size: " + this.searchChannelPageSize + ", search_clip: " + this.searchClipUrl + ", search_clip_page_size: " + this.searchClipPageSize
            + ", push_reg: " + this.pushRegisterUrl + ", push_unreg: " + this.pushUnregisterUrl + ", setting_get: " + this.settingGetUrl + ", setting_set: " + this.settingSetUrl
                + ", channel_all: " + this.allChannelsUrl + ", channel_category: " + this.channelCategoryUrl + ", hot_channel_row_count: " + this.hotChannelRowCount
                + ", fan_channels: " + this.fanChannelsUrl + ", remove_fan_channels: " + this.removeFanChannelsUrl
                + ", my_watch_list: " + this.myWatchListUrl + ", my_watch_mark: " + this.myWatchMarkUrl
                + ", main_performance_log: " + this.mainPerformanceLogUrl
                + ", channel_represent_clip: " + this.channelRepresentClipUrl
                + ", channel_push_add: " + this.channelPushAddUrl + ", channel_push_remove: " + this.channelPushRemoveUrl + ", channel_push_info: " + this.channelPushInfoUrl
                + ", android_log: " + this.androidLogUrl
                + ", updated_badge: " + this.updatedBadgeUrl + ", ad_wrapper_max_count: " + this.adWrapperMaxCount
                + ", play_url_hls: " + this.playUrlHls + ", play_url_pd: " + this.playUrlPd
                + ", spot_live: " + this.spotLiveUrl + ", search_live: " + this.searchLiveUrl
                + ", live_schedule: " + this.liveScheduleUrl
                + ", live_home: " + this.liveHomeUrl
                + ", live_home_recent_live: " + this.liveHomeRecentLiveUrl
                + ", schedule_push: " + this.schedulePushUrl
                + ", schedule_push_list: " + this.schedulePushListUrl
                + ", clipEnd_related_exposureLog: " + this.clipEndRelatedExposureLogUrl + ", clipEnd_related_clickLog: " + this.clipEndRelatedClickLogUrl
                + ", music_ui: " + this.musicUiUrl + ", category_tag_contents_more: " + this.categoryTagContentsMoreUrl
                + ", music_ui_exposure: " + this.musicUiExposureUrl
                + ", tag_count: " + this.tagCount
                + ", myChannelCountV3: " + this.myChannelCountV3Url + ", searchTagV3: " + this.searchTagV3Url + ", searchTagMoreV3: " + this.searchTagMoreV3Url
                + ", clipThumbnailV3: " + this.clipThumbnailV3Url
                + ", player_related_channels_v3: " + this.playerRelatedChannelsV3Url
                + ", my_watch_later_check_v3: " + this.myWatchLaterCheckV3Url
                + ", clipEnd_recommend_clip_initial_page_size_v3: " + this.clipEndRecommendClipInitialPageSizeV3 + ", clipEnd_recommend_clip_page_size_v3: " + this.clipEndRecommendClipPageSizeV3
                + ", liveEnd_recommend_clip_initial_page_size_v3: " + this.liveEndRecommendClipInitialPageSizeV3 + ", liveEnd_recommend_clip_page_size_v3: " + this.liveEndRecommendClipPageSizeV3
                + ", main_tagcategory: " + this.mainTagCategoryUrl + ", main_tagcategory_more: " + this.mainTagCategoryMoreUrl + ", main_tagcategory_page_size: " + this.mainTagCategoryPageSize
                + ", station_home_no: " + this.stationHomeNoUrl
                + ", clipend_recommend: " + this.clipEndRecommendUrl
                + ", recommend_exposureLog: " + this.recommendExposureLogUrl + ", recommend_clickLog: " + this.recommendClickLogUrl + ", recommend_impressionLog: " + this.recommendImpressionLogUrl
                + ", advertiseUserTargeting: " + this.advertiseUserTargetingUrl
                + ", searchRanking: " + this.searchRankingUrl
                + ", searchLADm: " + this.searchLadmUrl
                + " }";
    }
}
