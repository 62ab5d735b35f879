/* Stand-in for the Alipay SDK's AuthTask (the Alipay SDK isn't served on Maven Central, and
 * authorising needs the Alipay app). It answers as the SDK does when the user leaves the Alipay
 * screen without authorising: result status 6001, no auth code. */
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public String auth(String authInfo, boolean showLoading) {
        return "resultStatus={6001};memo={Alipay is not available};result={}";
    }
}
