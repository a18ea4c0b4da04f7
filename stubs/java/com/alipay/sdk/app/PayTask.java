// Stand-in for the Alipay SDK's PayTask: a live payment service cannot be reached from this build, so every
// payment answers unpaid, in the SDK's "resultStatus={...};memo={...};result={...}" result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    // the SDK's status for "order payment failed"
    private static final String STATUS_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's pay (callers run it off the UI thread) and answers that the order was not paid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + STATUS_FAILED + "};memo={订单支付失败};result={}";
    }
}
