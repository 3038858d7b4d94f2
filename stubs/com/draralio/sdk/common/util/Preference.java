/*
 * Keeps strings in the preferences of YLInit's application, so it needs init first.
 */
package com.draralio.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draralio.sdk.YLInit;

/**
 * Stand-in for the short-video SDK's key-value store, kept in the application's preferences.
 */
public class Preference {

    private static final Preference INSTANCE = new Preference();

    public static Preference instance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return YLInit.getApplication().getSharedPreferences("yl_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
