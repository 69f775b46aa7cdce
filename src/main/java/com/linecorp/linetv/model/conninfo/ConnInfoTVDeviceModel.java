/*
 * Holds the per-device TV settings, read from one JSON object whose keys are matched exactly: HTTP
 * proxy, thumbnail seeking and preloading, process kill, preview image and default buffer
 * switches. ConnInfoTVBlackListModel creates it, passing its parser, only for the entry under this
 * device's model name; the no-argument constructor gives pure defaults. Each switch is replaced
 * only by a true or false literal, so an absent or mistyped key keeps the value set below.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoTVDeviceModel extends JsonModel {

    private static final String JSON_HTTP_PROXY = "httpproxy";
    private static final String JSON_THUMB_NAIL_SEEKING = "thumbnail_seeking";
    private static final String JSON_THUMBNAIL_PRE_LOADING = "thumbnail_preloading";
    private static final String JSON_KILL_PROCESS = "killProcess";
    private static final String JSON_PLAY_PREVIEW_IMAGE = "play_preview_image";
    private static final String JSON_PLAY_DEFAULT_BUFFER = "default_buffer";

    /**
     * By default the first three switches and preViewImage are true, and processKill and
     * defaultBuffer are false.
     */
    public boolean httpProxy = true;
    public boolean thumbnailSeeking = true;
    public boolean thumbnailPreLoading = true;
    /**
     * Filled from the JSON key "killProcess", not from a key that matches the field name.
     */
    public boolean processKill = false;
    public boolean preViewImage = true;
    public boolean defaultBuffer = false;

    public ConnInfoTVDeviceModel () {}

    /**
     * Expects the parser on this entry's START_OBJECT and returns after its END_OBJECT, which lets
     * ConnInfoTVBlackListModel go on to the next device key.
     */
    public ConnInfoTVDeviceModel (JsonParser parser) throws IOException {
        this.loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if ( parser != null ) {
            JsonToken token;
            String name;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                name = parser.getCurrentName();
                // A token with no name is stepped over with no value read.
                if(TextUtils.isEmpty(name))
                    continue;
                // Moves to the value; every branch below tests this token.
                token = parser.nextToken();
                if (JSON_HTTP_PROXY.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        httpProxy = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                } else if (JSON_THUMB_NAIL_SEEKING.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        thumbnailSeeking = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                }
                else if (JSON_THUMBNAIL_PRE_LOADING.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        thumbnailPreLoading = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                }
                else if (JSON_KILL_PROCESS.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        processKill = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                }
                else if (JSON_PLAY_PREVIEW_IMAGE.equals(name)) {
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        preViewImage = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                }
                else if (JSON_PLAY_DEFAULT_BUFFER.equals(name)) {
                    // For example, "default_buffer": true sets defaultBuffer to true, while
                    // "default_buffer": 1 is an integer token and leaves it false.
                    if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
                        defaultBuffer = parser.getBooleanValue();
                    } else {
                        ignoreUnknownField(parser, token);
                    }
                }
                else {
                    // Unmatched keys go to ignoreUnknownField with their value token and change no
                    // field.
                    ignoreUnknownField(parser, token);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Lists the six switches under their JSON keys, in the order that loadJson checks them,
        // joined by "{ " rather than by commas.
        return "{ "
                + JSON_HTTP_PROXY + ": " + this.httpProxy
                + "{ "
                + JSON_THUMB_NAIL_SEEKING + ": " + this.thumbnailSeeking
                + "{ "
                + JSON_THUMBNAIL_PRE_LOADING + ": " + this.thumbnailPreLoading
                + "{ "
                + JSON_KILL_PROCESS + ": " + this.processKill
                + "{ "
                + JSON_PLAY_PREVIEW_IMAGE + ": " + this.preViewImage
                + "{ "
                + JSON_PLAY_DEFAULT_BUFFER + ": " + this.defaultBuffer
                + " }";
    }
}
