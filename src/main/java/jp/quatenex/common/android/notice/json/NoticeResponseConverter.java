/*
 * Turns one JSON response with three sections (notifications, noticeNewCount and app) into a
 * NoticeResponse and back. Each section is decoded on its own. A section that carries a "result"
 * key goes to its own mapper, and anything else goes to the shared error mapper, so one section
 * can fail while the others succeed. All four mappers are field initializers, built once per
 * converter and reused by every parse and toJson call.
 */
package jp.quatenex.common.android.notice.json;

import org.json.JSONException;
import org.json.JSONObject;

import jp.quatenex.common.android.notice.appinfo.model.AppConverter;
import jp.quatenex.common.android.notice.board.model.BoardList;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;
import jp.quatenex.common.android.notice.notification.model.NoticeResponse;
import jp.quatenex.common.android.notice.notification.model.NotificationListResponse;

public final class NoticeResponseConverter extends JsonSerializer {
    JsonMapper<NotificationListResponse> notificationsConverter = new JsonMapper<NotificationListResponse>(new NotificationListConverter());
    JsonMapper<BoardList> noticeNewCountConverter = new JsonMapper<BoardList>(new BoardCountJsonConverter());
    JsonMapper<AppConverter> appConverter = new JsonMapper<AppConverter>(new VersionJsonConverter());
    /**
     * Shared by all three sections; it is handed the whole section object as text.
     */
    JsonMapper<NoticeErrorDto> errorConverter = new JsonMapper<NoticeErrorDto>(new ErrorJsonConverter());

    @Override
    public JSONObject toJson(Object object) throws JSONException {
        return toJson((NoticeResponse) object);
    }

    @Override
    public Object fromJson(String json) throws JSONException {
        return parse(json);
    }

    public NoticeResponse parse(String json) throws JSONException {
        JSONObject jsonObject =  new JSONObject(json);
        // The outer "result" wrapper is optional, so both {"result":{...}} and the bare sections
        // object are accepted.
        if (jsonObject.has("result")) {
            jsonObject = jsonObject.getJSONObject("result");
        }

        NoticeResponse noticeResponse = new NoticeResponse();
        // getJSONObject throws JSONException when a section is missing or is not an object, so all
        // three sections are required and the whole parse fails if any is absent.
        JSONObject notifications = jsonObject.getJSONObject("notifications");
        // For {"result":{...}} the list mapper fills notifications and notificationsError stays
        // null. For {"errorCode":"E1",...} only notificationsError is set. The section is
        // re-serialised to text because the mappers take strings.
        if (notifications.has("result")){
            noticeResponse.notifications = notificationsConverter.fromJsonString(notifications.toString());
        } else {
            noticeResponse.notificationsError = errorConverter.fromJsonString(notifications.toString());
        }

        JSONObject noticeNewCount = jsonObject.getJSONObject("noticeNewCount");
        if (noticeNewCount.has("result")){
            noticeResponse.noticeNewCount = noticeNewCountConverter.fromJsonString(noticeNewCount.toString());
        } else {
            noticeResponse.noticeNewCountError = errorConverter.fromJsonString(noticeNewCount.toString());
        }

        JSONObject app = jsonObject.getJSONObject("app");
        if (app.has("result")){
            noticeResponse.app = appConverter.fromJsonString(app.toString());
        } else {
            noticeResponse.appError = errorConverter.fromJsonString(app.toString());
        }

        return noticeResponse;
    }

    public JSONObject toJson(NoticeResponse source) throws JSONException {
        JSONObject json = new JSONObject();

        // The success field wins when it is set; otherwise the error field is written, so a
        // section with neither set is handed to errorConverter as null.
        if (source.notifications != null){
            json.put("notifications", new JSONObject(notificationsConverter.toJsonString(source.notifications)));
        } else {
            json.put("notifications", new JSONObject(errorConverter.toJsonString(source.notificationsError)));
        }

        if (source.noticeNewCount != null){
            json.put("noticeNewCount", new JSONObject(noticeNewCountConverter.toJsonString(source.noticeNewCount)));
        } else {
            json.put("noticeNewCount", new JSONObject(errorConverter.toJsonString(source.noticeNewCountError)));
        }

        if (source.app != null){
            json.put("app", new JSONObject(appConverter.toJsonString(source.app)));
        } else {
            json.put("app", new JSONObject(errorConverter.toJsonString(source.appError)));
        }

        return json;

    }
}
