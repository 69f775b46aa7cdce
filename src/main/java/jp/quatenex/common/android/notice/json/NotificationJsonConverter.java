/*
 * Converts a Notice, the description of one in-app notification, to and from JSON. toJson writes
 * scalar fields directly and nests targets, dpi values and colors, and parseNotification reverses
 * this. Colors go out as {"r","g","b"} objects and come back through Color.rgb. parseNotification
 * accepts a bare object or one wrapped in "result". Targets use the two private helpers at the
 * end.
 */
package jp.quatenex.common.android.notice.json;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.Notice;
import jp.quatenex.common.android.notice.notification.model.NotificationTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification 情報を JSON オブジェクトに変換・ JSON オブジェクトから抽出します。
 */
public final class NotificationJsonConverter extends JsonSerializer {

    /**
     * The raw JsonSerializer type hands over Object. Anything other than a Notice throws
     * ClassCastException.
     */
    @Override
    public JSONObject toJson(Object object) throws JSONException {
        return toJson((Notice) object);
    }

    @Override
    public Object fromJson(String jsonString) throws JSONException {
        return parseNotification(jsonString);
    }

    /**
     * Scalar fields are always written, even when empty. Optional parts are written only when set:
     * targets and view when non-null, colors when non-zero, dpi when non-null.
     */
    public JSONObject toJson(Notice notice) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", notice.getId());
        object.put("revision", notice.getRevision());
        object.put("status", notice.getStatus());
        object.put("body", notice.getBody());
        object.put("title", notice.getTitle());
        object.put("contentUrl", notice.getContentUrl());
        object.put("open", notice.getOpen());
        object.put("close", notice.getClose());
        object.put("immediately", notice.isImmediately());
        object.put("startupOnly", notice.isStartupOnly());
        object.put("repeat", notice.isRepeat());
        object.put("type", notice.getType());
        object.put("format", notice.getFormat());
        object.put("btnType", notice.getBtnType());
        object.put("linkUrl", notice.getLinkUrl());
        object.put("marketAppLink", notice.getMarketAppLink());
        object.put("interval", notice.getInterval());
        
        if (notice.getTargets() != null) {
            object.put("targets", targetsToJson(notice));
        }
        
        if (notice.getView() != null) {
            object.put("view", notice.getView());
        }
        
        // A color value of 0 counts as unset, and its key is left out. Only red, green and blue
        // are written, so alpha is lost. For example, 0xFF3366CC becomes {"r":51,"g":102,"b":204}.
        if (notice.getBgColor() != 0) {
            JSONObject bgColorObject = new JSONObject();
            bgColorObject.put("r", Color.red(notice.getBgColor()));
            bgColorObject.put("g", Color.green(notice.getBgColor()));
            bgColorObject.put("b", Color.blue(notice.getBgColor()));
            object.put("bgColor", bgColorObject);
        }
        
        object.put("bannerTitle", notice.getBannerTitle());
        
        if (notice.getBannerTitleColor() != 0) {
            JSONObject bannerTitleColorObject = new JSONObject();
            bannerTitleColorObject.put("r", Color.red(notice.getBannerTitleColor()));
            bannerTitleColorObject.put("g", Color.green(notice.getBannerTitleColor()));
            bannerTitleColorObject.put("b", Color.blue(notice.getBannerTitleColor()));
            object.put("bannerTitleColor", bannerTitleColorObject);
        }
        
        object.put("bannerDescription", notice.getBannerDescription());
        if (notice.getBannerDescriptionColor() != 0) {
            JSONObject bannerDescriptionColorObject = new JSONObject();
            bannerDescriptionColorObject.put("r", Color.red(notice.getBannerDescriptionColor()));
            bannerDescriptionColorObject.put("g", Color.green(notice.getBannerDescriptionColor()));
            bannerDescriptionColorObject.put("b", Color.blue(notice.getBannerDescriptionColor()));
            object.put("bannerDescriptionColor", bannerDescriptionColorObject);
        }
        
