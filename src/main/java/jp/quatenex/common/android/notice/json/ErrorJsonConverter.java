/*
 * Converts an error report, made of a code, message and timestamp, between NoticeErrorDto and
 * JSON. toJson writes the three fields at the top level. parseError expects them inside an "error"
 * object, so toJson's output cannot be read back by parseError.
 */
package jp.quatenex.common.android.notice.json;

import jp.quatenex.common.android.notice.model.NoticeErrorDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error 情報を JSON オブジェクトに変換・ JSON オブジェクトから抽出します。
 */
public final class ErrorJsonConverter extends JsonSerializer {

    @Override
    public JSONObject toJson(Object object) throws JSONException {
        return toJson((NoticeErrorDto) object);
    }

    @Override
    public Object fromJson(String jsonString) throws JSONException {
        return parseError(jsonString);
    }

    public JSONObject toJson(NoticeErrorDto error) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("errorCode", error.getErrorCode());
        object.put("errorMessage", error.getErrorMessage());
        object.put("timestamp", error.getTimestamp());
        return object;
    }
    
    public NoticeErrorDto parseError(String jsonString) throws JSONException {
        JSONObject object = new JSONObject(jsonString);
        // getJSONObject throws JSONException when the "error" wrapper is missing.
        object = object.getJSONObject("error");
        
        NoticeErrorDto error = new NoticeErrorDto();
        // errorCode and timestamp are required and throw when absent. errorMessage falls back to
        // "".
        error.setErrorCode(object.getString("errorCode"));
        error.setErrorMessage(object.optString("errorMessage"));
        error.setTimestamp(object.getLong("timestamp"));
        
        return error;
    }
}
