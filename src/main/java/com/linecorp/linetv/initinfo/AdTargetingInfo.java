package com.linecorp.linetv.initinfo;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The logged-in user's ad targeting profile, the answer of the user targeting API (the fields that
 * the TV side reads as AdvertiseUserTargetingModel). Each value goes to the display ads under the
 * key of the same name (UserProfileKeys). toString writes the JSON that the parser reads back, as
 * LoginManager keeps it in the preferences.
 */
public class AdTargetingInfo extends JsonModel {

    public static final class UserProfileKeys {
        public static String profileKey1() {
            return "demo";
        }

        public static String profileKey2() {
            return "r";
        }

        public static String profileKey3() {
            return "abTestGroup";
        }

        public static String profileKey4() {
            return "client";
        }
    }

    private final String[] values = new String[4];

    public AdTargetingInfo() {
    }

    public AdTargetingInfo(JsonParser parser) throws IOException {
        parse(parser);
    }

    public String profileValue1() {
        return values[0];
    }

    public String profileValue2() {
        return values[1];
    }

    public String profileValue3() {
        return values[2];
    }

    public String profileValue4() {
        return values[3];
    }

    private static String[] keys() {
        return new String[] {UserProfileKeys.profileKey1(), UserProfileKeys.profileKey2(),
                UserProfileKeys.profileKey3(), UserProfileKeys.profileKey4()};
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        if (parser == null) {
            return;
        }
        String[] keys = keys();
        JsonToken token;
        while ((token = parser.nextToken()) != JsonToken.END_OBJECT && token != null) {
            String field = parser.getCurrentName();
            if (TextUtils.isEmpty(field)) {
                continue;
            }
            token = parser.nextToken();
            int index = -1;
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(field)) {
                    index = i;
                }
            }
            if (index >= 0 && token == JsonToken.VALUE_STRING) {
                values[index] = parser.getText();
            } else {
                parseValue(parser, token);
            }
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        String[] keys = keys();
        try {
            for (int i = 0; i < keys.length; i++) {
                if (values[i] != null) {
                    json.put(keys[i], values[i]);
                }
            }
        } catch (JSONException e) {
            // keys are plain strings; nothing to report
        }
        return json.toString();
    }
}
