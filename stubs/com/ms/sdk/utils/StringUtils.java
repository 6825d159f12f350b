// Stand-in for the MS SDK core's string helper.
package com.ms.sdk.utils;

public class StringUtils {
    public static String getVaildString(String s) {
        return s == null ? "" : s;
    }
}
