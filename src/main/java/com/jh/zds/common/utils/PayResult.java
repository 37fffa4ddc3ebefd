/*
 * Reads the resultStatus and result values out of the payment client's answer string.
 */
package com.jh.zds.common.utils;

/** The Alipay client's answer "resultStatus={9000};memo={...};result={...}". */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        resultStatus = value(rawResult, "resultStatus");
        result = value(rawResult, "result");
    }

    private static String value(String raw, String key) {
        if (raw == null) {
            return "";
        }
        // The leading ";" lets the first key match the same pattern as later keys. The "={" suffix
        // keeps "result" from matching inside "resultStatus".
        String s = ";" + raw;
        int start = s.indexOf(";" + key + "={");
        if (start < 0) {
            return "";
        }
        // Skips ";", the key, "=" and "{". For ";resultStatus={9000};" start is 0+12+3=15, the "9"
        // of 9000.
        start += key.length() + 3;
        int end = s.indexOf("};", start);
        if (end < 0) {
            // The last key has no ";" after its "}", so the final "}" ends it.
            end = s.lastIndexOf('}');
        }
        return end < start ? "" : s.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
