/*
 * Reads one channel's details from a streaming JSON object into public fields, one key at a time,
 * and can print them back as a readable summary. parse walks field tokens until the object's
 * END_OBJECT. It stores each known key whose value has the expected JSON type and builds nested
 * models for the banner and the four lists. Everything else goes to the inherited parseValue. The
 * exposure day is parsed through one shared static date format, so that step is serialized across
 * threads.
 */
package com.linecorp.linetv.clip.response;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.card.ChannelListFanItem;
import com.linecorp.linetv.clipmodel.LinkBanner;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChannelInfo2 extends JsonModel implements ChannelListFanItem.ChannelListFanModel {
    /**
     * The pattern is year-month-day with no time, so a parsed value is midnight of that day in the
     * device's default time zone. SimpleDateFormat keeps mutable state and is not thread-safe,
     * which is why the parse below locks on it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ChannelInfo2() {
    }

    /**
     * Expects the parser to sit on this object's START_OBJECT, where callers leave it after
     * reading that token, so the first nextToken in parse lands on a field name.
     */
    public ChannelInfo2(JsonParser in) throws IOException {
        this.parse(in);
    }

    /**
     * Filled from the desc key.
     */
    public String description;
    public String categoryCode;
    public String stationName;
    public int stationHomeNo;
    public int stationNo;
    public String partnerName;
    public int partnerNo;
    public String channelName;
    public String channelId;
    public int channelTotalPlayCount;
    /**
     * Filled from the channelExposureYmd key; stays null when that key is missing or its text
     * fails to parse.
     */
    public Date channelExposureDate;
    // channelExposureYmd
    public String channelImageUrl;
    public String channelEmblem;
    public String genre;

    public JsonModelList<AccountInfo> accountInfoList;
    public LinkBanner bannerInfo;

    public String siteUrl;
    // siteDesc

    public String siteDesc;
    public JsonModelList<PromoLinkBanner> stickerInfoList;
    public JsonModelList<CastMember> castInfoList;
    public String seasonStart;
    public String seasonEnd;
    public JsonModelList<LinkInfo> linkInfoList;

    @Override
    public void parse(JsonParser in) throws IOException {
        // A null parser leaves every field at its default instead of throwing.
        if (in == null)
            return;

        // Each pass reads one key and its value. Nested values of known keys are read by the model
        // constructors below, so their inner END_OBJECT tokens are not seen by this loop.
        while (in.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = in.getCurrentName();
            // A token with no current name is not a key, so there is no value to pair with it.
            if (TextUtils.isEmpty(fieldname)) {
                continue; // This is invalid state. Skip.
            }

            // Advances from the key to its value. Each branch checks this token's type before
            // reading, so a value of the wrong type leaves the field at its default and drops to
            // parseValue. For example, stationHomeNo sent as the string "12" leaves stationHomeNo
            // at 0.
            JsonToken token = in.nextToken();
            if ("desc".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    description = in.getText();
                    continue;
                }
            } else if ("categoryCode".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    categoryCode = in.getText();
                    continue;
                }
            } else if ("stationName".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    stationName = in.getText();
                    continue;
                }
            } else if ("stationHomeNo".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    stationHomeNo = in.getIntValue();
                    continue;
                }
            } else if ("stationNo".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    stationNo = in.getIntValue();
                    continue;
                }
            } else if ("partnerName".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    partnerName = in.getText();
                    continue;
                }
            } else if ("partnerNo".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    partnerNo = in.getIntValue();
                    continue;
                }
            } else if ("channelName".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelName = in.getText();
                    continue;
                }
            } else if ("channelId".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelId = in.getText();
                    continue;
                }
            } else if ("channelTotalPlayCount".equals(fieldname)) {
                if (token == JsonToken.VALUE_NUMBER_INT) {
                    channelTotalPlayCount = in.getIntValue();
                    continue;
                }
            } else if ("channelExposureYmd".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    // A text that does not match the pattern is logged under DATA_PARSE and leaves
                    // channelExposureDate as it was; parsing of the remaining keys continues
                    // either way.
                    try {
                        // Locking the shared static formatter keeps two threads that parse
                        // channels at once from corrupting each other's result.
                        synchronized (dateFormat) {
                            channelExposureDate = dateFormat.parse(in.getText());
                        }
                    } catch (Throwable tr) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, tr);
                    }
                    continue;
                }
            } else if ("channelRepresentImageUrl".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelImageUrl = in.getText();
                    continue;
                }
            } else if ("channelEmblem".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    channelEmblem = in.getText();
                    continue;
                }
            } else if ("genre".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    genre = in.getText();
                    continue;
                }
            } else if ("accountInfoList".equals(fieldname)) {
                if (token == JsonToken.START_ARRAY) {
                    // The list is built straight from the parser at the array's start, with
                    // AccountInfo as the element type; the sticker, cast and link lists below
                    // follow the same pattern.
                    accountInfoList = new JsonModelList<>(in, AccountInfo.class);
                    continue;
                }
            } else if ("bannerInfo".equals(fieldname)) {
                if (token == JsonToken.START_OBJECT) {
                    // LinkBanner is built while the parser sits on the banner's START_OBJECT, the
                    // same position this class's own constructor expects.
                    bannerInfo = new LinkBanner(in);
                    continue;
                }
            } else if ("siteUrl".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    siteUrl = in.getText();
                    continue;
                }
            } else if ("siteDesc".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    siteDesc = in.getText();
                    continue;
                }
            } else if ("stickerInfoList".equals(fieldname)) {
                if (token == JsonToken.START_ARRAY) {
                    stickerInfoList = new JsonModelList<>(in, PromoLinkBanner.class);
                    continue;
                }
            } else if ("castInfoList".equals(fieldname)) {
                if (token == JsonToken.START_ARRAY) {
                    castInfoList = new JsonModelList<>(in, CastMember.class);
                    continue;
                }
            } else if ("seasonStart".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    seasonStart = in.getText();
                    continue;
                }
            } else if ("seasonEnd".equals(fieldname)) {
                if (token == JsonToken.VALUE_STRING) {
                    seasonEnd = in.getText();
                    continue;
                }
            } else if ("linkInfoList".equals(fieldname)) {
                if (token == JsonToken.START_ARRAY) {
                    linkInfoList = new JsonModelList<>(in, LinkInfo.class);
                    continue;
                }
            }
            // Reached for keys not listed above and for known keys whose value had an unexpected
            // type; the inherited parseValue receives the value token already read.
            parseValue(in, token);
        }
    }

    @Override
    public String toString() {
        // Labels use the JSON key names where they differ from field names, such as desc and
        // channelRepresentImageUrl; channelExposureDate is not included. Null fields and lists
        // print as null.
        return "{ desc: " + description + ", categoryCode: " + categoryCode + ", stationName: " + stationName +
                ", stationHomeNo: " + stationHomeNo + ", stationNo: " + stationNo +
                ", partnerName: " + partnerName + ", partnerNo: " + partnerNo +
                ", channelName: " + channelName + ", channelId: " + channelId + ", channelRepresentImageUrl: " + channelImageUrl +
                ", channelEmblem: " + channelEmblem + ", channelTotalPlayCount: " + channelTotalPlayCount + ", genre: " + genre +
                ", accountInfoList: " + accountInfoList + ", bannerInfo: " + bannerInfo + ", siteUrl: " + siteUrl +
                ", siteDesc: " + siteDesc + ", stickerInfoList: " + stickerInfoList + ", castInfoList: " + castInfoList +
                ", seasonStart: " + seasonStart + ", seasonEnd: " + seasonEnd + ", linkInfoList: " + linkInfoList + " }";
    }


}
