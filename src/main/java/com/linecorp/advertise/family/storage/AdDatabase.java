/*
 * Creates one AdDbOpenHelper from an Android Context and hands it out, so the AdDao and EventDao
 * built from the same instance share one helper and one SQLite database.
 */
package com.linecorp.advertise.family.storage;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.linecorp.advertise.family.storage.db.AdDbOpenHelper;

public class AdDatabase {

    private AdDbOpenHelper helper;

    public AdDatabase(Context context) {
        assert context != null;

        helper = new AdDbOpenHelper(context);
    }

    public SQLiteOpenHelper getHelper() {
        return helper;
    }
}