        object.put("bannerBtn1Text", notice.getBannerBtn1Text());
        if (notice.getBannerBtn1Color() != 0) {
            JSONObject bannerBtn1ColorObject = new JSONObject();
            bannerBtn1ColorObject.put("r", Color.red(notice.getBannerBtn1Color()));
            bannerBtn1ColorObject.put("g", Color.green(notice.getBannerBtn1Color()));
            bannerBtn1ColorObject.put("b", Color.blue(notice.getBannerBtn1Color()));
            object.put("bannerBtn1Color", bannerBtn1ColorObject);
        }
        
        object.put("bannerBtn1Url", notice.getBannerBtn1Url());
        
        object.put("bannerBtn2Text", notice.getBannerBtn2Text());
        if (notice.getBannerBtn2Color() != 0) {
            JSONObject bannerBtn2ColorObject = new JSONObject();
            bannerBtn2ColorObject.put("r", Color.red(notice.getBannerBtn2Color()));
            bannerBtn2ColorObject.put("g", Color.green(notice.getBannerBtn2Color()));
            bannerBtn2ColorObject.put("b", Color.blue(notice.getBannerBtn2Color()));
            object.put("bannerBtn2Color", bannerBtn2ColorObject);
        }
        
        object.put("bannerBtn2Url", notice.getBannerBtn2Url());
        
        object.put("bannerBtnType", notice.getBannerBtnType());
        
