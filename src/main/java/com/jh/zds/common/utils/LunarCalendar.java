/*
 * Converts a Gregorian date to its lunar month and day by counting the days since the lunar new
 * year of 1900, then subtracting whole lunar years and then months, whose lengths the helpers read
 * from LUNAR_INFO bits. cyclical names a year by arithmetic alone.
 */
package com.jh.zds.common.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar calendar for 1900-2100 from the public lunar year table. Each entry, one per
 * lunar year from 1900: bits 15..4 say whether months 1..12 have 30 days, bits 3..0 give the
 * leap month (0 = none), bit 16 says whether the leap month has 30 days.
 */
public class LunarCalendar {
    /**
     * Indexed by year minus 1900, so the 201 entries cover 1900 to 2100, and every helper needs a
     * year in that range.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a4d0, 0x0d150, 0x0f252, // 2090
            0x0d520}; // 2100
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "腊"};
    private static final String[] TENS = {"初", "十", "廿"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** Lunar month and day of a Gregorian date (month 1..12), e.g. "腊月初八", "闰二月初一"; "" outside 1900-2100. */
    public static String oneDayshort(int y, int m, int d) {
        // Both dates become whole days since 1970 in UTC, which has no daylight saving, so the
        // difference is an exact day count; offset 0 is the lunar new year of 1900.
        long offset = epochDay(y, m, d) - epochDay(1900, 1, 31); // 1900-01-31 is 正月初一 of 1900
        if (offset < 0) {
            return "";
        }
        int year = 1900;
        // Each pass removes one whole lunar year; the year <= 2100 test comes first, so yearDays
        // is never called past the table.
        for (; year <= 2100 && offset >= yearDays(year); year++) {
            offset -= yearDays(year);
        }
        if (year > 2100) {
            return "";
        }
        int leap = LUNAR_INFO[year - 1900] & 0xf;
        boolean isLeap = false;
        int month = 1;
        for (; month <= 12; month++) {
            if (offset < monthDays(year, month)) {
                break;
            }
            offset -= monthDays(year, month);
            // The leap month comes right after the regular month of the same number. With leap 2,
            // for example, an offset that is past 正月 and 二月 but still below leapDays lands in 闰二月.
            if (month == leap) {
                if (offset < leapDays(year)) {
                    isLeap = true;
                    break;
                }
                offset -= leapDays(year);
            }
        }
        // offset is now 0-based within the month, e.g. offset 0 on 1900-01-31 gives 正月初一.
        int day = (int) offset + 1;
        // Days 10, 20 and 30 are spelled out because the general form would give 十十 and 廿十, and
        // TENS has no index 3. Otherwise day 8 gives 初八, 15 gives 十五 and 21 gives 廿一.
        String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : TENS[day / 10] + DIGITS[day % 10];
        return (isLeap ? "闰" : "") + MONTHS[month - 1] + "月" + dayText;
    }

    /** The sexagenary (干支) name of a year, e.g. 2026 -> "丙午". */
    public static String cyclical(int y) {
        // Year 4 starts the cycle at 甲子, and the +60 keeps the index non-negative for years below
        // 4. For example, 2026 gives 42, which picks GAN[2] and ZHI[6].
        int i = ((y - 4) % 60 + 60) % 60;
        return GAN[i % 10] + ZHI[i % 12];
    }

    private static int yearDays(int y) {
        // 348 is twelve months of 29 days; the loop adds one for each of bits 15 down to 4 that is
        // set, the same bits monthDays tests for months 1 to 12.
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[y - 1900] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(y);
    }

    private static int leapDays(int y) {
        if ((LUNAR_INFO[y - 1900] & 0xf) == 0) {
            return 0;
        }
        return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int y, int m) {
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static long epochDay(int y, int m, int d) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(y, m - 1, d);
        return c.getTimeInMillis() / 86400000L;
    }
}
