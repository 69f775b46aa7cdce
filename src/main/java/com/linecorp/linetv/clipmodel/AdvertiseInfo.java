/*
 * Holds one advertisement read from a Jackson token stream and hands its values to the clip image
 * flow through getters. The parser constructor runs parse at once, while the no-argument one
 * leaves every field at its default until parse is called.
 */
package com.linecorp.linetv.clipmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

/**
 * An advertisement that stands among the clips of a spotlight or image flow: its ad id, title,
 * subtitle, image and whether it is premium. Fields not in the JSON stay null (false).
 */
public class AdvertiseInfo extends JsonModel implements ClipImageFlowItem.ClipImageFlowModel {
    public String adId;
    public String title;
    public String subtitle;
    public String imageUrl;
    public String linkUrl;
    public boolean premium;

    public AdvertiseInfo() {
    }

    public AdvertiseInfo(JsonParser parser) throws IOException {
        parse(parser);
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // A null parser leaves every field as it was.
        if (jp == null) {
            return;
        }
        // Reads name/value pairs until the END_OBJECT that closes this object; a token without a
        // field name is skipped and no value is read for it.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String name = jp.getCurrentName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            final JsonToken token = jp.nextToken();
            // A text field is taken only from a VALUE_STRING, so a null or numeric title leaves
            // title unchanged and falls through to parseValue.
            if (token == JsonToken.VALUE_STRING) {
                if ("adId".equals(name)) {
                    adId = jp.getText();
                    continue;
                } else if ("title".equals(name)) {
                    title = jp.getText();
                    continue;
                } else if ("subtitle".equals(name)) {
                    subtitle = jp.getText();
                    continue;
                } else if ("imageUrl".equals(name)) {
                    imageUrl = jp.getText();
                    continue;
                } else if ("linkUrl".equals(name)) {
                    linkUrl = jp.getText();
                    continue;
                }
            } else if ("premium".equals(name) && (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE)) {
                premium = jp.getBooleanValue();
                continue;
            }
            // Any unknown name or wrongly typed value ends here; the continue in each branch keeps
            // a field already read from also reaching parseValue.
            parseValue(jp, token);
        }
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isPremium() {
        return premium;
    }

    @Override
    public String toString() {
        return "{ adId: " + adId + ", title: " + title + ", imageUrl: " + imageUrl + " }";
    }
}
