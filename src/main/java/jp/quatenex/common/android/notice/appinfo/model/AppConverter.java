package jp.quatenex.common.android.notice.appinfo.model;

import java.util.Map;

/**
 * The app's latest version info from the notice server (version, market links, extras). The source
 * imports it also as app.model.AppConverter and app.data.AppConverter; those imports point here.
 */
public class AppConverter {
    public String version;
    public String versionCode;
    public String marketAppLink;
    public String marketBrowserLink;
    public String marketShortUrl;
    private Map<String, String> extras;

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "AppConverter[version=" + version + ", versionCode=" + versionCode + "]";
    }
}
