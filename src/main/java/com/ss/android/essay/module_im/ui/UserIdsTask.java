/*
 * Posts user ids to the account server's user-ids endpoint and reports the outcome to a Handler as
 * a Message. Callers set the public fields (handler, context, ids or singleId, useTestServer,
 * payload) before run is invoked. run blocks on the POST and builds the user_ids parameter through
 * buildUserIds. It then maps the JSON message field to a code in what and an error code in arg1,
 * and returns payload unchanged in obj.
 */
package com.ss.android.essay.module_im.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.params.HttpParam;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserIdsTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Handler handler;
    public long[] ids = null;
    public Context context;
    public long singleId = 0;
    public boolean useTestServer = false;
    public Object payload = null;

    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9251, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9251, new Class[0], Void.TYPE);
            return;
        }
        // These defaults also cover the exception path: what keeps 1006 and the catch replaces
        // only error. On a success response error keeps 18, because only what is changed there.
        int error = 18;
        int what = 1006;
        String result;
        JSONObject jSONObject;
        String message;
        try {
            String url = this.useTestServer ? AccountManager.URL_USER_IDS_TEST : AccountManager.URL_USER_IDS;
            List<HttpParam> nameValuePairs = new ArrayList();
            nameValuePairs.add(new HttpParam("user_ids", buildUserIds()));
            result = NetworkUtils.executePost(10240, url, nameValuePairs);
            if (StringUtils.isEmpty(result)) {
                what = 1006;
                error = 17;
            } else {
                jSONObject = new JSONObject(result);
                message = jSONObject.optString("message");
                if ("success".equals(message)) {
                    what = 1005;
                } else if ("error".equals(message)) {
                    what = 1006;
                    // An error message whose data.name is session_expired gets 105, and any other
                    // error message gets 18.
                    error = "session_expired".equals(jSONObject.optJSONObject("data").optString("name")) ? 105 : 18;
                } else {
                    what = 1006;
                    error = 17;
                }
            }
        } catch (Throwable e) {
            error = AppDownloadUtils.toErrorCode(this.context, e);
        }
        // obj hands payload back to the receiver unchanged, next to the outcome code in what and
        // the error code in arg1.
        Message msg = this.handler.obtainMessage(what);
        msg.arg1 = error;
        msg.obj = this.payload;
        this.handler.sendMessage(msg);
    }

    private String buildUserIds() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9252, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9252, new Class[0], String.class);
        } else if (this.singleId != 0) {
            return String.valueOf(this.singleId);
        } else {
            int size = this.ids.length;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    builder.append(',');
                }
                builder.append(this.ids[i]);
            }
            return builder.toString();
        }
    }
}
