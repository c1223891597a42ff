/*
 * Writes info and error messages to the Android log under one shared tag, joining the given parts
 * with single spaces so callers can pass fragments.
 */
package com.lantavan.utils;

import android.util.Log;

/**
 * Log helper: the parts of a message are joined with spaces.
 */
public class MLog {
    public static final String TAG = "LantaVan";

    public static void tlog(String... msgs) {
        Log.i(TAG, join(msgs));
    }

    public static void elog(String... msgs) {
        Log.e(TAG, join(msgs));
    }

    private static String join(String... msgs) {
        StringBuilder sb = new StringBuilder();
        for (String msg : msgs) {
            // A space goes before each part after the first, unless everything joined so far is
            // empty, so an empty first part adds no leading space.
            if (sb.length() > 0) sb.append(' ');
            sb.append(msg);
        }
        return sb.toString();
    }
}
