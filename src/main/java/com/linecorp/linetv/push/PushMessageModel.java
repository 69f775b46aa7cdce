/*
 * Parses a push payload, given as a JSON string, into the public fields of one model instance and
 * reports whether the result is usable. parseContent hands the text to parseJson, which streams
 * tokens with a Jackson parser and matches each top-level key to a field. It converts numeric
 * strings and codes into ints and enums, and skips unknown values, including nested objects or
 * arrays, through parseValue, parseObject and parseArray. After the token loop, a version above
 * the supported scheme replaces urlScheme, and the result is false when no urlScheme remains.
 * Fields absent from the payload keep whatever value the instance already held.
 */
package com.linecorp.linetv.push;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.common.event.DebugLogger;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.StringUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PushMessageModel {
    private static final String LOG_TAG = "i";

    /**
     * Each constant carries the short code that the payload's pushType field uses; toString
     * returns that code and parseJson compares against it, so changing a code changes which
     * payload strings match.
     */
    public enum PushType {
        NORMAL_PUSH("np"),
        CHANNEL_PUSH("cp"),
        SILENT_PUSH("sp"),
        LIVE_PUSH("lp");

        private final String code;

        PushType(String code) {
            this.code = code;
        }

        public String toString() {
            return code;
        }
    }

    /**
     * Chosen from the numeric string in the button field: 1 and 2 map to the two watch options,
     * while 0, any other number, or text that is not a number all map to NONE.
     */
    public enum ButtonType {
        NONE,
        WATCH_NOW,
        WATCH_NOW_AND_LATER,
    }

    /**
     * Chosen from the numeric string in notiType: 0 to 3 map in declaration order, and any other
     * number or unparsable text falls back to SILENT.
     */
    public enum NotiType {
        SILENT,
        SOUND,
        VIBRATE,
        SOUND_VIBRATE,
    }

    /**
     * Each field stays at its Java default (0 or null) until parseJson sees the matching key with
     * a string value; a reused instance keeps values from an earlier parse.
     */
    public int msgNo;
    public int version;
    public String title;
    public String content;
    public String thumbUrl;
    public String urlScheme;
    public int clipNo;
    public ButtonType button;
    public PushType pushType;
    public NotiType notiType;
    /**
     * Read in GMT+9 from the pattern year-month-day hour:minute:second; stays unchanged when the
     * key is missing, empty or does not match the pattern.
     */
    public Date liveEndDate;

    /**
     * Returns true only when the JSON was read without an I/O error, any version present held a
     * valid number, and a non-empty urlScheme ended up set.
     */
    public boolean parseContent(String jsonString) {
        return parseJson(jsonString);
    }

    @Override
    public String toString() {
        return "{ msgNo: " + msgNo + ", version: " + version + ", title: " + title + ", content: " + content + ", thumbUrl: " + thumbUrl + ", urlScheme: " + urlScheme + ", clipNo: " + clipNo + ", button: " + button + ", pushType: " + pushType + ", notiType: " + notiType + ", liveEndDate: " + liveEndDate + " }";
    }

    //
    // 아래 포멧대로 넘어온다
    //{
    //  "msgNo" : "19",
    //  "version" : "1",
    //  "title" : "국내최초 이것",
    //  "content" : "국내최초 이것",
    //  "urlScheme": "market://details?id=com.kakao.talk"
    //}
    private boolean parseJson(String json) {
        try {
            JsonFactory jsonFactory = new JsonFactory();
            // 객체로 만들어 줄 message 스트링을 대입해준다.
            JsonParser jp = jsonFactory.createParser(json);

            // Anything other than a top-level object skips the loop, so no field is set; the
            // urlScheme check below then decides the result from what the instance already held.
            if (jp.nextToken() == JsonToken.START_OBJECT) {
                // 종료가 아닌, 다음 토큰이 있으면 순환
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldname = jp.getCurrentName();

                    if (TextUtils.isEmpty(fieldname)) {
                        continue;
                    }

                    if ("msgNo".equals(fieldname)) {
                        // Every known key expects a JSON string: a value such as "19" is parsed,
                        // but a bare number 19 is consumed and ignored, leaving msgNo unchanged.
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            try {
                                msgNo = Integer.parseInt(jp.getText());
                            } catch (NumberFormatException e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }
                        }

                    } else if ("version".equals(fieldname)) {
                        // Unlike msgNo and clipNo, a non-numeric version aborts the whole parse
                        // with false, because the version decides below whether urlScheme is kept.
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            try {
                                version = Integer.parseInt(jp.getText());
                            } catch (NumberFormatException e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                                return false;
                            }
                        }

                    } else if ("title".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            title = jp.getText();
                        }
                    } else if ("content".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            content = jp.getText();
                        }
                    } else if ("thumbUrl".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            thumbUrl = jp.getText();
                        }
                    } else if ("urlScheme".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            urlScheme = jp.getText();
                        }
                    } else if ("clipNo".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            try {
                                clipNo = Integer.parseInt(jp.getText());
                            } catch (NumberFormatException e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }
                        }
                    } else if ("button".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            // Starts at 0 so an unparsable value lands on NONE: "2" gives
                            // WATCH_NOW_AND_LATER, while "x" is logged and gives NONE.
                            int buttonInt = 0;
                            try {
                                buttonInt = Integer.parseInt(jp.getText());
                            } catch (NumberFormatException e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }

                            switch (buttonInt) {
                                case 1:
                                    button = ButtonType.WATCH_NOW;
                                    break;
                                case 2:
                                    button = ButtonType.WATCH_NOW_AND_LATER;
                                    break;
                                case 0:
                                default:
                                    button = ButtonType.NONE;
                                    break;
                            }
                        }
                    } else if ("pushType".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            String pushTypeString = jp.getText();

                            // Any unrecognised code, such as "zz", becomes SILENT_PUSH instead of
                            // leaving pushType null.
                            if (pushTypeString != null) {
                                if (pushTypeString.equals(PushType.CHANNEL_PUSH.toString())) {
                                    pushType = PushType.CHANNEL_PUSH;
                                } else if (pushTypeString.equals(PushType.NORMAL_PUSH.toString())) {
                                    pushType = PushType.NORMAL_PUSH;
                                } else if (pushTypeString.equals(PushType.SILENT_PUSH.toString())) {
                                    pushType = PushType.SILENT_PUSH;
                                } else if (pushTypeString.equals(PushType.LIVE_PUSH.toString())) {
                                    pushType = PushType.LIVE_PUSH;
                                } else {
                                    pushType = PushType.SILENT_PUSH;
                                }
                            }
                        }
                    } else if ("notiType".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            // Same fallback as button: "3" gives SOUND_VIBRATE, while "9" and
                            // "abc" both give SILENT.
                            int notiTypeInt = 0;
                            try {
                                notiTypeInt = Integer.parseInt(jp.getText());
                            } catch (NumberFormatException e) {
                                LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                            }

                            switch (notiTypeInt) {
                                case 0:
                                    notiType = NotiType.SILENT;
                                    break;
                                case 1:
                                    notiType = NotiType.SOUND;
                                    break;
                                case 2:
                                    notiType = NotiType.VIBRATE;
                                    break;
                                case 3:
                                    notiType = NotiType.SOUND_VIBRATE;
                                    break;
                                default:
                                    notiType = NotiType.SILENT;
                                    break;
                            }
                        }
                    } else if ("liveEndDate".equals(fieldname)) {
                        if (jp.nextToken() == JsonToken.VALUE_STRING) {
                            String liveEndDateString = jp.getText();

                            if (StringUtil.isNotEmpty(liveEndDateString)) {
                                // A new formatter is built for each parse because SimpleDateFormat
                                // keeps mutable state; the zone must be set before parsing, or the
                                // device's own zone would shift the resulting instant.
                                SimpleDateFormat serverTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                //서버에서 보내주는 epg의 타임 포멧은 KST타임이기 때문에.
                                serverTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));

                                try {
                                    // Text that does not match the pattern throws a
                                    // ParseException, which is logged and leaves liveEndDate at
                                    // its previous value.
                                    liveEndDate = serverTimeFormat.parse(liveEndDateString);
                                } catch (Exception e) {
                                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                                }
                            }
                        }
                    } else {
                        // An unknown key is consumed together with its whole value, nested
                        // containers included, so the loop resumes at the next top-level key.
                        parseValue(jp);
                    }
                }
            }

            jp.close();

            final int SCHEME_VERSION = 1;
            // Example: version "2" exceeds 1, so any urlScheme the payload carried is replaced by
            // a market link built from this app's own package name; version "1", or no version at
            // all, keeps the payload's urlScheme.
            if (version > SCHEME_VERSION) {
                urlScheme = "market://details?id=" + AppConfig.packageName;
            }

            // A payload without urlScheme, or with an empty one, is rejected even if every other
            // field parsed.
            if (TextUtils.isEmpty(urlScheme)) {
                return false;
            }

        } catch (IOException e) {
            // An I/O error from the parser is logged three ways and the parse reports failure;
            // fields set before the error remain set.
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            LineLog.error(LOG_TAG, "PushMessageModel.parseContent - IOException", e);
            DebugLogger.INSTANCE.log("PushMessageModel.parseContent - IOException");
            return false;
        }
        return true;
    }

    // 알 수 없는 필드의 값은 중첩된 객체나 배열까지 건너뛴다
    private void parseValue(JsonParser jp) throws IOException {
        // Reads the value token that follows a field name: a scalar needs no further work, while
        // an opening brace or bracket is consumed up to its matching close.
        JsonToken currentToken = jp.nextToken();
        if (currentToken == JsonToken.START_OBJECT) {
            parseObject(jp);
        } else if (currentToken == JsonToken.START_ARRAY) {
            parseArray(jp);
        }
    }

    /**
     * Entered just after START_OBJECT; each step reads a field name, then parseValue consumes that
     * field's value, so the loop ends on the matching END_OBJECT.
     */
    private void parseObject(JsonParser jp) throws IOException {
        if (jp != null) {
            // 종료가 아닌, 다음 토큰이 있으면 순환
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                parseValue(jp);
            }
        }
    }

    /**
     * Entered just after START_ARRAY; nextToken consumes scalar elements itself and nested
     * containers recurse, so the loop ends on the matching END_ARRAY.
     */
    private void parseArray(JsonParser jp) throws IOException {
        if (jp != null) {
            JsonToken elementToken;
            while ((elementToken = jp.nextToken()) != JsonToken.END_ARRAY) {
                if (elementToken == JsonToken.START_OBJECT) {
                    parseObject(jp);
                } else if (elementToken == JsonToken.START_ARRAY) {
                    parseArray(jp);
                }
            }
        }
    }
}
