/*
 * Stores and serves ads in the tblAds table. Saving a placement's JSON response replaces all its
 * rows with one row per ad, each marked usable and numbered by position. Taking an ad reads the
 * usable row with the lowest ID for that placement and marks it used, so ads are handed out once
 * each in insertion order. Every method catches all exceptions, so callers see failures only as
 * nothing done or a null result.
 */
package com.linecorp.advertise.family.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.linecorp.advertise.family.ad.model.AdPlacement;
import com.linecorp.advertise.family.ad.model.AdState;
import com.linecorp.advertise.family.orm.mapping.CursorMapper;
import com.linecorp.advertise.family.storage.AdDatabase;
import com.linecorp.advertise.family.storage.model.AdItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDao {

    private SQLiteOpenHelper helper;

    public AdDao(AdDatabase advertiseDB) {
        assert advertiseDB != null;
        helper = advertiseDB.getHelper();
        assert helper != null;

    }

    /**
     * Doubling single quotes keeps the value inside the literal: O'Brien becomes 'O''Brien'.
     * String.valueOf turns a null into the text null, so the literal is 'null'.
     */
    private String quote(String val) {
        // escape single quotes so the value stays inside the SQL literal
        return "\'" + String.valueOf(val).replace("'", "''") + "\'";
    }

    public void saveAds(AdPlacement placement, String source, Long createdTime) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            assert db != null;
            assert placement != null;
            assert source != null;
            assert createdTime != null;

            if (db == null) {
                return;
            }

            String inventoryKey = placement.getPlacementId();

            // Old rows are removed first, so a new save replaces rather than appends. If the JSON
            // then fails to parse, the placement is left with no rows.
            deleteAds(inventoryKey);

            JSONObject sourceObj = new JSONObject(source);
            // optString and optLong give "" and 0 for missing keys, so a response without "rid" or
            // "t" still stores rows. cf is stored as its JSON text, or as an empty string when it
            // is absent or not an object.
            String rid = sourceObj.optString("rid");
            Long severCreatedTime = sourceObj.optLong("t");
            JSONObject cf = null;
            if (sourceObj.optJSONObject("cf") != null) {
                cf = sourceObj.optJSONObject("cf");
            }
            JSONArray advertises = sourceObj.optJSONArray("ads");
            // A missing or empty "ads" array stores nothing. Each ad becomes a row whose adTotal
            // is the array length and whose adOrder is 1-based: three ads give orders 1, 2 and 3,
            // each with total 3. A non-object entry makes the cast throw, which ends the loop and
            // keeps the rows already inserted.
            if (advertises != null && advertises.length() > 0) {
                for (int i = 0; i < advertises.length(); i++) {
                    JSONObject ad = (JSONObject) advertises.get(i);
                    String uaid = ad.optString("uaid");
                    ContentValues values = new ContentValues();
                    values.put("inventoryKey", inventoryKey);
                    values.put("rid", rid);
                    values.put("severCreatedTime", severCreatedTime);
                    values.put("adTotal", advertises.length());
                    values.put("adOrder", (i + 1));
                    values.put("uaid", uaid);
                    values.put("ad", ad.toString());
                    values.put("dbCreatedTime", createdTime);

                    if (cf != null) {
                        values.put("cf", cf.toString());
                    } else {
                        values.put("cf", "");
                    }
                    values.put("state", AdState.USABLE.getCode());

                    db.insert("tblAds", null, values);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns null when no usable row exists or any step throws.
     */
    public AdItem takeUsableAd(AdPlacement placement) {
        Cursor cursor = null;

        try {
            AdItem adInfo = null;
            SQLiteDatabase db = helper.getReadableDatabase();
            assert db != null;

            if (db == null) {
                return null;
            }

            String inventoryKey = placement.getPlacementId();

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("tblAds");

            String whereCause = "";
            whereCause += "inventoryKey=" + quote(inventoryKey);
            whereCause += " AND ";

            whereCause += "state=" + quote(AdState.USABLE.getCode());

            // Ordering by ID ascending with a limit of "1" picks the earliest inserted usable row,
            // which follows adOrder within one save.
            cursor = builder.query(db, null, whereCause, null, null, null, "ID ASC", "1");
            List<AdItem> list = CursorMapper.fromCursor(cursor, AdItem.class);
            if (list != null && list.size() > 0) {
                adInfo = list.get(0);
                // The state is also set on the returned object, so the caller sees it as used
                // without reading it again.
                adInfo.setState(AdState.USED.getCode());

                // The update matches by placement and uaid, so rows that share a uaid are all
                // marked used together.
                updateState(placement, adInfo.getUaid(), AdState.USED);
            }

            return adInfo;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    public void updateState(AdPlacement placement, String uaid, AdState state) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            assert db != null;
            if (db == null) {
                return;
            }

            String inventoryKey = placement.getPlacementId();

            ContentValues values = new ContentValues();
            values.put("state", state.getCode());

            StringBuilder where = new StringBuilder();
            where.append("inventoryKey=" + quote(inventoryKey));

            // A dirty placement drops the uaid filter, so every row for the inventory key gets the
            // new state. Otherwise only rows with that uaid change.
            if (!placement.isDirty()) {
                where.append(" AND uaid=" + quote(uaid));
            }

            db.update("tblAds", values, where.toString(), null);
        } catch (Exception e) {
        }
    }

    /**
     * Removes every row for the key, whatever its state.
     */
    public void deleteAds(String inventoryKey) {

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            assert db != null;

            if (db == null) {
                return;
            }

            String whereCause = "";
            whereCause += "inventoryKey=" + quote(inventoryKey);

            db.delete("tblAds", whereCause, null);
        } catch (Exception e) {
        }
    }
}
