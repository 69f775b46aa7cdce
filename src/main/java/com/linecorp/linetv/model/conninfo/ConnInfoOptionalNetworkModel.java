/*
 * Groups network settings: per-endpoint retry policies with built-in defaults, image-quality
 * settings, a state policy and a network-type model. loadJson replaces a field with a newly parsed
 * nested model whenever its key holds a JSON object; values of any other type and unknown keys go
 * to ignoreUnknownField and leave the current value. imgquality, state and networkTypeModel have
 * no default and stay null until parsed, while the retry policies start non-null.
 */
package com.linecorp.linetv.model.conninfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class ConnInfoOptionalNetworkModel extends JsonModel {
    /**
     * JSON keys matched exactly; "network_type" fills networkTypeModel.
     */
    private static final String JSON_IMAGE_QUALITY = "imgquality";
    private static final String JSON_IMAGE_FETCH = "imgfetch";
    private static final String JSON_LINE_TV_API = "linetvapi";
    private static final String JSON_LIKE_IT_API = "likeitapi";
    private static final String JSON_AD_API = "adapi";
    private static final String JSON_STATS_API = "statsapi";
    private static final String JSON_CAPTION = "caption";
    private static final String JSON_STATE = "state";
    private static final String JSON_NETWORK_TYPE = "network_type";

    /**
     * Null until an "imgquality" object is parsed.
     */
    public ConnInfoOptionalNetworkImageQualityModel imgquality;
    /**
     * Default retry policies used until the JSON gives an object for the key; the four arguments
     * go as written to the retry-policy constructor.
     */
    public ConnInfoOptionalNetworkRetryPolicyModel imgfetch = new ConnInfoOptionalNetworkRetryPolicyModel(15000, 0, 1f, 3);
    public ConnInfoOptionalNetworkRetryPolicyModel linetvapi = new ConnInfoOptionalNetworkRetryPolicyModel(5000, 1, 1f, 3);
    public ConnInfoOptionalNetworkRetryPolicyModel likeitapi = new ConnInfoOptionalNetworkRetryPolicyModel(5000, 0, 1f, 3);
    public ConnInfoOptionalNetworkRetryPolicyModel commentapi = new ConnInfoOptionalNetworkRetryPolicyModel(10000, 1, 1f, 3);
    public ConnInfoOptionalNetworkRetryPolicyModel adapi = new ConnInfoOptionalNetworkRetryPolicyModel(3000, 0, 1f, 3);
    public ConnInfoOptionalNetworkRetryPolicyModel statsapi = new ConnInfoOptionalNetworkRetryPolicyModel(5000, 1, 1f, 3);
    public ConnInfoOptionalNetworkRetryPolicyModel caption = new ConnInfoOptionalNetworkRetryPolicyModel(5000, 1, 1f, 3);
    /**
     * state and networkTypeModel also start null.
     */
    public ConnInfoOptionalNetworkStatePolicyModel state;
    public ConnInfoOptionalPlayerAndroidNetworkTypeModel networkTypeModel;

    public ConnInfoOptionalNetworkModel() {
        // do nothing
    }

    /**
     * Parses at construction on top of the defaults, so absent keys keep their preset policies.
     */
    public ConnInfoOptionalNetworkModel(JsonParser parser) throws IOException {
        loadJson(parser);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        // A null parser keeps all defaults and leaves the nullable fields null.
        if (parser == null) {
            return;
        }
        // Each pass reads a name and then its value, until the END_OBJECT that closes this object.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String currentFieldName = parser.getCurrentName();
            if (TextUtils.isEmpty(currentFieldName)) {
                continue;
            }
            JsonToken nextToken = parser.nextToken();
            // Image quality is read by ConnInfoOptionalNetworkImageQualityModel, which stops at
            // its own END_OBJECT so this loop resumes at the next key.
            if (JSON_IMAGE_QUALITY.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.imgquality = new ConnInfoOptionalNetworkImageQualityModel(parser);
                    continue;
                }
            } else if (JSON_IMAGE_FETCH.equals(currentFieldName)) {
                // A parsed retry policy replaces the default object as a whole rather than merging
                // into it.
                if (nextToken == JsonToken.START_OBJECT) {
                    this.imgfetch = new ConnInfoOptionalNetworkRetryPolicyModel(parser);
                    continue;
                }
            } else if (JSON_LINE_TV_API.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.linetvapi = new ConnInfoOptionalNetworkRetryPolicyModel(parser);
                    continue;
                }
            } else if (JSON_LIKE_IT_API.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.likeitapi = new ConnInfoOptionalNetworkRetryPolicyModel(parser);
                    continue;
                }
            } else if (JSON_AD_API.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.adapi = new ConnInfoOptionalNetworkRetryPolicyModel(parser);
                    continue;
                }
            } else if (JSON_STATS_API.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.statsapi = new ConnInfoOptionalNetworkRetryPolicyModel(parser);
                    continue;
                }
            } else if (JSON_CAPTION.equals(currentFieldName)) {
                if (nextToken == JsonToken.START_OBJECT) {
                    this.caption = new ConnInfoOptionalNetworkRetryPolicyModel(parser);
                    continue;
                }
            } else if (JSON_STATE.equals(currentFieldName)) {
                // state has no default, so without this key, or with a non-object value, it stays
                // null.
                if (nextToken == JsonToken.START_OBJECT) {
                    this.state = new ConnInfoOptionalNetworkStatePolicyModel(parser);
                    continue;
                }
            } else if (JSON_NETWORK_TYPE.equals(currentFieldName)) {
                // Read from "network_type" into networkTypeModel; a non-object value leaves it
                // null.
                if (nextToken == JsonToken.START_OBJECT) {
                    this.networkTypeModel = new ConnInfoOptionalPlayerAndroidNetworkTypeModel(parser);
                    continue;
                }
            }
            // Unknown keys and known keys whose value is not an object both end here.
            ignoreUnknownField(parser, nextToken);
        }
    }

    @Override
    public String toString() {
        // Prints each field through its own toString; fields never parsed and still null print as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append(JSON_IMAGE_QUALITY + ": " + imgquality + ", ");
        sb.append(JSON_IMAGE_FETCH + ": " + imgfetch + ", ");
        sb.append(JSON_LINE_TV_API + ": " + linetvapi + ", ");
        sb.append(JSON_LIKE_IT_API + ": " + likeitapi + ", ");
        sb.append(JSON_AD_API + ": " + adapi + ", ");
        sb.append(JSON_STATS_API + ": " + statsapi + ", ");
        sb.append(JSON_CAPTION + ": " + caption + ", ");
        sb.append(JSON_STATE + ": " + state + ", ");
        sb.append(JSON_NETWORK_TYPE + ": " + networkTypeModel + " }");
        return sb.toString();
    }

}
