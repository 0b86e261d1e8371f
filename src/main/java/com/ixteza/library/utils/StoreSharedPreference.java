package com.ixteza.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over the store's SharedPreferences. init must run before the first get or put.
 */
public class StoreSharedPreference {
    private static final String PREFERENCE_NAME = "store_preference";
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sPreferences.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sPreferences.edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return sPreferences.getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        sPreferences.edit().putFloat(key, value).apply();
    }
}
