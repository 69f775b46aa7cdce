/*
 * Models one station read from JSON: counts, name, id, logo and home number, plus a tab that
 * parsing never sets. It also serves as a selectable list item. equals compares only the six
 * parsed fields. The nested Builder makes an instance holding just a home number and a tab, with
 * every other field left at its default.
 */
package com.linecorp.linetv.channel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.common.ui.item.card.ListItems;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;

public class StationInfo extends JsonModel implements ListItems.SelectableItem {

    public int clipCount;
    public String stationName;
    public int homeNo;
    public int channelCount;
    public String stationId;
    public String stationLogo;

    /**
     * Defaults to HOME and changes only through the Builder or direct assignment; parse ignores it
     * and equals does not compare it.
     */
    public Tab tab = Tab.HOME;

    @Override
    public void parse(JsonParser parser) throws IOException {
        if( parser == null ) {
            return;
        }

        // loop until token equal to "}"
        while (parser.nextToken() != JsonToken.END_OBJECT) {

            final String fieldname = parser.getCurrentName();
            // Skips nameless tokens, such as a leading START_OBJECT.
            if(TextUtils.isEmpty(fieldname)==true){
                continue;
            }

            // move to next
            JsonToken token = parser.nextToken();

            // int
            if("clipCount".equals(fieldname)){
                // Counts sent as strings or fractions are not stored and stay 0.
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.clipCount = parser.getIntValue();
                    continue;
                }
            }

            // string
            if("stationName".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    // A non-string stationName, such as 5, falls through to parseValue and leaves
                    // the field null.
                    this.stationName = parser.getText();
                    continue;
                }
            }else if("homeNo".equals(fieldname)){
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.homeNo = parser.getIntValue();
                    continue;
                }
            }else if("channelCount".equals(fieldname)){
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.channelCount = parser.getIntValue();
                    continue;
                }
            }

            if("stationId".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.stationId = parser.getText();
                    continue;
                }
            }else if("stationLogo".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.stationLogo = parser.getText();
                    continue;
                }
            }

            // Reached for unknown keys and for known keys with an unexpected value type.
            parseValue(parser, token);
        }
    }

    @Override
    public String toString() {
        // tab is left out of the printed text.
        return "{ clipCount: "+clipCount+", "
                + "stationName: "+stationName+", "
                + "homeNo: "+homeNo+", "
                + "channelCount: "+channelCount+", "
                + "stationId: "+stationId+", "
                + "stationLogo: "+stationLogo
                + " }";
    }

    @Override
    public boolean equals( Object other ) {
        // instanceof is false for null and for other types, so both cases return false here.
        if (other == null || !(other instanceof StationInfo)) {
            return false;
        }

        StationInfo target = (StationInfo)other;

        // TextUtils.equals treats two nulls as equal. So two Builder-made instances with the same
        // homeNo compare equal whatever their tab, for example homeNo 3 with HOME and homeNo 3
        // with VIDEOS.
        if (
                TextUtils.equals(stationName,target.stationName)
                        && TextUtils.equals(stationId, target.stationId)
                        && homeNo == target.homeNo
                        && TextUtils.equals(stationLogo, target.stationLogo)
                        && clipCount == target.clipCount
                        && channelCount == target.channelCount

                ) {
            return true;
        }

        return false;
    }

    /**
     * Creates a StationInfo without JSON. homeNo starts at 0 and tab at HOME when the setters are
     * not called; each setter returns this so calls chain.
     */
    public static class Builder {
        private int homeNo = 0;
        private Tab tab = Tab.HOME;

        public Builder() {

        }

        public Builder setHomeNo( int homeNo ) {
            this.homeNo = homeNo;
            return this;
        }

        public Builder setTab( Tab tab ) {
            this.tab = tab;
            return this;
        }
        /**
         * Each call returns a new instance; every field besides homeNo and tab stays 0 or null.
         */
        public StationInfo build() {
            StationInfo info = new StationInfo();
            info.homeNo = homeNo;
            info.tab = tab;
            return info;
        }
    }
}
