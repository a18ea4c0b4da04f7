// Stand-in for the Alipay SDK's PayTask: a live payment service cannot be reached from this build, so every
// payment answers unpaid, in the SDK's "resultStatus={...};memo={...};result={...}" result format. Only a
// test's own call (payForTest) puts a pay service behind it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.function.Predicate;

public class PayTask {
    // the SDK's status for "order payment failed"
    private static final String STATUS_FAILED = "4000";
    // the SDK's status for "order paid"
    private static final String STATUS_PAID = "9000";

    /** Set by a test only: pays an order and says whether it was taken; null (nobody pays) in every run. */
    private static Predicate<String> payService;

    public PayTask(Activity activity) {
    }

    /** For tests: the pay service that the next payments go to (null: none, every payment unpaid again). */
    public static void payForTest(Predicate<String> service) {
        payService = service;
    }

    /** Blocks like the SDK's pay (callers run it off the UI thread) and answers whether the order was paid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Predicate<String> service = payService;
        if (service != null && service.test(orderInfo)) return "resultStatus={" + STATUS_PAID + "};memo={};result={}";
        return "resultStatus={" + STATUS_FAILED + "};memo={订单支付失败};result={}";
    }
}
