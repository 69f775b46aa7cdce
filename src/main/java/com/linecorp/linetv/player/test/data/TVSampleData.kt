/*
 * Defines in-memory catalogues of sample videos to play. Each entry pairs a video page URL with a
 * title and, depending on its list, an ad tag URL or a background image URL. All data lives in the
 * companion object, so the five prefilled lists and the empty VIDEO_PLAY_LIST are single shared
 * instances reached through the class name and built once, when the companion is initialized. The
 * entry classes are plain holders with read-only constructor properties and no behaviour, so
 * consumers read them field by field. Every list is a public MutableList, so any code can add,
 * remove or reorder entries, and every other reader sees those changes for the rest of the
 * process.
 */
package com.linecorp.linetv.player.test.data

/**
 * Has no instance members, so an instance of TVSampleData offers nothing beyond what its companion
 * already exposes.
 */
class TVSampleData {
    /**
     * Properties declared here live for the whole process and nothing in this file resets them, so
     * a change made to one of the lists persists for every later reader.
     */
    companion object {
        /**
         * The video page URL used by all twenty AdSamplePlayback entries in
         * AD_SAMPLE_DEF_SAMPLE_PLAYBACK_LIST, so those entries differ only in ad tag and title.
         * Being private and const, it is inlined at compile time and cannot be read outside
         * TVSampleData. Editing it retargets all twenty entries at once.
         */
        private const val AD_SAMPLE_VIDEO_PATTERN_URL = "https://tv.line.me/v/346427"
        /**
         * The page URL shared by all eight entries of
         * AD_SAMPLE_FROM_SERVER_LIVE_REAL_PLAYBACK_LIST, just as the constant above is shared
         * within its own list. It is private to TVSampleData, so code outside the class sees it
         * only through the patternUrl of those entries.
         */
        private const val AD_SAMPLE_LIVE_VIDEO_PATTERN_URL = "https://tv.line.me/special/live/4123"

        /**
         * Pairs an ad tag URL with the video page it is meant to run against. All three properties
         * are nullable even though every entry built in this file passes non-null values, so
         * readers must still handle null or assert non-null. It is a plain class, not a data
         * class, so equality is by identity: two entries with identical fields are not equal, and
         * there is no generated copy or field-listing toString.
         */
        class AdSamplePlayback(val adTagUrl: String?, val patternUrl: String?, val title: String?) {
        }

        /**
         * Carries only a page URL and a title. Unlike AdSamplePlayback it has no ad tag field, so
         * a consumer cannot get ad data from the entry itself. Both properties are nullable, and
         * equality is by identity, as with the other holders.
         */
        class AdSampleFromServerPlayback ( val patternUrl: String?, val title: String?){
        }

        /**
         * Has the same three nullable properties as AdSamplePlayback but is a separate type. A
         * live entry therefore cannot be passed where the other sample type is expected, and the
         * reverse is also rejected at compile time.
         */
        class AdSampleFromServerLIVEPlayback(val adTagUrl: String?, val patternUrl: String?, val title: String?) {
        }

        /**
         * patternUrl and backgroundUrl are non-null Strings, so the compiler rejects null for
         * them, while title may be null. Its fields match DRMVideoPlayback exactly, yet the two
         * are distinct types and neither converts to the other.
         */
        class VariousVideoPlayback( val patternUrl: String, val title: String?, val backgroundUrl: String) {
        }

        /**
         * Has the same fields and nullability as VariousVideoPlayback. As its own type, it keeps
         * the DRM list separately typed, so an entry cannot be moved between the two lists without
         * building a new object.
         */
        class DRMVideoPlayback( val patternUrl: String, val title: String?, val backgroundUrl: String) {
        }

        /**
         * Holds twenty entries, all against one video page, each with a different ad tag. As the
         * titles describe, these cover single linear, skippable, redirect, error and fallback
         * cases and VMAP schedules with pre-, mid- and post-rolls, pods and bumpers. Eighteen tags
         * share one host. Two use another host with a bare path and no query string, and one of
         * the eighteen uses plain http instead of https. The list keeps insertion order, so an
         * entry's index stays stable until something mutates the list.
         */
        val AD_SAMPLE_DEF_SAMPLE_PLAYBACK_LIST = mutableListOf(
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dlinear&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "Single inline linear"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dskippablelinear&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "Single skippable inline"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dredirectlinear&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "Single redirect linear"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dredirecterror&nofb=1&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "Single redirect error"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dredirecterror&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "Single redirect broken (fallback)"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpreonly&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP pre-roll"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpreonlybumper&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP pre-roll + bumper"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpostonly&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP post-roll"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpostonlybumper&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP post-roll + bumper"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpremidpost&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP pre-, mid- and post-rolls, single ads"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpremidpostpod&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP pre-roll single ad, mid-roll standard pod with 3 ads, post-roll single ad"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpremidpostoptimizedpod&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP pre-roll single ad, mid-roll optimized pod with 3 ads, post-roll single ad"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpremidpostpodbumper&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP pre-roll single ad, mid-roll standard pod with 3 ads, post-roll single ad (bumpers around all ad breaks)"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpremidpostoptimizedpodbumper&cmsid=496&vid=short_onecue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP pre-roll single ad, mid-roll optimized pod with 3 ads, post-roll single ad (bumpers around all ad breaks)"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/ad_rule_samples&ciu_szs=300x250&ad_rule=1&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ar%3Dpremidpostlongpod&cmsid=496&vid=short_tencue&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP pre-roll single ad, mid-roll standard pods with 5 ads every 10 seconds for 1:40, post-roll single ad"),
            AdSamplePlayback("https://vastsynthesizer.appspot.com/empty-midroll", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP empty midroll"),
            AdSamplePlayback("https://vastsynthesizer.appspot.com/empty-midroll-2", AD_SAMPLE_VIDEO_PATTERN_URL, "VMAP full, empty, full midrolls"),
            AdSamplePlayback("http://pubads.g.doubleclick.net/gampad/ads?sz=1920x1080&iu=/21796898026/gulli_app_androidtv/video/preroll_16_9_1920x1080v&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&m_ast=vast&url=[referrer_url]&correlator=[timestamp]&ad_rule=1", AD_SAMPLE_VIDEO_PATTERN_URL, "test fall back"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=%2F21635894919%2FVIDEO%2FVOD%2FLINE_TV%2Fapp_android%2Fwhatif&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F253242&url=https%3A%2F%2Ftv.line.me%2Fv%2F253242&cmsid=2462762&vid=253242&cust_params=channelId%3Dwhatif%26stationNo%3D699%26partnerNo%3D639%26category%3DENTER%26demo%3Dm25-29%26platform%3Dapp_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D5%26appVersion%3D3.14.0.SA%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26playerType%3DSDKPLAYER&hl=th&correlator=1604571070978", AD_SAMPLE_VIDEO_PATTERN_URL, "double pre-roll second empty"),
            AdSamplePlayback("https://pubads.g.doubleclick.net/gampad/ads?iu=/124319096/external/omid_google_samples&env=vp&gdfp_req=1&output=vast&sz=640x480&description_url=http%3A%2F%2Ftest_site.com%2Fhomepage&tfcd=0&npa=0&vpmute=0&vpa=0&vad_format=linear&url=http%3A%2F%2Ftest_site.com&vpos=preroll&unviewed_position_start=1&correlator=", AD_SAMPLE_VIDEO_PATTERN_URL, "VOD_OPEN_MESUREMENT")
        )

        /**
         * Holds seventeen entries with no ad tag. Each title ends with the same number as the last
         * path segment of its page URL; for example, the entry for page 274694 is titled
         * VOD_SKIP_PRE_274694. This keeps each title traceable to its video. Titles are
         * underscore-joined words, some with an ampersand, naming skippable or non-skippable ads
         * and pre, mid, post, double-pre or bumper placement.
         */
        val AD_SAMPLE_FROM_SERVER_REAL_PLAYBACK_LIST = mutableListOf(
            AdSampleFromServerPlayback("https://tv.line.me/v/274687", "VOD_SKIP_DOUBLEPRE_274687"),
            AdSampleFromServerPlayback("https://tv.line.me/v/357354", "VOD_NONSKIP_DOUBLEPRE_357354"),
            AdSampleFromServerPlayback("https://tv.line.me/v/274694", "VOD_SKIP_PRE_274694"),
            AdSampleFromServerPlayback("https://tv.line.me/v/274695", "VOD_SKIP_POST_274695"),
            AdSampleFromServerPlayback("https://tv.line.me/v/274696", "VOD_SKIP_BUMPER_274696"),
            AdSampleFromServerPlayback("https://tv.line.me/v/274697", "VOD_NONSKIP_POST_274697"),
            AdSampleFromServerPlayback("https://tv.line.me/v/357346", "VOD_NONSKIP_MID_357346"),
            AdSampleFromServerPlayback("https://tv.line.me/v/271075", "VOD_NONSKIP_PRE_271075"),
            AdSampleFromServerPlayback("https://tv.line.me/v/325516", "VOD_SKIP_DOUBLEPRE_2_325516"),
            AdSampleFromServerPlayback("https://tv.line.me/v/325517", "VOD_SKIP_POST_2_325517"),
            AdSampleFromServerPlayback("https://tv.line.me/v/325508", "VOD_NONSKIP_PRE&POST_325508"),
            AdSampleFromServerPlayback("https://tv.line.me/v/325507", "VOD_NONSKIP_MID&POST_325507"),
            AdSampleFromServerPlayback("https://tv.line.me/v/325504", "VOD_NONSKIP_ALL_325504"),
            AdSampleFromServerPlayback("https://tv.line.me/v/325512", "VOD_SKIP_ALL_325512"),
            AdSampleFromServerPlayback("https://tv.line.me/v/325511", "VOD_SKIP_PRE&POST_325511"),
            AdSampleFromServerPlayback("https://tv.line.me/v/325506", "VOD_NONSKIP_PRE&MID_325506"),
            AdSampleFromServerPlayback("https://tv.line.me/v/357314", "VOD_NONSKIP_PRE_BUMPER_357314")
        )

        /**
         * Holds eight entries, all on the shared live page, each with a full ad tag whose
         * description_url, url and vid parameters carry the same video number that ends its title.
         * Seven of the titles also appear verbatim in AD_SAMPLE_FROM_SERVER_REAL_PLAYBACK_LIST.
         * The last, VOD_NONSKIP_PRE_357314, matches that list's VOD_NONSKIP_PRE_BUMPER_357314 only
         * by number. Each tag carries a fixed correlator value, so repeated requests for one entry
         * send an identical query string.
         */
        val AD_SAMPLE_FROM_SERVER_LIVE_REAL_PLAYBACK_LIST = mutableListOf(
            AdSampleFromServerLIVEPlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=/21635894919/VIDEO/VOD/LINE_TV/tv_android/lineglobal&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F274687&url=https%3A%2F%2Ftv.line.me%2Fv%2F274687&cmsid=2462762&vid=274687&cust_params=channelId%3Dlineglobal%26stationNo%3D733%26partnerNo%3D486%26category%3DENTER%26demo%3Dunknown%26platform%3Dtv_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D5%26appVersion%3D%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26&hl=th&correlator=1606961231030", AD_SAMPLE_LIVE_VIDEO_PATTERN_URL, "VOD_SKIP_DOUBLEPRE_274687"),
            AdSampleFromServerLIVEPlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=/21635894919/VIDEO/VOD/LINE_TV/tv_android/lineglobal&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F357354&url=https%3A%2F%2Ftv.line.me%2Fv%2F357354&cmsid=2462762&vid=357354&cust_params=channelId%3Dlineglobal%26stationNo%3D733%26partnerNo%3D486%26category%3DENTER%26demo%3Dunknown%26platform%3Dtv_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D0%26appVersion%3D%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26&hl=th&correlator=1606961271782", AD_SAMPLE_LIVE_VIDEO_PATTERN_URL, "VOD_NONSKIP_DOUBLEPRE_357354"),
            AdSampleFromServerLIVEPlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=/21635894919/VIDEO/VOD/LINE_TV/tv_android/lineglobal&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F274694&url=https%3A%2F%2Ftv.line.me%2Fv%2F274694&cmsid=2462762&vid=274694&cust_params=channelId%3Dlineglobal%26stationNo%3D733%26partnerNo%3D486%26category%3DENTER%26demo%3Dunknown%26platform%3Dtv_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D6%26appVersion%3D%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26&hl=th&correlator=1606961284660", AD_SAMPLE_LIVE_VIDEO_PATTERN_URL, "VOD_SKIP_PRE_274694"),
            AdSampleFromServerLIVEPlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=/21635894919/VIDEO/VOD/LINE_TV/tv_android/lineglobal&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F271075&url=https%3A%2F%2Ftv.line.me%2Fv%2F271075&cmsid=2462762&vid=271075&cust_params=channelId%3Dlineglobal%26stationNo%3D733%26partnerNo%3D486%26category%3DENTER%26demo%3Dunknown%26platform%3Dtv_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D5%26appVersion%3D%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26&hl=th&correlator=1606961326734", AD_SAMPLE_LIVE_VIDEO_PATTERN_URL, "VOD_NONSKIP_PRE_271075"),
            AdSampleFromServerLIVEPlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=/21635894919/VIDEO/VOD/LINE_TV/tv_android/linegameth&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F325516&url=https%3A%2F%2Ftv.line.me%2Fv%2F325516&cmsid=2462762&vid=325516&cust_params=channelId%3Dlinegameth%26stationNo%3D803%26partnerNo%3D486%26category%3DENTER%26demo%3Dunknown%26platform%3Dtv_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D6%26appVersion%3D%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26&hl=th&correlator=1606961333392", AD_SAMPLE_LIVE_VIDEO_PATTERN_URL, "VOD_SKIP_DOUBLEPRE_2_325516"),
            AdSampleFromServerLIVEPlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=/21635894919/VIDEO/VOD/LINE_TV/tv_android/linegameth&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F325508&url=https%3A%2F%2Ftv.line.me%2Fv%2F325508&cmsid=2462762&vid=325508&cust_params=channelId%3Dlinegameth%26stationNo%3D803%26partnerNo%3D486%26category%3DENTER%26demo%3Dunknown%26platform%3Dtv_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D3%26appVersion%3D%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26&hl=th&correlator=1606961344080", AD_SAMPLE_LIVE_VIDEO_PATTERN_URL, "VOD_NONSKIP_PRE&POST_325508"),
            AdSampleFromServerLIVEPlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=/21635894919/VIDEO/VOD/LINE_TV/tv_android/linegameth&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F325511&url=https%3A%2F%2Ftv.line.me%2Fv%2F325511&cmsid=2462762&vid=325511&cust_params=channelId%3Dlinegameth%26stationNo%3D803%26partnerNo%3D486%26category%3DENTER%26demo%3Dunknown%26platform%3Dtv_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D6%26appVersion%3D%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26&hl=th&correlator=1606961364736", AD_SAMPLE_LIVE_VIDEO_PATTERN_URL, "VOD_SKIP_PRE&POST_325511"),
            AdSampleFromServerLIVEPlayback("https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&ciu_szs=320x65&iu=/21635894919/VIDEO/VOD/LINE_TV/tv_android/lineglobal&impl=s&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Ftv.line.me%2Fv%2F357314&url=https%3A%2F%2Ftv.line.me%2Fv%2F357314&cmsid=2462762&vid=357314&cust_params=channelId%3Dlineglobal%26stationNo%3D733%26partnerNo%3D486%26category%3DENTER%26demo%3Dunknown%26platform%3Dtv_android%26countryCode%3DTH%26client%3DsuperAdmin%26serviceType%3DLINE_TV%26playEnv%3DNORMAL%26r%3D5%26appVersion%3D%26abTestGroup%3DA%26lineChannelId%3D%26interest1%3D%26interest2%3D%26interest3%3D%26interest4%3D%26interest5%3D%26&hl=th&correlator=1606961376736", AD_SAMPLE_LIVE_VIDEO_PATTERN_URL, "VOD_NONSKIP_PRE_357314")
        )

        /**
         * Holds nine assorted videos, each with a background image URL. Titles are in Korean and
         * put the video number in parentheses. Three of them embed a line break, so code that lays
         * out a title must allow for more than one line. Two entries point at a different host
         * from the rest. The last page URL carries its own query string, so deriving a number from
         * the text after the last slash gives 16353505?t=30 rather than 16353505.
         */
        val VARIOUS_PLAYBACK_REAL_LIST = mutableListOf(
            VariousVideoPlayback("https://tv.line.me/v/3857480", "16:9 영상(3857480)", "https://tv-img.pstatic.net/tv2-pt/20180820_37/tyGwu_1534741458731aYxLB_PNG/1534741458623.png"),
            VariousVideoPlayback("https://tv.line.me/v/3738633", "다국어가 있는 영상(3738633)", "https://tv-img.pstatic.net/tv2-pt/20180802_113/HgfdR_1533199529990vkrbY_PNG/1533199529909.png"),
            VariousVideoPlayback("https://tv.line.me/v/5416343", "광고 없는 영상(5416343)", "https://tv-img.pstatic.net/tv2-pt/20190218_214/XaoW6_15504672327344FAM6_JPEG/cf3d4813-332f-11e9-8e12-0000000049a8_07.jpg"),
            VariousVideoPlayback("https://tv.line.me/v/16680829", "국가 제한 영상(16680829)\n 태국 이외국가로 접근시", "https://tv-img.pstatic.net/tv2-pt/20201113_96/PTU3v_1605249998874BETGL_PNG/1605249998821.png"),
            VariousVideoPlayback("https://tv.line.me/v/253242", "더블프리롤 한개없는 영상(253242)", "https://tv-img.pstatic.net/tv2-pt/20141216_119/HIYQp_1418697536740TAqHI_JPEG/531C04F3A305F30C6EE3F32713B04EB3145_muploader_c_480P_854_1024_128_06.jpg"),
            VariousVideoPlayback("https://tv-qa.example/v/1000218", "DRM 영상(1000218)\n DEV SERVER", "https://beta-img.example//tv1-pt//20200901_294//9FUZw_1598922904174ilsvN_JPEG/76ead092-ebf0-11ea-b74c-7268949d1055_03.jpg"),
            VariousVideoPlayback("https://tv-qa.example/v/1000225", "DRM ERROR 영상(1000225)\n DEV SERVER", "https://beta-img.example/tv1-pt/20200903_186/LHhjk_15991234776571uRii_JPEG/b71b7704-edc2-11ea-878e-56d283b35be9_03.jpg"),
            VariousVideoPlayback("https://tv.line.me/v/11285682", "HLS Template(11285682)", "https://tv-img.pstatic.net/tv2-pt/20191203_8/2gL9r_157537035297586Qhw_JPEG/1575370352935.jpg"),
            VariousVideoPlayback("https://tv.line.me/v/16353505?t=30", "t 파라메터 Seeking(16353505)", "https://tv-img.pstatic.net/tv1-pt/20201022_183/c5mwp_1603366245599uw4Tj_JPEG/1603366245562.jpg")
        )

        /**
         * Holds five entries on a single page host, with Thai titles and non-null background image
         * URLs. None of these page URLs has a query string, so here the last path segment is
         * exactly the video number, for example 16114285.
         */
        val DRM_PLAYBACK_REAL_LIST = mutableListOf(
                DRMVideoPlayback("https://tv.line.me/v/16114285", "รวมบรรยากาศและภาพความประทับใจในงาน", "https://tv-img.pstatic.net/tv2-pt/20201007_159/U94tv_1602068607146WwBot_JPEG/54037b42-088c-11eb-a518-a0369ff95678_04.jpg"),
                DRMVideoPlayback("https://tv.line.me/v/16114293", "รวมโชว์สุดอลังการ", "https://tv-img.pstatic.net/tv1-pt/20201007_125/z26k7_16020686225795gzTI_JPEG/74c086b9-088c-11eb-84a6-a0369ff94f34_04.jpg"),
                DRMVideoPlayback("https://tv.line.me/v/16114296", "รวมโมเมนต์การมอบรางวัลทั้ง 12 รางวัล", "https://tv-img.pstatic.net/tv2-pt/20201007_156/zmCyX_1602068780227XUjkf_JPEG/780f639a-088c-11eb-84a6-a0369ff94f34_07.jpg"),
                DRMVideoPlayback("https://tv.line.me/v/16114306", "เจาะเบื้องหลังงาน", "https://tv-img.pstatic.net/tv2-pt/20201007_74/f5vnz_1602068787858CkSK5_JPEG/84a2d77d-088c-11eb-b6f7-a0369ff94ed0_05.jpg"),
                DRMVideoPlayback("https://tv.line.me/v/16114314", "เจาะลึกเบื้องหลังโชว์สุดตระการตางาน", "https://tv-img.pstatic.net/tv2-pt/20201007_178/LaAvp_1602068793343Hiawx_JPEG/88fa98df-088c-11eb-b6f7-a0369ff94ed0_04.jpg")
        )

        /**
         * Pairs a non-null type label with a non-null video number held as a Long. As a plain
         * class it compares by identity, so calling VIDEO_PLAY_LIST.remove with a freshly built
         * instance that has the same fields removes nothing.
         */
        class VideoPlay(val videoType: String, val videoNumber: Long) {
        }

        /**
         * Starts empty, with the element type written out because there are no initial values to
         * infer it from. It holds only what is added after initialization. As companion state, it
         * keeps those entries for the life of the process unless they are removed.
         */
        val VIDEO_PLAY_LIST = mutableListOf<VideoPlay>()

    }
}
