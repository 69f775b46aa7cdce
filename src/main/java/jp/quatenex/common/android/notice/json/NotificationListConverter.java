/*
 * Converts a notification list between JSON and NotificationListResponse: four scalar fields plus
 * a "notifications" array whose items each go through a mapper backed by
 * NotificationJsonConverter. parse reads the object, optionally unwrapped from "result", and
 * toJson writes the same keys without that wrapper. Each array item is turned back into text
 * before the item mapper decodes it.
 */
package jp.quatenex.common.android.notice.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.quatenex.common.android.notice.notification.model.Notice;
import jp.quatenex.common.android.notice.notification.model.NotificationListResponse;

public final class NotificationListConverter extends JsonSerializer {
    JsonMapper<Notice> notificationConverter = new JsonMapper<Notice>(new NotificationJsonConverter());

    @Override
    public JSONObject toJson(Object object) throws JSONException {
        return toJson((NotificationListResponse) object);
    }

    @Override
    public Object fromJson(String json) throws JSONException {
        return parse(json);
    }

    public NotificationListResponse parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("result")) {
            jsonObject = jsonObject.getJSONObject("result");
        }

        NotificationListResponse response = new NotificationListResponse();
        // lastRv, count and timestamp are required, because getLong and getInt throw JSONException
        // when a key is missing or not numeric. internal uses optBoolean and so reads false when
        // absent.
        response.setLastRv(jsonObject.getLong("lastRv"));
        response.setCount(jsonObject.getInt("count"));
        response.setTimestamp(jsonObject.getLong("timestamp"));
        response.setInternal(jsonObject.optBoolean("internal"));

        // getJSONArray throws when "notifications" is missing, so the key is required even for an
        // empty list.
        JSONArray jsonArray = jsonObject.getJSONArray("notifications");
        if (jsonArray != null) {
            response.setNotifications(parseNotificationItems(jsonArray));
        }
        return response;
    }

    public JSONObject toJson(NotificationListResponse response) throws JSONException {
        JSONObject jsonObject  = new JSONObject();
        jsonObject.put("lastRv", response.getLastRv());
        jsonObject.put("count", response.getCount());
        jsonObject.put("timestamp", response.getTimestamp());
        jsonObject.put("internal", response.isInternal());

        // A null list leaves the key out entirely, while an empty list writes [].
        if (response.getNotifications() != null) {
            jsonObject.put("notifications", notificationsToJson(response));
        }
        return jsonObject;
    }

    private JSONArray notificationsToJson(NotificationListResponse response)
            throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Notice notice : response.getNotifications()) {
            list.add(notificationItemToJson(notice));
        }
        return new JSONArray(list);
    }

    private JSONObject notificationItemToJson(Notice notice) throws JSONException {
        return notificationConverter.toJsonObject(notice);
    }

    private List<Notice> parseNotificationItems(JSONArray jsonArray) throws JSONException {
        List<Notice> list = new ArrayList<Notice>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // The cast throws ClassCastException if an element is not an object, for example a
            // bare number in the array. Items keep their array order.
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            Notice notice = parseNotificationItem(jsonObject.toString());
            list.add(notice);
        }
        return list;
    }

    private Notice parseNotificationItem(String jsonString) throws JSONException {
        return notificationConverter.fromJsonString(jsonString);
    }
}
