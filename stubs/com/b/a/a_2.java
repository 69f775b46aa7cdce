/*
 * Stand-in for the analytics ("ACE") SDK's device identity (not served by any registry). Under
 * the renamed name that network.AceClientManager uses: d() is the id this install reports, made
 * once and kept in the app's preferences.
 */
package com.b.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {
    private final SharedPreferences preferences;

    public a_2(String appId, Context context) {
        preferences = context.getSharedPreferences("ace_" + appId, Context.MODE_PRIVATE);
    }

    public String d() {
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
