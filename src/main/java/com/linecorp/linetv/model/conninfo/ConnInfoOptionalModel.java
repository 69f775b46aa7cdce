/*
 * Top-level optional connection settings made of nested api, network, proxy and ad models, each
 * built from its own JSON object. A key that is missing or whose value is not an object leaves the
 * matching field null, so users of this model must check for null; unrecognised keys go to
 * ignoreUnknownField.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalModel extends JsonModel {

    private static final String JSON_API                        = "api";
    private static final String JSON_NETWORK                    = "network";
    private static final String JSON_PLAYER                     = "player";
    private static final String JSON_PROXY                      = "proxy";
    private static final String JSON_AD                         = "ad";

    /**
     * All four stay null until loadJson sees their key with an object value; there are no defaults
     * here.
     */
    public ConnInfoOptionalApiModel api;
    public ConnInfoOptionalNetworkModel network;
    public ConnInfoOptionalProxyVodModel proxy;
    public ConnInfoOptionalPlayerADModel ad;


    public ConnInfoOptionalModel() {
        // do nothing
    }

    public ConnInfoOptionalModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        // A null parser leaves all four fields null.
        if (parser == null) { return; }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String currentFieldName = parser.getCurrentName();
            if (TextUtils.isEmpty(currentFieldName)) { continue; }
            JsonToken nextToken = parser.nextToken();
            // Dispatch is by exact key match; a repeated key builds a new model and replaces the
            // earlier one.
            if (JSON_API.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.api = new ConnInfoOptionalApiModel(parser);
                    continue;
                }
            } else if (JSON_NETWORK.equals(currentFieldName)) {
                // The nested constructor gets the parser right after START_OBJECT;
                // ConnInfoOptionalNetworkModel reads up to that object's END_OBJECT, so the next
                // outer nextToken lands on the following key.
                if (nextToken == JsonToken.START_OBJECT) {
                    this.network = new ConnInfoOptionalNetworkModel(parser);
                    continue;
                }
            } else if (JSON_PROXY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.proxy = new ConnInfoOptionalProxyVodModel(parser);
                    continue;
                }
            } else if (JSON_AD.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.ad = new ConnInfoOptionalPlayerADModel(parser);
                    continue;
                }
            }
            // Unknown keys and known keys with a non-object value both end here.
            ignoreUnknownField(parser, nextToken);
        }
    }

    @Override
    public String toString() {
        // Nested models print through their own toString; one that is still null prints as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append(JSON_API + ": " + api + ", ");
        sb.append(JSON_NETWORK + ": " + network + ", ");
        sb.append(JSON_PLAYER + ": " + proxy + " }");
        return sb.toString();
    }

}
