/*
 * Wraps one boolean in a private SharedPreferences file. It is read with a default of true, so a
 * fresh install counts as a first run until the value is written.
 */
package com.example.status.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-run state. isWelcome() stays true until the Language screen calls
 * setWelcome(false) after a language has been chosen.
 */
public class PrefManager {

    private static final String PREF_NAME = "welcome";
    private static final String IS_WELCOME = "isWelcome";
    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isWelcome() {
        return pref.getBoolean(IS_WELCOME, true);
    }

    public void setWelcome(boolean isWelcome) {
        // apply() writes to disk asynchronously, but the next isWelcome() sees the new value at
        // once.
        pref.edit().putBoolean(IS_WELCOME, isWelcome).apply();
    }
}
