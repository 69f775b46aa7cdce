/*
 * Parses the spotlight screen response, which gathers many sections: several clip lists, ad
 * entries, hot channels, a link banner, a banner ad tag and targeting, a popular clip page, two
 * theme clip lists and a theme playlist. parse reads one field at a time until the object's
 * closing brace. For each known field it checks the token type and builds the matching model from
 * the shared parser, which consumes the whole nested value. Fields are matched by name in the
 * order the JSON sends them, so the order of the else-if chain does not matter. Unknown or
 * mistyped values go to the inherited parseValue.
 */
package com.linecorp.linetv.main.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.linetv.SpotlightDaTargetingModel;
import com.linecorp.linetv.clipmodel.AdvertiseInfo;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clipmodel.LADmListItemModel;
import com.linecorp.linetv.clipmodel.LinkBanner;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class SpotlightResponse extends JsonModel {
    public JsonModelList<ClipInfo> representClipList;         // 대표 클립 목록
    public JsonModelList<AdvertiseInfo> representAdList; // 대표 광고 목록
    /**
     * editorPickClipList, specialClipList and hotClipList share the ClipInfo element type with
     * representClipList and differ only in the JSON key they are read from.
     */
    public JsonModelList<ClipInfo> editorPickClipList;
    public JsonModelList<ClipInfo> specialClipList;
    public JsonModelList<ClipInfo> hotClipList;
    /**
     * Built from an array of ChannelInfo entries, unlike the clip lists above.
     */
    public JsonModelList<ChannelInfo> hotChannels;
    public LinkBanner bannerInfo;                             // 배너 정보
    public String spotlightDaTag;                             // 스팟라이트 배너 광고 태그
    public SpotlightDaTargetingModel spotlightDaTargeting;             // 스팟라이트 배너 광고 타겟팅
    /**
     * Read from the "ladmAds" array; stays null when the field is absent or not an array.
     */
    public JsonModelList<LADmListItemModel> ladmAds;
    /**
     * Unlike the clip lists above, this comes from a JSON object rather than an array and is
     * parsed as a ClipPage.
     */
    public ClipPage popularClipList;
    /**
     * Read with getIntValue from an integer token only; toString leaves it out.
     */
    public int spotlightNo;                                   // 스팟라이트 ID
    /**
     * The top and bottom theme lists share the ClipList type, and each is built from a JSON
     * object.
     */
    public ClipList topThemeClipList;
    public ClipList bottomThemeClipList;
    public PlaylistList themePlaylist;

    @Override
    public void parse(JsonParser jp) throws IOException {
        if (jp != null) {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                // Advances from the field name to its value. Array fields must start with
                // START_ARRAY and object fields with START_OBJECT; otherwise the value falls
                // through to parseValue.
                JsonToken token = jp.nextToken();
                if ("representClipList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        representClipList = new JsonModelList<>(jp, ClipInfo.class);
                        continue;
                    }
                } else if ("editorPickClipList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        editorPickClipList = new JsonModelList<>(jp, ClipInfo.class);
                        continue;
                    }
                } else if ("specialClipList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        specialClipList = new JsonModelList<>(jp, ClipInfo.class);
                        continue;
                    }
                } else if ("hotClipList".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        hotClipList = new JsonModelList<>(jp, ClipInfo.class);
                        continue;
                    }
                } else if ("hotChannels".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        hotChannels = new JsonModelList<>(jp, ChannelInfo.class);
                        continue;
                    }
                } else if ("bannerInfo".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        bannerInfo = new LinkBanner(jp);
                        continue;
                    }
                } else if ("spotlightDaTag".equals(fieldName)) {
                    // Only a JSON string is assigned; a null or numeric tag goes to parseValue.
                    if (token == JsonToken.VALUE_STRING) {
                        spotlightDaTag = jp.getText();
                        continue;
                    }
                } else if ("spotlightDaTargeting".equals(fieldName)) {
                    // The targeting model is built from a nested object by its own parser
                    // constructor, which must stop at that object's END_OBJECT for the outer loop
                    // to stay in step.
                    if (token == JsonToken.START_OBJECT) {
                        spotlightDaTargeting = new SpotlightDaTargetingModel(jp);
                        continue;
                    }
                } else if ("ladmAds".equals(fieldName)) {
                    if (token == JsonToken.START_ARRAY) {
                        ladmAds = new JsonModelList<>(jp, LADmListItemModel.class);
                        continue;
                    }
                } else if ("popularClipList".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        popularClipList = new ClipPage(jp);
                        continue;
                    }
                } else if ("spotlightNo".equals(fieldName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        spotlightNo = jp.getIntValue();
                        continue;
                    }
                } else if ("topThemeClipList".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        topThemeClipList = new ClipList(jp);
                        continue;
                    }
                } else if ("bottomThemeClipList".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        bottomThemeClipList = new ClipList(jp);
                        continue;
                    }
                }else if ("themePlaylist".equals(fieldName)) {
                    if (token == JsonToken.START_OBJECT) {
                        themePlaylist = new PlaylistList(jp);
                        continue;
                    }
                } else if ("representAdList".equals(fieldName)) {
                   if (token == JsonToken.START_ARRAY) {
                        // Same array handling as the clip lists, with AdvertiseInfo as the element
                        // type; toString prints it last.
                        representAdList = new JsonModelList<AdvertiseInfo>(jp, AdvertiseInfo.class);
                        continue;
                   }

                }
                parseValue(jp, token);
            }
        }
    }

    @Override
    public String toString() {
        return "{ representClipList: " + representClipList +
                ", editorPickClipList: " + editorPickClipList +
                ", specialClipList: " + specialClipList + ", hotClipList: " + hotClipList +
                ", hotChannels: " + hotChannels + ", bannerInfo: " + bannerInfo +
                ", spotlightDaTag: " + spotlightDaTag + ", spotlightDaTargeting: " + spotlightDaTargeting +
                ", ladmAds: " + ladmAds + ", popularClipList: " + popularClipList +
                ", topThemeClipList: " + topThemeClipList +
                ", bottomThemeClipList: " + bottomThemeClipList +
                ", themePlaylist: " + themePlaylist +
                ", representAdList: " + representAdList +
                " }";
    }

}
