/*
 * Stand-in for the Alipay SDK's PayTask (no registry serves it; billing is not rebuilt): every
 * payment answers unpaid, the user-cancelled status, unless test code sets paidForTests, when it
 * answers paid for the order and first gives the order's notify_url Alipay's notice of the payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    /** Set only by test code. */
    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (paidForTests) {
            try {
                notify(orderInfo);
            } catch (Exception e) {
                return "resultStatus={6002};memo={网络连接出错};result={}";
            }
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    private static void notify(String orderInfo) throws Exception {
        String body = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                + "&total_fee=" + field(orderInfo, "total_fee");
        HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IllegalStateException("notify " + c.getResponseCode());
        }
    }

    private static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }
}
