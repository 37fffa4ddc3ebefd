package com.jh.zds.common.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StringUtil {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** A text from the server for display: null becomes "". */
    public static String FormatData(String s) {
        return s == null ? "" : s;
    }

    /** A poster's name for display: a blank name shows as "匿名". */
    public static String FormatByName(String name) {
        return isBlank(name) ? "匿名" : name;
    }

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.trim().matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.trim().matches("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /** A remote address (already uploaded), as opposed to a local file path. */
    public static boolean isUrl(String s) {
        return s != null && s.toLowerCase(Locale.US).matches("https?://.+");
    }

    /** The whole number in the text; 0 when it is not one. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The map's values, in the order testMapkeyVoid gives the keys. */
    public static List<String> testMapVoid(Map<String, String> map) {
        return new ArrayList<String>(map.values());
    }

    public static List<String> testMapkeyVoid(Map<String, String> map) {
        return new ArrayList<String>(map.keySet());
    }

    /** The items joined with separator, each wrapped in quote when quote is not null. */
    public static String listToString(List<String> list, String separator, String quote) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(quote == null ? list.get(i) : quote + list.get(i) + quote);
        }
        return sb.toString();
    }

    /** e.g. "2026年01月15日". */
    public static String getDateString3(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
    }

    /** e.g. "周四". */
    public static String getWeekOfDate_s(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
