/*
 * Parses a JSON string into a new instance of the given BaseResponse subtype.
 */
package com.naver.vid.network.response;

import com.naver.vid.vo.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseFactory<T extends BaseResponse> {

    /**
     * The class needs a public no-argument constructor for newInstance. Invalid JSON throws
     * JSONException before any instance is created.
     */
    public T create(String responseStr, Class<T> clazz) throws JSONException, InstantiationException, IllegalAccessException {
        JSONObject json = new JSONObject(responseStr);
        T response = clazz.newInstance();
        response.parse(json);
        return response;

    }
}
