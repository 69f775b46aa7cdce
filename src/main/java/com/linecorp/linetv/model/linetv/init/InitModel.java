/*
 * Carries the startup settings: a country code, admin and search auto-complete flags, the
 * auto-complete URL and parameter, quality values and an EncryptModel. They come either from JSON
 * through loadJson or from a Bundle through the Bundle constructor. saveToBundle writes them out
 * under the same BUNDLE_ keys that the constructor reads, so a saved model can be rebuilt.
 * grayMode is only read from and written to the Bundle; loadJson never sets it.
 */
package com.linecorp.linetv.model.linetv.init;

import android.os.Bundle;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;
import java.util.ArrayList;

public class InitModel extends JsonModel {
    /**
     * saveToBundle and the Bundle constructor share these keys. Changing one on either side makes
     * the restored value fall back to null or false.
     */
    private static final String BUNDLE_COUNTRY_CODE = "BUNDLE_COUNTRY_CODE";
    private static final String BUNDLE_ADMIN = "BUNDLE_ADMIN";
    private static final String BUNDLE_GRAY_MODE = "BUNDLE_GRAY_MODE";
    private static final String BUNDLE_SEARCH_AUTO_COMPLETE = "BUNDLE_SEARCH_AUTO_COMPLETE";
    private static final String BUNDLE_SEARCH_AUTO_COMPLETE_URL = "BUNDLE_SEARCH_AUTO_COMPLETE_URL";
    private static final String BUNDLE_SEARCH_AUTO_COMPLETE_PARAM = "BUNDLE_SEARCH_AUTO_COMPLETE_PARAM";
    private static final String BUNDLE_QUALITYS = "BUNDLE_QUALITYS";
    private static final String BUNDLE_ENCRYPT_KEY = "BUNDLE_ENCRYPT_KEY";
    private static final String BUNDLE_ENCRYPT_VERSION = "BUNDLE_ENCRYPT_VERSION";

    public String countryCode;
    public boolean admin;
    public boolean grayMode = false;
    public boolean searchAutoComplete;
    public String searchAutoCompleteUrl;
    public String searchAutoCompleteParam;
    public ArrayList<Integer> qualitys;
    public EncryptModel encrypt;

    public InitModel() {
    }

    /**
     * A missing key reads back as null for strings and the list, and as false for booleans.
     * encrypt is always created here, even when both key and version are absent, so it is never
     * null after this constructor.
     */
    public InitModel(final Bundle bundle) {
        countryCode = bundle.getString(BUNDLE_COUNTRY_CODE);
        admin = bundle.getBoolean(BUNDLE_ADMIN);
        searchAutoComplete = bundle.getBoolean(BUNDLE_SEARCH_AUTO_COMPLETE, false);
        searchAutoCompleteUrl = bundle.getString(BUNDLE_SEARCH_AUTO_COMPLETE_URL);
        searchAutoCompleteParam = bundle.getString(BUNDLE_SEARCH_AUTO_COMPLETE_PARAM);
        qualitys = bundle.getIntegerArrayList(BUNDLE_QUALITYS);

        encrypt = new EncryptModel();
        encrypt.key = bundle.getString(BUNDLE_ENCRYPT_KEY);
        encrypt.version = bundle.getString(BUNDLE_ENCRYPT_VERSION);

        grayMode = bundle.getBoolean(BUNDLE_GRAY_MODE, false);
    }

    public InitModel(final JsonParser jp) throws IOException {
        loadJson(jp);
    }

    @Override
    public void loadJson(final JsonParser jp) throws IOException {
        if (jp == null) return;

        JsonToken jt;
        String fieldName;

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            if (TextUtils.isEmpty(fieldName)) continue;

            jt = jp.nextToken();

            // A known name with the wrong token type, such as "admin": "true", falls through to
            // ignoreUnknownField and leaves the member unchanged.
            if ("countryCode".equals(fieldName) && jt == JsonToken.VALUE_STRING) {
                countryCode = jp.getText();
            } else if ("admin".equals(fieldName) && ((jt == JsonToken.VALUE_TRUE) || (jt == JsonToken.VALUE_FALSE))) {
                admin = jp.getBooleanValue();
            } else if ("searchAutoComplete".equals(fieldName) && ((jt == JsonToken.VALUE_TRUE) || (jt == JsonToken.VALUE_FALSE))) {
                searchAutoComplete = jp.getBooleanValue();
            } else if ("searchAutoCompleteUrl".equals(fieldName) && jt == JsonToken.VALUE_STRING) {
                searchAutoCompleteUrl = jp.getText();
            } else if ("searchAutoCompleteParam".equals(fieldName) && jt == JsonToken.VALUE_STRING) {
                searchAutoCompleteParam = jp.getText();
            }
            else if ("qualitys".equals(fieldName) && jt == JsonToken.START_ARRAY) {
                qualitys = parseIntegerJsonArray(jp);
            } else if ("encrypt".equals(fieldName) && jt == JsonToken.START_OBJECT) {
                // The parser sits on the nested object's opening brace, which is where
                // EncryptModel.loadJson expects it. When "encrypt" is absent or is not an object,
                // encrypt stays null.
                encrypt = new EncryptModel(jp);
            } else {
                ignoreUnknownField(jp, jt);
            }
        }
    }

    /**
     * Requires encrypt to be non-null, because its key and version are read directly. The Bundle
     * constructor always sets encrypt, while loadJson sets it only when the JSON has an "encrypt"
     * object. A null bundle returns without writing anything.
     */
    public void saveToBundle(final Bundle bundle) {
        if (bundle == null)
            return;
        bundle.putString(BUNDLE_COUNTRY_CODE, countryCode);
        bundle.putBoolean(BUNDLE_ADMIN, admin);
        bundle.putBoolean(BUNDLE_SEARCH_AUTO_COMPLETE, searchAutoComplete);
        bundle.putString(BUNDLE_SEARCH_AUTO_COMPLETE_URL, searchAutoCompleteUrl);
        bundle.putString(BUNDLE_SEARCH_AUTO_COMPLETE_PARAM, searchAutoCompleteParam);
        bundle.putIntegerArrayList(BUNDLE_QUALITYS, qualitys);
        bundle.putString(BUNDLE_ENCRYPT_KEY, encrypt.key);
        bundle.putString(BUNDLE_ENCRYPT_VERSION, encrypt.version);
        bundle.putBoolean(BUNDLE_GRAY_MODE, grayMode);
    }
}