        // The dpi map is copied one entry at a time into a nested object, keyed as in the map.
        HashMap<String, String> dpiMap = notice.getDpi();
        if (dpiMap != null) {
            JSONObject dpiObject = new JSONObject();
            Iterator<String> keys = dpiMap.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                dpiObject.put(key, dpiMap.get(key));
            }
            object.put("dpi", dpiObject);
        }
        
        object.put("countOnType", notice.getCountOnType());
        object.put("weight", notice.getWeight());
        return object;
    }
    
    /**
     * id, revision, status, open, close, type and format are required: a missing one throws
     * JSONException. Every other field falls back to "", 0 or false.
     */
    public Notice parseNotification(String jsonString) throws JSONException {
        JSONObject object = new JSONObject(jsonString);
        if (object.has("result")) {
            object = object.getJSONObject("result");
        }
        
        Notice notice = new Notice();
        notice.setId(object.getLong("id"));
        notice.setRevision(object.getLong("revision"));
        notice.setStatus(object.getString("status"));
        notice.setBody(object.optString("body"));
        notice.setTitle(object.optString("title"));
        notice.setContentUrl(object.optString("contentUrl"));
        notice.setOpen(object.getLong("open"));
        notice.setClose(object.getLong("close"));
        notice.setImmediately(object.optBoolean("immediately"));
        notice.setStartupOnly(object.optBoolean("startupOnly"));
        notice.setRepeat(object.optBoolean("repeat"));
        notice.setType(object.getString("type"));
        notice.setFormat(object.getInt("format"));
        notice.setBtnType(object.optInt("btnType"));
        notice.setLinkUrl(object.optString("linkUrl"));
        notice.setMarketAppLink(object.optString("marketAppLink"));
        notice.setInterval(object.optInt("interval"));
        
        // A notice with no "targets" array keeps whatever default targets Notice has.
        JSONArray targetsJSON = object.optJSONArray("targets");
        if (targetsJSON != null) {
            notice.setTargets(parseTargets(targetsJSON, notice));
        }
        
        // optString yields "" when "view" is absent, so the parsed view is never null. toJson
        // leaves the key out only when it is null.
        notice.setView(object.optString("view"));
        
        JSONObject bgColorObject = object.optJSONObject("bgColor");
        if (bgColorObject != null) {
            // Once a color object is present, all three of r, g and b are required. Color.rgb
            // always gives full alpha, so {"r":51,"g":102,"b":204} reads back as 0xFF3366CC.
            notice.setBgColor(Color.rgb(bgColorObject.getInt("r"), bgColorObject.getInt("g"), bgColorObject.getInt("b")));
        }
        
        notice.setBannerTitle(object.optString("bannerTitle"));
        
        JSONObject bannerTitleColorObject = object.optJSONObject("bannerTitleColor");
        if (bannerTitleColorObject != null) {
            notice.setBannerTitleColor(Color.rgb(bannerTitleColorObject.getInt("r"), bannerTitleColorObject.getInt("g"), bannerTitleColorObject.getInt("b")));
        }
        
        notice.setBannerDescription(object.optString("bannerDescription"));
        
        JSONObject bannerDescriptionColorObject = object.optJSONObject("bannerDescriptionColor");
        if (bannerDescriptionColorObject != null) {
            notice.setBannerDescriptionColor(Color.rgb(bannerDescriptionColorObject.getInt("r"), bannerDescriptionColorObject.getInt("g"), bannerDescriptionColorObject.getInt("b")));
        }
        
        notice.setBannerBtn1Text(object.optString("bannerBtn1Text"));
        
        JSONObject bannerBtn1ColorObject = object.optJSONObject("bannerBtn1Color");
        if (bannerBtn1ColorObject != null) {
            notice.setBannerBtn1Color(Color.rgb(bannerBtn1ColorObject.getInt("r"), bannerBtn1ColorObject.getInt("g"), bannerBtn1ColorObject.getInt("b")));
        }
        
        notice.setBannerBtn1Url(object.optString("bannerBtn1Url"));
        
        notice.setBannerBtn2Text(object.optString("bannerBtn2Text"));
        
        JSONObject bannerBtn2ColorObject = object.optJSONObject("bannerBtn2Color");
        if (bannerBtn2ColorObject != null) {
            notice.setBannerBtn2Color(Color.rgb(bannerBtn2ColorObject.getInt("r"), bannerBtn2ColorObject.getInt("g"), bannerBtn2ColorObject.getInt("b")));
        }
        
        notice.setBannerBtn2Url(object.optString("bannerBtn2Url"));
        
        notice.setBannerBtnType(object.optInt("bannerBtnType"));
        
        JSONObject dpiObject = object.optJSONObject("dpi");
        if (dpiObject != null) {
            HashMap<String, String> dpi = new HashMap<String, String>();
            // Every dpi entry is read with getString. The resulting map replaces the notice's dpi
            // only when the "dpi" object exists.
            Iterator<String> keys = dpiObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                dpi.put(key, dpiObject.getString(key));
            }
            notice.setDpi(dpi);
        }
        
        notice.setCountOnType(object.optString("countOnType"));
        notice.setWeight(object.optInt("weight"));
        
        return notice;
    }

    /**
     * Builds a list of one JSON object per target, then wraps the list in a JSONArray.
     */
    private JSONArray targetsToJson(Notice notice) throws JSONException {
        List<JSONObject> values = new ArrayList<JSONObject>();
        for(NotificationTarget target: notice.getTargets()) {
            values.add(targetToJson(target));
        }
        return new JSONArray(values);
    }

    private JSONObject targetToJson(NotificationTarget target) throws JSONException {
        JSONObject object = new JSONObject();
        // The type is written through its toString, and parseTarget reads it back as a string
        // through setType.
        object.put("type", target.getType().toString());
        object.put("value", target.getValue());
        object.put("condition", target.getCondition());
        return object;
    }

    /**
     * Each array element is cast to JSONObject, so an element that is not an object throws
     * ClassCastException. Each object is turned back into text and parsed again in parseTarget.
     */
    private List<NotificationTarget> parseTargets(JSONArray jsonArray, Notice notice) throws JSONException {
        List<NotificationTarget> targets = new ArrayList<NotificationTarget>();
        for (int i = 0; i < jsonArray.length(); i++) {
            targets.add(parseTarget(((JSONObject) jsonArray.get(i)).toString(), notice));
        }
        return targets;
    }
    
    /**
     * type, value and condition are all required, and a missing one throws JSONException.
     */
    private NotificationTarget parseTarget(String jsonString, Notice notice) throws JSONException {
        JSONObject object = new JSONObject(jsonString);
        NotificationTarget target = new NotificationTarget();
        target.setType(object.getString("type"));
        target.setValue(object.getString("value"));
        target.setCondition(object.getString("condition"));
        return target;
    }
}
