/*
 * Base class for the API requestors: it holds fixed parameter values used when building statistics
 * requests, two helpers that read the current clock in different formats, and one shared Jackson
 * mapper from which readers for specific target classes are built.
 */
package com.linecorp.linetv.network.client.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ApiRequestor {
    public static final String LOG_URL_POSTFIX = "_URL";

    protected static final String LINE_TV_INOUT = "in";
    protected static final String LINE_TV_SERVICE_TYPE = "2";
    protected static final String LINE_TV_SERVICE_ID = "2010";
    protected static final String LINE_TV_LIVE_SERVICE_ID = "12030";
    protected static final String LINE_TV_OS = "android_tv";
    protected static final String LINE_TV_LOG_VERSION = "1";
    protected static final String LINE_TV_PLAYER_TYPE = "second_screen";
    protected static final String LINE_TV_P2P = "0";
    protected static final String FIELD_INOUT = "inout";

    private static final ObjectMapper sObjectMapper = new ObjectMapper();

    protected final void showToast(final String msg) {
    }

    protected String getCurrentTime() {
        // Locale.US keeps the month abbreviation in English whatever the device language is, and
        // the trailing Z appends the numeric zone offset.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String currentTime = formatter.format(calendar.getTime());

        return currentTime;
    }

    protected long getLiveCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Integer division truncates to whole seconds since the epoch, so 1,700,000,000,999 ms
        // becomes 1,700,000,000.
        long currentTime = calendar.getTimeInMillis() / 1000;
        return currentTime;
    }

    public static ObjectReader getObjectReader(Class clazz) {
        // Every reader comes from the single static mapper and skips JSON properties that the
        // target class lacks instead of failing on them.
        return sObjectMapper.reader(clazz).without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

}
