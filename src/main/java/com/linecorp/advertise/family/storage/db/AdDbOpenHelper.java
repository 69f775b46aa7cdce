/*
 * Defines the SQLite schema shared by the ad and event stores: database "advertiseDB" at schema
 * version 1. tblAds holds one row per stored ad, and tblSendEvent holds tracking URLs with a
 * creation time. Each table gets an index on the column its DAO filters or sorts by.
 */
package com.linecorp.advertise.family.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDbOpenHelper extends SQLiteOpenHelper {

    public AdDbOpenHelper(Context context) {
        // A version above the one stored on the device triggers onUpgrade, which wipes all stored
        // ads and events.
        super(context, "advertiseDB", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onUpgrade reuse this method. On a fresh database these drops do
        // nothing.
        db.execSQL("drop table if exists tblAds");
        db.execSQL("drop table if exists tblSendEvent");

        db.execSQL("CREATE TABLE tblAds(ID INTEGER PRIMARY KEY AUTOINCREMENT,inventoryKey TEXT NOT NULL,rid TEXT NOT NULL,severCreatedTime LONG NOT NULL,adTotal INTEGER NOT NULL,adOrder INTEGER NOT NULL,uaid TEXT NOT NULL,ad TEXT NOT NULL,dbCreatedTime LONG NOT NULL,cf TEXT,state TEXT)");
        db.execSQL("CREATE INDEX tblAds_inventoryKey ON tblAds (inventoryKey);");
        db.execSQL("CREATE TABLE tblSendEvent(ID INTEGER PRIMARY KEY AUTOINCREMENT,createdTime LONG NOT NULL,trackingUrl TEXT)");
        db.execSQL("CREATE INDEX tblSendEvent_createdTime ON tblSendEvent (createdTime);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drops and recreates all tables
        onCreate(db);
    }
}
