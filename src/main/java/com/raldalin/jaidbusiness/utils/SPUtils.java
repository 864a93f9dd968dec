package com.raldalin.jaidbusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage of the app (login token under "key_token", login flag, ...), kept in the
 * SharedPreferences file "spUtils".
 */
public final class SPUtils {

    private static final String DEFAULT_NAME = "spUtils";
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The store of the running app (Android keeps one SharedPreferences per file). */
    public static SPUtils getInstance() {
        return new SPUtils(DEFAULT_NAME);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** The stored text, or "" when nothing is stored under the key. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
