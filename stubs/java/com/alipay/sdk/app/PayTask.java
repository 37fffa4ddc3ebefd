/*
 * Stand-in for the Alipay SDK's PayTask (no registry serves it; billing is not rebuilt): every
 * payment answers unpaid, the user-cancelled status, unless test code sets paidForTests, when it
 * answers paid for the order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set only by test code. */
    public static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
