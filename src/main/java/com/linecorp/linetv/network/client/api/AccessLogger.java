/*
 * Produces timestamps for access-log lines: the current time as a "dd/MMM/yyyy:HH:mm:ss Z" string
 * with US month names, and as epoch seconds.
 */
package com.linecorp.linetv.network.client.api;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AccessLogger {

    protected String formatAccessDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US);
        return formatter.format(Calendar.getInstance().getTime());
    }

    protected long currentUnixTime() {
        // Integer division truncates, so 5999 ms gives 5.
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    protected final void logLine(final String line) {
    }

}
