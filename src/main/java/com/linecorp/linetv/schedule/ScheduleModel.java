/*
 * Reads one scheduled live show from JSON: channel name, thumbnail, title, number, status, counts
 * and start and end times. It also serves as the model for an alarm list item. Counts arrive as
 * strings and are converted to int, dates are read as fixed GMT+9 times, and unreadable values are
 * logged rather than thrown.
 */
package com.linecorp.linetv.schedule;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.card.ClipListAlarmItem;
import com.linecorp.linetv.model.JsonModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleModel extends JsonModel implements ClipListAlarmItem.ClipListAlarmModel {
    /**
     * A single formatter, shared by every instance, reads times in a fixed GMT+9 zone. A text time
     * of 12:00:00 therefore becomes a Date at 03:00:00 UTC.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+9"));
    }
    
    public String channelName;
    public String thumbnailUrl;
    public int playCount;
    public String title;
    public int liveNo;
    public LiveStatus liveStatus;
    public int likeitCount;
    public Date liveStartDate;
    public Date liveEndDate;

    /**
     * Not read from JSON and not printed by toString; it starts false.
     */
    public boolean selected = false;
    
    @Override
    public void parse(JsonParser parser) throws IOException {
        if(parser==null){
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
            
            // string
            if("thumbnailUrl".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.thumbnailUrl = parser.getText();
                }
            }else if("playCount".equals(fieldname)){
                // playCount must arrive as a JSON string. "1200" parses to 1200, while "1,200" or
                // a value past the int range throws and stores 0; a JSON number here is not stored
                // at all.
                if(token==JsonToken.VALUE_STRING){
                    try {
                        this.playCount = Integer.parseInt(parser.getText());
                    } catch ( Exception e ) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                        this.playCount = 0;
                    }
                }
            }else if("title".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.title = parser.getText();
                }
            }

            // int
            if("liveNo".equals(fieldname)){
                // Unlike the other branches this one continues, so an integer liveNo is the only
                // value that skips parseValue.
                if(token==JsonToken.VALUE_NUMBER_INT){
                    this.liveNo = parser.getIntValue();
                    continue;
                }
            }

            if( "liveStatus".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    this.liveStatus = LiveStatus.parse(parser.getText());
                }
            }

            if( "likeitCount".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    // Same rules as playCount: "35" gives 35, and unparseable text is logged and
                    // stored as 0.
                    try {
                        this.likeitCount = Integer.parseInt(parser.getText());
                    } catch ( Exception e ) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                        this.likeitCount = 0;
                    }
                }
            }else if( "liveStartDate".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    try {
                        // Text that cannot be read with the yyyy-MM-dd HH:mm:ss pattern throws
                        // ParseException, which is logged and leaves liveStartDate unchanged, null
                        // on a new object.
                        this.liveStartDate = ScheduleModel.DATE_FORMAT.parse(parser.getText());
                    } catch ( Exception e ) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    }
                }
            }else if( "liveEndDate".equals(fieldname)){
                if(token==JsonToken.VALUE_STRING){
                    try {
                        // Same handling as liveStartDate, so liveEndDate can be null while
                        // liveStartDate is set.
                        this.liveEndDate = ScheduleModel.DATE_FORMAT.parse(parser.getText());
                    } catch ( Exception e ) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                    }
                }
            }else if( "channelName".equals(fieldname)){
                if (token == JsonToken.VALUE_STRING) {
                    this.channelName = parser.getText();
                }
            }

            // Reached for every value except an integer liveNo, including values already stored
            // above, because those branches do not continue.
            parseValue(parser, token);
        }
    }


    @Override
    public String toString() {
        // selected is left out of the printed text.
        return "ScheduleModel{" +
                "channelName='" + channelName + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", playCount=" + playCount +
                ", title='" + title + '\'' +
                ", liveNo=" + liveNo +
                ", liveStatus=" + liveStatus +
                ", likeitCount=" + likeitCount +
                ", liveStartDate=" + liveStartDate +
                ", liveEndDate=" + liveEndDate +
                '}';
    }
}
