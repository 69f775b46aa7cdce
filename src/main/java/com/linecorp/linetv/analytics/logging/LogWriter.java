/*
 * Appends LogFileData rows to a CSV file in an LTV folder on external storage, with one file per
 * local date and device model. writeToCsv checks whether the file is new and writes the header row
 * only in that case. It then turns each record into a list of strings and hands it to writeLine,
 * which joins the values with a separator and an optional quote character. followCVSformat doubles
 * embedded double quotes. The static writeFirstTime flag is recomputed on each call before it is
 * read.
 */
package com.linecorp.linetv.analytics.logging;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogWriter {
    private static final String TAG = LogWriter.class.getSimpleName();

    private static final String FILENAME_DATE_FORMAT = "yyyy-MM-dd";
    private static final char CSV_DEFAULT_SEPARATOR = ',';

    /**
     * Set from the file's existence at the start of each writeToCsv call; true means the header
     * goes in first.
     */
    private static boolean writeFirstTime = false;

    public static void writeToCsv(List<LogFileData> logDatas) {

        BufferedWriter writer = null;
        // If mkdirs fails, opening the file below throws an IOException, which is caught and
        // printed.
        File file = new File(Environment.getExternalStorageDirectory() + "/LTV");

        if (!file.exists()) {
            Log.w(TAG, "Directory does not exist!");
            file.mkdirs();
        }

        File wfile = new File(Environment.getExternalStorageDirectory()
                + "/LTV/" + getLogCSVFileName());

        // A file that is neither present nor a directory counts as new, so the header is written
        // once per daily file.
        if (!wfile.exists() && !wfile.isDirectory()) {
            writeFirstTime = true;
        } else {
            writeFirstTime = false;
        }

        try {

            // Opened in append mode as UTF-8, so rows from later calls on the same day go to the
            // end of the same file.
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(wfile, true), "UTF-8"));

            if (writeFirstTime) {
                writeHeader(writer);
            }

            List<String> data = new ArrayList<String>();

            // Each record's row is written at the start of the next iteration and the last row
            // after the loop, so three records give three writeLine calls. An empty list still
            // gives one call with no values, which writes a bare newline.
            for (LogFileData logData : logDatas) {
                if (!data.isEmpty()) {
                    writeLine(writer, data);
                    data.clear();
                }
                data.add(logData.getDate());
                if (logData.getLocationAddress() != null) {
                    logData.getLocationAddress().replace(',', '.').replace('\n', ' ');
                    // Commas become periods and newlines become spaces so the address stays one
                    // field on one line; values are written unquoted, so this replacement is what
                    // keeps it in its column.
                    data.add(logData.getLocationAddress().replace(',', '.').replace('\n', ' '));
                } else
                    data.add("CANNOT FIND LOCATION");

                // Only commas are replaced here; a null ad type is added as null and written as an
                // empty field.
                if (logData.getAdType() != null) {
                    data.add(logData.getAdType().replace(',', '.'));
                } else
                    data.add(logData.getAdType());

                // The order of these four adds must match the last four column names in
                // writeHeader.
                data.add(logData.getContentType());
                data.add(logData.getNetworkType());
                data.add(logData.getPlayStartTime());
                data.add(logData.getAdInitialTime());
            }

            writeLine(writer, data);

            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the prefix string built from the three bytes below, then the seven column names. It
     * must run only on an empty file, because in append mode the prefix would otherwise land in
     * the middle of the file.
     */
    public static void writeHeader(final Writer w) {

        final String UTF8_BOM_2 = new String(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
        StringBuilder bom = new StringBuilder();
        bom.append(UTF8_BOM_2);

        final List<String> data = new ArrayList<String>();
        data.add("Date");
        data.add("Location Address");
        data.add("AD Type");
        data.add("ContentType");
        data.add("NetworkType");
        data.add("PlayStartTime");
        data.add("AdInitialTime");

        try {
            w.append(bom.toString());
            writeLine(w, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a comma and the space character, which writeLine treats as meaning no quoting.
     */
    public static void writeLine(final Writer w, final List<String> values)
            throws IOException {

        writeLine(w, values, CSV_DEFAULT_SEPARATOR, ' ');
    }

    public static void writeLine(final Writer w, final List<String> values,
                                 final char separators) throws IOException {
        writeLine(w, values, separators, ' ');
    }

    /**
     * Doubles each double quote, so say "hi" becomes say ""hi""; null passes through as null.
     */
    private static String followCVSformat(final String value) {

        if (value == null) {
            return null;
        }

        String result = value;
        if (result.contains("\"")) {
            result = result.replace("\"", "\"\"");
        }

        return result;

    }

    public static void writeLine(final Writer w, final List<String> values,
                                 final char separators, final char customQuote) throws IOException {
        boolean first = true;

        // A space separator is replaced with a comma, so a space can never be used as the
        // separator.
        char sep = separators;

        if (sep == ' ')
            sep = CSV_DEFAULT_SEPARATOR;

        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (!first) {
                sb.append(sep);
            }
            // With no quote character a null value adds nothing and leaves an empty field, so the
            // values a, null, b give a,,b. With a quote character, StringBuilder appends a null as
            // the text null between the quotes.
            if (customQuote == ' ') {
                if (value != null) {
                    sb.append(followCVSformat(value));
                }
            } else {
                sb.append(customQuote).append(followCVSformat(value))
                        .append(customQuote);
            }
            first = false;
        }
        // Each row ends with a single newline character, not CRLF.
        sb.append("\n");
        w.append(sb.toString());

    }

	/**
	 * Builds names of the form date in yyyy-MM-dd, a hyphen, the upper-cased Build.MODEL, then
	 * -ad-log.csv. The date comes from the current time in the default time zone, so a new file
	 * starts when the local date changes.
	 */
	private static String getLogCSVFileName() {
        Date now = new Date();
        return new SimpleDateFormat(FILENAME_DATE_FORMAT).format(now) + "-" + Build.MODEL.toUpperCase() + "-ad-log.csv";
    }
}
