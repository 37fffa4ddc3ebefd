/*
 * Validates a resident ID number step by step and returns the message of the first failed check,
 * so each later rule runs only if the earlier ones passed.
 */
package com.jh.zds.common.utils;

import java.util.Calendar;
import java.util.Locale;

/** Checks an 18-digit resident ID number (GB 11643): region, birth date and the ISO 7064 MOD 11-2 check digit. */
public class IDCardValidateUtils {
    private static final String PROVINCES = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** Returns "" when the number is valid, otherwise the reason to show. */
    public static String IDCardValidate(String id) {
        if (id == null || id.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        // Upper-casing lets a lowercase x pass as the final check character.
        id = id.toUpperCase(Locale.US);
        if (!id.matches("\\d{17}[\\dX]")) {
            return "身份证号码前17位应为数字，最后一位应为数字或X";
        }
        // The codes in PROVINCES are comma-separated, so a two-digit prefix matches only a listed
        // code, e.g. 11 passes and 10 fails.
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        int year = Integer.parseInt(id.substring(6, 10));
        Calendar birth = Calendar.getInstance();
        // Non-lenient mode makes getTimeInMillis throw for a month of 13 or 00, or a day such as
        // February 30, instead of rolling the date over.
        birth.setLenient(false);
        birth.clear();
        birth.set(year, Integer.parseInt(id.substring(10, 12)) - 1, Integer.parseInt(id.substring(12, 14)));
        try {
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return "身份证生日无效";
        }
        if (year < 1900 || birth.after(Calendar.getInstance())) {
            return "身份证生日不在有效范围";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // A remainder of 0 expects 1, a remainder of 2 expects X, and a remainder of 10 expects 2.
        if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return "身份证校验码错误，不是合法的身份证号码";
        }
        return "";
    }
}
