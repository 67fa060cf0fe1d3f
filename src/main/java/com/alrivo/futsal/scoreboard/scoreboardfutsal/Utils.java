/*
 * Reads and writes string values in the app's private "settings" SharedPreferences file, which
 * both setup screens share.
 */
package com.alrivo.futsal.scoreboard.scoreboardfutsal;

import android.content.Context;
import android.content.SharedPreferences;


public class Utils {

    public static String LoadKey(Context ctx, String key, String def){

        SharedPreferences settings = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        return settings.getString(key, def);
    }

    public static void SaveKey(Context ctx, String key, String val){

        SharedPreferences settings = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key,val);
        // apply() updates the in-memory preferences at once and writes to disk later, so LoadKey
        // sees the value immediately.
        editor.apply();

    }

}
