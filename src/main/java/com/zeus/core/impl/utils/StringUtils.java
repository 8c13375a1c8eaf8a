package com.zeus.core.impl.utils;

public class StringUtils {

    /**
     * True when the array holds a string equal to s.
     */
    public static boolean contain(String[] arr, String s) {
        if (arr != null) {
            for (String item : arr) {
                if (item != null && item.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
