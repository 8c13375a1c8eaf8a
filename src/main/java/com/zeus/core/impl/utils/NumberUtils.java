package com.zeus.core.impl.utils;

public class NumberUtils {

    /**
     * True for a non-empty string of decimal digits, e.g. "18".
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("\\d+");
    }
}
