/*
 * Stand-in for the nUtils library's StringUtils (no registry serves it): blank checks.
 */
package com.nUtils.Utils;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
