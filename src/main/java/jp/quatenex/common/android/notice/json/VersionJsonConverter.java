/*
 * Converts app version details between AppConverter and JSON. These are the version name and code,
 * store links, and an optional string map of extras. Extras travel as a JSON object encoded inside
 * a string, not as a nested object. parseVersionInfo accepts a bare object or one wrapped in
 * "result".
 */
package jp.quatenex.common.android.notice.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.quatenex.common.android.notice.NoticeLogs;
import jp.quatenex.common.android.notice.appinfo.model.AppConverter;
import jp.quatenex.common.android.notice.http.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionJsonConverter extends JsonSerializer {

    @Override
    public JSONObject toJson(Object object) throws JSONException {
        // The raw JsonSerializer type hands over Object. Anything other than an AppConverter
        // throws ClassCastException.
        return toJson((AppConverter) object);
    }

    @Override
    public Object fromJson(String jsonString) throws JSONException {
        return parseVersionInfo(jsonString);
    }

    public JSONObject toJson(AppConverter appConverter) throws JSONException {
        
        JSONObject object = new JSONObject();
        
        object.put("version", appConverter.version);
        object.put("versionCode", appConverter.versionCode);
        object.put("marketAppLink", appConverter.marketAppLink);
        object.put("marketBrowserLink", appConverter.marketBrowserLink);
        object.put("marketShortUrl", appConverter.marketShortUrl);
        // The map becomes JSON text, which is then stored as a string value. For example, {k=v} is
        // written as "extras":"{\"k\":\"v\"}".
        if (appConverter.getExtras() != null) {
            JSONObject valObject = new JSONObject(appConverter.getExtras());
            object.put("extras", valObject.toString());
        }
        
        NoticeLogs.LOG.debug("parseToJson:" + object.toString());
        
        return object;
    }
    
    public AppConverter parseVersionInfo(String jsonString) throws JSONException {
        NoticeLogs.LOG.debug("parseToModel:" + jsonString);
        JSONObject object = new JSONObject(jsonString);
        // Only unwraps when "result" is present. Otherwise the top level is read directly.
        if (object.has("result")) {
            object = object.getJSONObject("result");
        }
        
        AppConverter appConverter = new AppConverter();
        // "version" is the only required field and throws when missing. The other strings fall
        // back to "".
        appConverter.version = object.getString("version");
        appConverter.versionCode = object.optString("versionCode");
        appConverter.marketAppLink = object.optString("marketAppLink");
        appConverter.marketBrowserLink = object.optString("marketBrowserLink");
        appConverter.marketShortUrl = object.optString("marketShortUrl");
        
        String valStr = object.optString("extras");
        // A missing or empty "extras" leaves the extras unset. A non-empty value must be JSON
        // object text, or the JSONObject constructor throws.
        if (StringUtils.isNotEmpty(valStr)) {
            JSONObject valObject = new JSONObject(valStr);
            Iterator<String> keys = valObject.keys();
            Map<String, String> valMap = new HashMap<String, String>();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is read with getString, and the map replaces the extras only after
                // all keys have been read.
                valMap.put(key, valObject.getString(key));
            }
            
            appConverter.setExtras(valMap);
        }
        
        return appConverter;
    }
}
