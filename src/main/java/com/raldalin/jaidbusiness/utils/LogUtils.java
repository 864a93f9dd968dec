package com.raldalin.jaidbusiness.utils;

import android.util.Log;

/**
 * Writes debug output to the Android log under one tag. Long texts (whole server replies) are
 * written in pieces, since the log cuts single entries at about 4000 characters.
 */
public final class LogUtils {

    private static final String TAG = "jaidbusiness";
    private static final int MAX_LEN = 3000;

    private LogUtils() {
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object... contents) {
        String msg = join(contents);
        if (msg.length() <= MAX_LEN) {
            Log.println(priority, TAG, msg);
            return;
        }
        for (int start = 0; start < msg.length(); start += MAX_LEN) {
            Log.println(priority, TAG, msg.substring(start, Math.min(msg.length(), start + MAX_LEN)));
        }
    }

    private static String join(Object... contents) {
        if (contents == null) {
            return "null";
        }
        if (contents.length == 1) {
            return String.valueOf(contents[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(contents[i]);
        }
        return sb.toString();
    }
}
