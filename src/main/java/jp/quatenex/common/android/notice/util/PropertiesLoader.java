/*
 * Loads a Properties file from the app's assets, using defaultFileName when the custom name is
 * empty. Any failure, a missing file or a throwing getContext included, yields an empty
 * Properties, so callers must check isEmpty.
 */
package jp.quatenex.common.android.notice.util;

import java.util.Properties;

import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.http.StringUtils;

public final class PropertiesLoader {
    public static Properties loadProperties(String customFileName, String defaultFileName) {
        if(StringUtils.isEmpty(customFileName)) {
            customFileName = defaultFileName;
        }

        Properties ret = new Properties();
        try {
            ret.load(NoticeApi.getContext().getAssets().open(customFileName));
        } catch(Exception e) {
            // ignored: an empty Properties is returned
        }
        return ret;
    }
}
