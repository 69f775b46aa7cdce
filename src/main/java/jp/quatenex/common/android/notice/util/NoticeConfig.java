/*
 * Reads a properties file from the app's assets and pushes its values into NoticeApi's static
 * settings. loadConfig changes nothing when the file name or the loaded file is empty; otherwise
 * it applies app id, phase, market, polling, board settings and app info cache in that order.
 * Every load* helper reads the static properties field, so they work only after loadConfig has
 * filled it. A non-numeric value for a numeric key throws out of loadConfig.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;

import java.util.Locale;
import java.util.Properties;

import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.model.Environment2;

/**
 * assets 의 properties 파일에서 설정값을 읽어옴
 */
public class NoticeConfig {
    private static Properties properties;
    private static final TagLogger log = new TagLogger("LineNoticeConfigManager");
    /**
     * Every load builds a BoardInfo for each of these names from its own board.category.<name>.*
     * keys.
     */
    private static final String[] boardCategories = {"notice", "help", "terms"};

    public static void loadConfig() {
        loadConfig(NoticeApi.getPropertiesFileName());
    }

    public static void loadConfig(String propertyFileName) {
        if(StringUtils.isEmpty(propertyFileName)) {
            log.debug("propertiesFileName empty!!");
            return;
        }

        // PropertiesLoader returns an empty Properties on any read failure, hence the isEmpty
        // check.
        properties = PropertiesLoader.loadProperties(propertyFileName, "line.notice.properties");
        if(properties.isEmpty()) {
            log.debug("properties is empty!!");
            return;
        }

        loadAppId();
        loadPhase();
        loadMarket();

        loadPolling();

        loadBoardSettings();
        loadAppInfo();
    }

    private static void loadAppId() {
        final String appId = properties.getProperty("appId");

        if(StringUtils.isNotEmpty(appId)) {
            NoticeApi.setAppId(appId);
        }
    }

    private static void loadPhase() {
        final String phase = properties.getProperty("phase");
        if(StringUtils.isNotEmpty(phase)) {
            // Upper-cased before Environment2.parse, so lower- and upper-case spellings reach
            // parse alike; the default locale can change how some letters are upper-cased.
            NoticeApi.setPhase(Environment2.parse(phase.toUpperCase(Locale.getDefault())));
        }
    }

    private static void loadMarket() {
        final String market = properties.getProperty("market");
        if(StringUtils.isNotEmpty(market)) {
            NoticeApi.setMarketCode(market);
        }
    }

    private static void loadPolling() {
        loadNotificationPolling();
    }

    private static void loadNotificationPolling() {
        final String polling = properties.getProperty("notification.polling");
        // An empty or missing value falls back to 10 here, and to 60 for board.newCount.cache and
        // appinfo.cache.
        NoticeApi.setNotificationPolling(StringUtils.isNotEmpty(polling) ? Long.parseLong(polling) : 10);
    }

    private static void loadBoardSettings() {
        loadBoardNewCountCache();
        loadBoardCategories();
    }

    private static void loadBoardNewCountCache() {
        final String boardNewCount = properties.getProperty("board.newCount.cache");
        NoticeApi.setBoardNewCountCache(StringUtils.isNotEmpty(boardNewCount) ? Long.parseLong(boardNewCount) : 60);
    }

    private static void loadBoardCategories() {
        final Context context = NoticeApi.getContext();
        for(String category : boardCategories) {
            NoticeApi.addBoardInfo(createBoardCategory(category, context));
        }
    }

    private static BoardInfo createBoardCategory(String category, Context context) {
        // Example key: board.category.help.newMarkTerm.
        final String listSizeKey = String.format("board.category.%s.listSize", category);
        final String includeBodyKey = String.format("board.category.%s.includeBody", category);
        final String newMarkTermKey = String.format("board.category.%s.newMarkTerm", category);
        final String titleKey = String.format("board.category.%s.title", category);
        final String backgroundKey = String.format("board.category.%s.background", category);

        BoardInfo ret = new BoardInfo();
        ret.category = category;

        // Each field is overwritten only when its key is non-empty, so absent keys keep the
        // BoardInfo defaults.
        if(StringUtils.isNotEmpty(properties.getProperty(listSizeKey))) {
            ret.listSize = Long.parseLong(properties.getProperty(listSizeKey));
        }

        if(StringUtils.isNotEmpty(properties.getProperty(includeBodyKey))) {
            // Only the text true, in any case, gives true; anything else gives false.
            ret.includeBody = Boolean.parseBoolean(properties.getProperty(includeBodyKey));
        }

        if(StringUtils.isNotEmpty(properties.getProperty(newMarkTermKey))) {
            ret.newMarkTerm = Integer.parseInt(properties.getProperty(newMarkTermKey));
        }

        if(StringUtils.isNotEmpty(properties.getProperty(titleKey))) {
            ret.headerTitle = properties.getProperty(titleKey);
        }

        if(StringUtils.isNotEmpty(properties.getProperty(backgroundKey))) {
            // The value is a drawable name looked up in the app's own package; getIdentifier
            // returns 0 when none matches, the same as the default.
            ret.headerResId = context.getResources().getIdentifier(properties.getProperty(backgroundKey), "drawable", context.getPackageName());
        }

        return ret;
    }

    private static void loadAppInfo() {
        loadAppInfoCache();
    }

    private static void loadAppInfoCache() {
        final String appInfoCache = properties.getProperty("appinfo.cache");
        NoticeApi.setAppInfoCache(StringUtils.isNotEmpty(appInfoCache) ? Long.parseLong(appInfoCache) : 60);
    }

}
