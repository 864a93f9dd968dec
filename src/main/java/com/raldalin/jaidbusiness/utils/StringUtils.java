package com.raldalin.jaidbusiness.utils;

/**
 * Plain text checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when s is null or has no characters. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
