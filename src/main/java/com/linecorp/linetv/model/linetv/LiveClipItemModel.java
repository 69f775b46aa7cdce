/*
 * Holds one live clip entry read from a JSON object and can turn it into a ClipModel. loadJson
 * reads tokens up to the object's END_OBJECT. It stores each known field only when its JSON type
 * matches, and passes every other field to ignoreUnknownField. toClip then copies most of these
 * fields into a new ClipModel for code that works with ordinary clips.
 */
package com.linecorp.linetv.model.linetv;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.model.common.JsonModel;

import java.io.IOException;

public class LiveClipItemModel extends JsonModel {
    private static final String JSON_PLAY_TIME = "playTime";
    private static final String JSON_THUMBNAIL_URL = "thumbnailUrl";
    private static final String JSON_TITLE = "title";
    private static final String JSON_PLAY_COUNT = "playCount";
    private static final String JSON_START_DATE = "startDate";
    private static final String JSON_CLIP_NO = "clipNo";
    private static final String JSON_DISPLAY_PLAY_TIME = "displayPlayTime";
    private static final String JSON_LIKE_IT_POINT = "likeitPoint";

    public int playTime;
    public String thumbnailUrl;
    public String title;
    public int playCount;
    public String startDate;
    public int clipNo;
    public String displayPlayTime;
    /**
     * Read with getLongValue, unlike the int fields, so a value above Integer.MAX_VALUE still
     * fits.
     */
    public long likeitPoint;

    public LiveClipItemModel() {
    }

    /**
     * loadJson stops at the first END_OBJECT it meets, so the parser must sit where the next
     * tokens are this object's fields.
     */
    public LiveClipItemModel(JsonParser jp) throws IOException {
        this();
        loadJson(jp);
    }

    @Override
    public void loadJson(JsonParser parser) throws IOException {
        if (parser != null) {
            // Each pass takes the field name, then nextToken moves onto its value. Tokens without
            // a name, such as START_OBJECT, are passed over by the isEmpty check.
            while( parser.nextToken() != JsonToken.END_OBJECT ) {

                String fieldName = parser.getCurrentName();
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                JsonToken token = parser.nextToken();
                // Fields match by name and then by token type. For example, "playTime": 125 sets
                // playTime to 125, but "playTime": "125" falls through to ignoreUnknownField and
                // playTime keeps its value.
                if (JSON_PLAY_TIME.equals(fieldName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        playTime = parser.getIntValue();
                        continue;
                    }
                } else if (JSON_THUMBNAIL_URL.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        thumbnailUrl = parser.getText();
                        continue;
                    }
                } else if (JSON_TITLE.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        title = parser.getText();
                        continue;
                    }
                } else if (JSON_PLAY_COUNT.equals(fieldName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        playCount = parser.getIntValue();
                        continue;
                    }
                } else if (JSON_START_DATE.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        startDate = parser.getText();
                        continue;
                    }
                } else if (JSON_DISPLAY_PLAY_TIME.equals(fieldName)) {
                    if (token == JsonToken.VALUE_STRING) {
                        displayPlayTime = parser.getText();
                        continue;
                    }
                } else if (JSON_CLIP_NO.equals(fieldName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        clipNo = parser.getIntValue();
                        continue;
                    }
                } else if (JSON_LIKE_IT_POINT.equals(fieldName)) {
                    if (token == JsonToken.VALUE_NUMBER_INT) {
                        likeitPoint = parser.getLongValue();
                        continue;
                    }
                }

                // Reached for names not listed above and for listed names whose value type does
                // not match.
                ignoreUnknownField(parser, token); 
            }
        }
    }

    @Override
    public String toString() {
        return "{ playTime: " + playTime
                + ", thumbnailUrl: " + thumbnailUrl
                + ", title: " + title
                + ", playCount: " + playCount
                + ", startDate: " + startDate
                + ", clipNo: " + clipNo
                + ", displayPlayTime: " + displayPlayTime
                + ", likeitPoint: " + likeitPoint
                + " }";
    }

    /**
     * list내의 LiveClipItemModel 객체를 ClipModel로 변환합니다.
     */
    public ClipModel toClip(){
        // The copy renames title to clipTitle and startDate to liveStartDate, leaves
        // displayPlayTime out, and sets the PLAYLIST tab.
        ClipModel clipItemModel = new ClipModel();
        clipItemModel.clipNo = this.clipNo;
        clipItemModel.thumbnailUrl = this.thumbnailUrl;
        clipItemModel.clipTitle = this.title;
        clipItemModel.likeitPoint = this.likeitPoint;
        clipItemModel.playTime = this.playTime;
        clipItemModel.playCount = this.playCount;
        clipItemModel.liveStartDate = this.startDate;
        clipItemModel.navigationTab = NavigationTabType.PLAYLIST;
        return clipItemModel;
    }
}
