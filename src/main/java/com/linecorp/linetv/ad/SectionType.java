package com.linecorp.linetv.ad;

/**
 * LayoutWraper에 들어오는 파라미터
 */
public enum SectionType {
    /**
     * Kind of section a layout belongs to; LayoutWrapper, LayoutSnapshot and ShowMoreData copy it
     * from the source data.
     */
    HIGHLIGHT, // 하이라이트
    LIVE_HIGHLIGHT,
    RECOMMEND_CHANNEL, // 추천채널
    EDITORS, // 에디터스픽
    POPULAR, // 인기채널
    ONLY_LINETV, // 오직라인TV
    HOT_LIVE, // 화재생방송
    RECOMMEND_CLIP, // 추천클립
    HOT_CHANNELS, // 화제채널
    HOTCLIP, // 화제의클립
    VIEWS,
    RECENT, // 최신순클립
    LIKE, // 좋아요클립
    CONTINUE_WATCH, // 이어보기
    STATION_HOME,
    STATION_VIDEOS,
    THEME_CLIP_TOP,
    THEME_CLIP_BOTTOM,
    THEME_PLAYLIST,
    MUSIC_PLAYLIST_SET,
    MUSIC_CLIP_SET
}
