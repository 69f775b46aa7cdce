/*
 * Holds the signed-in user's display name, identifiers and profile picture URLs, filled either
 * from LoginManager's current state or from a JSON object. The JSON path reads the same fields but
 * blanks a small picture URL that points at the default no-image file.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class UserProfile extends JsonModel {
    public String displayName;
    public String naverId;
    public String pictureUrl;
    public String smallPictureUrl;
    public String mid;

    /**
     * The fromLogin value is not read; choosing this overload copies the current values from
     * LoginManager. Both picture fields get the same profile image URL, and naverId takes the vid
     * token.
     */
    public UserProfile(boolean fromLogin) {
        displayName = LoginManager.getDisplayName();
        naverId = LoginManager.getVidToken();
        pictureUrl = LoginManager.getProfileImageUrl();
        smallPictureUrl = LoginManager.getProfileImageUrl();
        mid = LoginManager.getSocialUserId();
    }

    /**
     * Leaves every field null for parse to fill.
     */
    public UserProfile() {
    }

    @Override
    public void parse(JsonParser in) throws IOException {
        if (in == null)
            return;

        while (in.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = in.getCurrentName();
            if (TextUtils.isEmpty(fieldname)) {
                // Tokens without a field name are skipped, as in the other response models.
                continue;
            }

            JsonToken token = in.nextToken();
            if ("displayName".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    displayName = in.getText();
                    continue;
                }
            } else if ("mid".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    mid = in.getText();
                    continue;
                }
            } else if ("naverId".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    naverId = in.getText();
                    continue;
                }
            } else if ("pictureUrl".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    pictureUrl = in.getText();
                    continue;
                }
            } else if ("smallPictureUrl".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    smallPictureUrl = in.getText();
                    // A URL ending in /line_noimg.png is replaced with an empty string, so the
                    // default image and an empty value end up the same. pictureUrl is not checked
                    // this way.
                    if (!TextUtils.isEmpty(smallPictureUrl) && smallPictureUrl.endsWith("/line_noimg.png")) {
                        smallPictureUrl = "";
                    }
                    continue;
                }
            }
            parseValue(in, token);
        }
    }

    @Override
    public String toString() {
        return "{ displayName: " + displayName + ", mid: " + mid + ", naverId: " + naverId + ", pictureUrl: " + pictureUrl + ", smallPictureUrl: " + smallPictureUrl + " }";
    }


}
