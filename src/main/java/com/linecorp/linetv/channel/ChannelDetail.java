/*
 * Reads a channel's detail from one JSON object into public fields: a list of live items, nested
 * popular-channel and popular-clip pages, counters, station identity and text, image strings and a
 * link banner. parse takes one name and value per loop pass and stores the value only when its
 * token type matches the field. Any other value goes to the inherited parseValue. Nested objects
 * and arrays are read by passing the same parser to their own models, which stop after their
 * closing token. toString prints every field for logs.
 */
package com.linecorp.linetv.channel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.clipmodel.LinkBanner;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.model.JsonModelList;

import java.io.IOException;

public class ChannelDetail extends JsonModel {

    /**
     * Stays null unless the response carries a liveList array.
     */
    public JsonModelList<LiveItemModel> liveList;
    public PopularChannelList popularChannel;
    public ClipPage popularClip;
    /**
     * Read with getLongValue, so a count past the int range is kept; a count sent as a string or a
     * fraction is not stored and stays 0.
     */
    public long playCount;
    public long likeitCount;
    /**
     * Read with getIntValue; an integer too large for an int makes Jackson throw, which ends the
     * whole parse with an IOException.
     */
    public int stationNo;
    public String stationName;
    public int homeNo;
    public String stationId;
    public String stationDesc;
    public String logo;
    public String bigBanner;
    public String promotionBanner;
    public LinkBanner bannerInfo;
    public long fanCount;

    @Override
    public void parse(JsonParser parser) throws IOException {
        // A null parser leaves every field at its default.
        if(parser==null){
            return;
        }
        
        // loop until token equal to "}"
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            
            // Tokens that are not field names carry no name, such as a leading START_OBJECT when
            // parsing starts before the object, so they are skipped without reading a value.
            final String fieldname = parser.getCurrentName();
            if(TextUtils.isEmpty(fieldname)==true){
                continue;
            }
            
            // move to next
            JsonToken token = parser.nextToken();
            
            // array 
            if("liveList".equals(fieldname)){
                // Only a real array is read; null or any other token under liveList matches none
                // of the later checks and reaches parseValue.
                if(token==JsonToken.START_ARRAY){
                    liveList = new JsonModelList<LiveItemModel>(parser, LiveItemModel.class, 0);
                    continue;
                }
            }

            // object 
            if("popularChannel".equals(fieldname)){
                if(token==JsonToken.START_OBJECT){
                    // The nested parse consumes up to and including that object's own closing
                    // brace, so this loop's next token is the following key.
                    popularChannel = new PopularChannelList(parser);
                    continue;
                }
            }

            // object 
            if("popularClip".equals(fieldname)){
                if(token==JsonToken.START_OBJECT){
                    popularClip = new ClipPage(parser);
                    continue;
                }
            }

            // long
            if("playCount".equals(fieldname)){
                // For example, 12.5 is VALUE_NUMBER_FLOAT rather than VALUE_NUMBER_INT, so
                // playCount stays 0 and the token goes to parseValue.
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.playCount = parser.getLongValue();
                    continue;
                }
            }

            if("likeitCount".equals(fieldname)){
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.likeitCount = parser.getLongValue();
                    continue;
                }
            }

            // int
            if("stationNo".equals(fieldname)){
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.stationNo = parser.getIntValue();
                    continue;
                }
            }

            // string
            if("stationName".equals(fieldname)){
                // For example, {"stationName": 5} leaves stationName null, because 5 is not
                // VALUE_STRING and falls through to parseValue.
                if(token==JsonToken.VALUE_STRING){
                    this.stationName = parser.getText();
                    continue;
                }
            }else if("homeNo".equals(fieldname)){
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.homeNo = parser.getIntValue();
                    continue;
                }
            }

            if("stationId".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.stationId = parser.getText();
                    continue;
                }
            }else if("stationDesc".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.stationDesc = parser.getText();
                    continue;
                }
            }else if("logo".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.logo = parser.getText();
                    continue;
                }
            }else if("bigBanner".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.bigBanner = parser.getText();
                    continue;
                }
            }else if("promotionBanner".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.promotionBanner = parser.getText();
                    continue;
                }
            }else if("bannerInfo".equals(fieldname)){
                if(token==JsonToken.START_OBJECT){
                    // Built from the nested object with the same parser, like the popular pages
                    // above.
                    this.bannerInfo = new LinkBanner(parser);
                    continue;
                }
            }else if("fanCount".equals(fieldname)){
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.fanCount = parser.getLongValue();
                    continue;
                }
            }
            
            // Reached for unknown keys and for known keys whose value has an unexpected token
            // type.
            parseValue(parser, token);
        }
    }
    
    @Override
    public String toString() {
        // Nested models print through their own toString, and any that were never read print as
        // null.
        return "{ liveList: "+liveList+", "
                + "popularChannel: "+popularChannel+", "
                + "popularClip: "+popularClip+", "
                + "playCount: "+playCount+", "
                + "likeitCount: "+likeitCount+", "
                + "stationNo: "+stationNo+", "
                + "stationName: "+stationName+", "
                + "homeNo: "+homeNo+", "
                + "stationId: "+stationId+", "
                + "stationDesc: "+stationDesc+", "
                + "logo: "+logo+", "
                + "bigBanner: "+bigBanner+", "
                + "promotionBanner: "+promotionBanner+", "
                + "bannerInfo: "+bannerInfo + ", "
                + "fanCount: "+fanCount
                + " }";
    }

}
