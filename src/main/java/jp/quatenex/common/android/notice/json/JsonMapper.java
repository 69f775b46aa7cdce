package jp.quatenex.common.android.notice.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.quatenex.common.android.notice.http.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON文字列<->オブジェ変換 */
public class JsonMapper<T> {

    /** JsonSerializer */
    private JsonSerializer<T> serializer;

    public JsonMapper() {
    }

    /**
     * For non-null, non-empty input, every conversion goes through the serializer, so it has to be
     * set through this constructor.
     */
    public JsonMapper(JsonSerializer<T> serializer) {
        this.serializer = serializer;
    }

    /**
     * JSONオブジェクト文字列に変換
     * 
     * @param dto
     *            対象オブジェ
     * @return JSONオブジェクト文字列
     * @throws JSONException
     */
    public String toJsonString(T dto) throws JSONException {
        return toJsonObject(dto).toString();
    }

    /**
     * JSONオブジェクトに変換
     * 
     * @param dto
     *            対象オブジェ
     * @return JSONオブジェクト
     * @throws JSONException
     */
    public JSONObject toJsonObject(T dto) throws JSONException {
        // A null dto returns null without calling the serializer.
        if (dto == null) {
            return null;
        }
        return serializer.toJson(dto);
    }

    /**
     * InputStreamから、オブジェクト生成
     * 
     * @param is
     *            InputStream
     * @return オブジェクト
     * @throws JSONException
     * @throws IOException
     */
    public T fromStream(InputStream is) throws JSONException, IOException {
        return fromJsonString(readStream(is));
    }

    /**
     * JSONオブジェクト文字列から、オブジェクト生成
     * 
     * @param json
     *            JSONオブジェクト文字列
     * @return オブジェクト
     * @throws JSONException
     */
    public T fromJsonString(final String json) throws JSONException {
        // Null or empty text returns null. readStream yields "" for an empty body, so an empty
        // response maps to null.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return serializer.fromJson(json);
    }

    /**
     * InputStreamから文字列生成
     * 
     * @param is
     *            InputStream
     * @return InputStreamからの読み込み文字列
     */
    private String readStream(InputStream is) throws IOException {
        // Lines are joined without their breaks, which JSON allows between tokens. The reader uses
        // the platform default charset, which is UTF-8 on Android. An IOException ends reading and
        // goes to the caller. The stream is not closed here.
        StringBuilder sb = new StringBuilder();
        String line = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }
}
