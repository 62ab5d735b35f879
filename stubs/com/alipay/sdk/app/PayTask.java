/* Stand-in for the Alipay SDK's PayTask (the Alipay SDK isn't served on Maven Central, and paying
 * needs the Alipay app). It answers as the SDK does when the user leaves the Alipay screen without
 * paying: result status 6001, nothing paid. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={Alipay is not available};result={}";
    }
}
