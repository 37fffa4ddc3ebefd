package com.jh.zds.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Current time texts for the birthday fields and "how long ago" texts for server times ("yyyy-MM-dd HH:mm[:ss]" or epoch millis). */
public class TimeZoneUtil {
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /** Now as the date-time picker writes it: "yyyy-MM-dd HH". */
    public static String getNowTime() {
        return format("yyyy-MM-dd HH", new Date());
    }

    /** Today: "yyyy-MM-dd". */
    public static String getNowTimee() {
        return format("yyyy-MM-dd", new Date());
    }

    /** "刚刚", "5分钟前", "3小时前", else the full "yyyy-MM-dd HH:mm". */
    public static String TimeDifference(String time) {
        Date date = parse(time);
        if (date == null) {
            return StringUtil.FormatData(time);
        }
        String recent = recent(date);
        return recent != null ? recent : format("yyyy-MM-dd HH:mm", date);
    }

    /** As TimeDifference, then "2天前" up to 30 days, else "yyyy-MM-dd". */
    public static String TimeDifference_short(String time) {
        Date date = parse(time);
        if (date == null) {
            return StringUtil.FormatData(time);
        }
        String recent = recent(date);
        if (recent != null) {
            return recent;
        }
        long days = (System.currentTimeMillis() - date.getTime()) / DAY;
        return days <= 30 ? days + "天前" : format("yyyy-MM-dd", date);
    }

    private static String recent(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return null;
    }

    private static Date parse(String time) {
        if (StringUtil.isBlank(time)) {
            return null;
        }
        if (time.matches("\\d{10,}")) {
            return new Date(Long.parseLong(time));
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
