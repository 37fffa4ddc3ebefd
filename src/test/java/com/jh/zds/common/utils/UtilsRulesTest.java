/*
 * Checks the app's utility rules with plain JUnit and no Android runtime: lunar dates and
 * sexagenary year names, ID card validation, parsing of a payment result string, and form and
 * string helpers. Each test feeds fixed inputs and compares exact outputs, pinning down boundaries
 * such as leap months, bad check digits, years out of range and text that is not a whole number.
 */
package com.jh.zds.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UtilsRulesTest {

    @Test
    public void lunarDates() {
        // Months are 1-based: (2000, 2, 5) is 5 February 2000, lunar new year's day.
        assertEquals("正月初一", LunarCalendar.oneDayshort(2000, 2, 5));
        assertEquals("腊月初八", LunarCalendar.oneDayshort(2026, 1, 26));
        // new-year boundary: the 2025 lunar year's last month has 29 days
        assertEquals("腊月廿九", LunarCalendar.oneDayshort(2026, 2, 16));
        assertEquals("正月初一", LunarCalendar.oneDayshort(2026, 2, 17));
        // 2023 has a leap second month, 2025 a leap sixth month
        assertEquals("二月三十", LunarCalendar.oneDayshort(2023, 3, 21));
        assertEquals("闰二月初一", LunarCalendar.oneDayshort(2023, 3, 22));
        assertEquals("闰六月初一", LunarCalendar.oneDayshort(2025, 7, 25));
        assertEquals("七月初一", LunarCalendar.oneDayshort(2025, 8, 23));
        // A year before 1900 gives an empty string rather than an exception.
        assertEquals("", LunarCalendar.oneDayshort(1899, 12, 31));
    }

    @Test
    public void sexagenaryYears() {
        // The 60-year cycle names 1984 甲子; 2000 is 16 years on, stem 16 mod 10 = 6 (庚) and branch
        // 16 mod 12 = 4 (辰), and 2026 is 42 years on, giving 丙 and 午.
        assertEquals("甲子", LunarCalendar.cyclical(1984));
        assertEquals("庚辰", LunarCalendar.cyclical(2000));
        assertEquals("丙午", LunarCalendar.cyclical(2026));
    }

    @Test
    public void idCardChecks() {
        // An empty string means valid, and the final check character may be an upper or lower case
        // X.
        assertEquals("", IDCardValidateUtils.IDCardValidate("11010519491231002X"));
        assertEquals("", IDCardValidateUtils.IDCardValidate("11010519491231002x"));
        assertEquals("", IDCardValidateUtils.IDCardValidate("310115199003071239"));
        assertNotEquals("", IDCardValidateUtils.IDCardValidate("110105194912310021")); // wrong check digit
        assertNotEquals("", IDCardValidateUtils.IDCardValidate("110105194902300027")); // 30 February
        assertNotEquals("", IDCardValidateUtils.IDCardValidate("99010519491231002X")); // no such region
        assertNotEquals("", IDCardValidateUtils.IDCardValidate("1101051949123100")); // too short
        assertNotEquals("", IDCardValidateUtils.IDCardValidate("11010519491231A02X"));
    }

    @Test
    public void payResultParsing() {
        // Each value is taken from inside the braces after its key, and the result keeps its own
        // quotes, ampersand and semicolon.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\";x}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\";x", paid.getResult());
        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());
        // A null input gives an empty status rather than throwing.
        assertEquals("", new PayResult(null).getResultStatus());
    }

    @Test
    public void formRules() {
        // A mobile number needs 11 digits and an accepted second digit: 138 passes, 128 fails.
        assertTrue(StringUtil.checkMobile("13812345678"));
        assertFalse(StringUtil.checkMobile("12812345678"));
        assertFalse(StringUtil.checkMobile("1381234567"));
        assertTrue(StringUtil.isEmail("zhang.san@example.com.cn"));
        assertFalse(StringUtil.isEmail("zhang@example"));
        assertTrue(StringUtil.isUrl("http://127.0.0.1:8089/img/1.jpg"));
        assertFalse(StringUtil.isUrl("/storage/emulated/0/1.jpg"));
        // toInt trims spaces but gives 0 for text that is not a whole number.
        assertEquals(25, StringUtil.toInt(" 25 "));
        assertEquals(0, StringUtil.toInt("12.5"));

        Map<String, String> masters = new LinkedHashMap<String, String>();
        masters.put("7", "张大师");
        masters.put("9", "李大师");
        // testMapVoid yields the values and testMapkeyVoid the keys, in insertion order because
        // the map is a LinkedHashMap.
        assertEquals("张大师,李大师", StringUtil.listToString(StringUtil.testMapVoid(masters), ",", null));
        assertEquals("7,9", StringUtil.listToString(StringUtil.testMapkeyVoid(masters), ",", null));
        // The third argument wraps each item on both sides; null wraps nothing.
        assertEquals("'a'|'b'", StringUtil.listToString(Arrays.asList("a", "b"), "|", "'"));
    }
}
