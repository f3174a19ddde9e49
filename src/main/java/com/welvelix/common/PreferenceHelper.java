/*
 * Static typed get and put wrappers over one private SharedPreferences file, whose name defaults
 * to ThinkConfig and can be changed with setPrefsName. Each call reopens the file by the current
 * name, so setPrefsName must run before any read or write meant for the chosen file. Reads return
 * the caller's default when the key is absent or no preferences object comes back.
 */
package com.welvelix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper {
    private static String prefsName = "ThinkConfig";

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences s = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A key stored with a different type makes getInt throw ClassCastException instead of
        // returning the default.
        return s != null ? s.getInt(key, defaultValue) : defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences s = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return s != null ? s.getLong(key, defaultValue) : defaultValue;
    }

    private static Editor getEditor(Context context) {
        SharedPreferences s = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns null only when getSharedPreferences does, and the put methods treat that as
        // failure.
        return s == null ? null : s.edit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences s = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return s != null ? s.getString(key, defaultValue) : defaultValue;
    }

    public static void setPrefsName(String aPrefsName) {
        prefsName = aPrefsName;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences s = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return s != null ? s.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Each put writes a single key and commits synchronously; the boolean is commit's result, so
     * putInt(ctx, "k", 3) returns true only once the value has been persisted.
     */
    public static boolean putInt(Context context, String key, int value) {
        Editor e = getEditor(context);
        if (e != null) {
            e.putInt(key, value);
            if (e.commit()) {
                return true;
            }
        }
        return false;
    }

    public static boolean putLong(Context context, String key, long value) {
        Editor e = getEditor(context);
        if (e != null) {
            e.putLong(key, value);
            if (e.commit()) {
                return true;
            }
        }
        return false;
    }

    public static boolean putString(Context context, String key, String value) {
        Editor e = getEditor(context);
        if (e != null) {
            e.putString(key, value);
            if (e.commit()) {
                return true;
            }
        }
        return false;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        Editor e = getEditor(context);
        if (e != null) {
            e.putBoolean(key, value);
            if (e.commit()) {
                return true;
            }
        }
        return false;
    }
}
