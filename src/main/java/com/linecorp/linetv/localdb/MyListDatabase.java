/*
 * Defines the store for a saved clip list, with one table per given name, created with the column
 * layout below at schema version 5.
 */
package com.linecorp.linetv.localdb;

import java.util.Locale;

public class MyListDatabase extends ModelStore {

    private static final int VERSION = 5;

    /**
     * The lowercased name fills the first ModelStore argument, the slot the other stores fill with
     * their database name, so each list name gets its own store. Locale.ENGLISH keeps the
     * lowercasing independent of the device language. The unchanged name is used as the table name
     * in the CREATE statement.
     */
    public MyListDatabase(String tableName) {
        super(tableName.toLowerCase(Locale.ENGLISH),
                VERSION,
                tableName,
                String.format(Locale.US, "CREATE TABLE %s("
                        + "myListOrder INTEGER PRIMARY KEY, "
                        + "channelId TEXT, "
                        + "channelName TEXT, "
                        + "channelEmblem TEXT, "
                        + "clipNo INTEGER, "
                        + "clipTitle TEXT, "
                        + "clipSubtitle TEXT, "
                        + "clipDesc TEXT, "
                        + "playCount INTEGER, "
                        + "playTime INTEGER, "
                        + "thumbnailUrl TEXT, "
                        + "timeStamp INTEGER, "
                        + "episodeNo INTEGER, "
                        + "exclusive INTEGER, "
                        + "fullYn INTEGER, "
                        + "likeitPoint INTEGER, "
                        + "navigation TEXT, "
                        + "navigationTab TEXT, "
                        + "regDate TEXT, "
                        + "commentObjectId INTEGER, "
                        + "adultVideo INTEGER, "
                        + "lineMade INTEGER, "
                        + "musicUIExposure INTEGER"
                        + ")", tableName));
        // position and dirty start at zero and false for each new instance.
        this.tableName = tableName;
        position = 0;
        dirty = false;
    }

    private boolean dirty;
    private int position;
    private String tableName;
}
