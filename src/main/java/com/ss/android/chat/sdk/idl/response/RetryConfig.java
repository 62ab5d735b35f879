/*
 * Holds retry settings parsed from a JSON string: a retry count, a text length and a timer that
 * starts at 30.
 */
package com.ss.android.chat.sdk.idl.response;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class RetryConfig {
    public static ChangeQuickRedirect patchRedirect;

    public JSONObject json;
    public int retryCount = 0;
    public int textLength = 0;
    public int timer = 30;

    public RetryConfig() {
    }

    public void parseJson(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, patchRedirect, false, 10447, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, patchRedirect, false, 10447, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Null or empty content clears json but leaves the numeric fields at their previous
        // values.
        if (TextUtils.isEmpty(content)) {
            this.json = null;
        } else {
            try {
                this.json = new JSONObject(content);
                // Each missing key reads as 0, so valid JSON without a timer key changes timer
                // from 30 to 0.
                this.retryCount = this.json.optInt("retry");
                this.textLength = this.json.optInt("text_length");
                this.timer = this.json.optInt("timer");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
