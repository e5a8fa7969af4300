/*
 * Reads and writes strings in one private SharedPreferences file, looked up from CommonUtils'
 * context on each call, so setContext must run first.
 */
package cn.evvonex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's "evvonex" preferences.
 */
public class SPUtils {

    private static final String SP_NAME = "evvonex";

    private static SharedPreferences sp() {
        return CommonUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSPString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putSPString(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        sp().edit().putString(key, value).apply();
    }
}
