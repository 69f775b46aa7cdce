package jp.quatenex.common.android.notice.json;

import org.json.JSONException;
import org.json.JSONObject;

/** JsonSerializer I/F */
public abstract class JsonSerializer<T> {

    /**
     * オブジェクトの内容をJSONオブジェクトに変換
     * 
     * @param dto
     *            対象オブジェ
     * @return JSONオブジェクト
     * @throws JSONException
     */
    public abstract JSONObject toJson(T dto) throws JSONException;

    /**
     * JSONオブジェクトから、オブジェクトを生成
     * 
     * @param json
     *            JSONオブジェクト文字列
     * @return オブジェクト
     * @throws JSONException
     */
    public abstract T fromJson(final String json) throws JSONException;
}
