/*
 * Reports one user operation on a content group to the account service's user-operation endpoint
 * and tells a handler how it went. run checks the user id, group id and operation type, checks
 * connectivity, then sends a GET with those three values as query parameters and reads the JSON
 * reply. The outcome becomes message 10 on success or 11 otherwise, with an error code in arg1.
 */
package com.ss.android.essay.base.feed.action;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;

public class ActionReportThread extends JsonCommonParams {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context appContext;
    private final long groupId;
    private WeakHandler handler;
    private final String operationType;
    private final long userId;

    /**
     * Only the application context is kept, so the worker does not hold on to the caller's
     * context.
     */
    public ActionReportThread(Context context, WeakHandler handler, String type, long groupId, long userId) {
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.operationType = type;
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    public void run() {
        // Default error code. It stays 18 when an id is not positive or the type is empty, because
        // that branch sends no request.
        int errorCode = 18;
        // When a patch is registered for this method, the call is handed to it and the body below
        // is skipped.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4183, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4183, new Class[0], Void.TYPE);
            return;
        }
        boolean success = false;
        try {
            if (this.userId > 0 && this.groupId > 0 && !TextUtils.isEmpty(this.operationType)) {
                // Code 12 marks that no network was available, and no request is made.
                if (!NetworkUtils.isNetworkAvailable(this.appContext)) {
                    errorCode = 12;
                } else {
                    UrlBuilder builder = new UrlBuilder(AccountManager.USER_OPERATION_URL);
                    builder.addParam("user_id", this.userId);
                    builder.addParam("operation_type", this.operationType);
                    builder.addParam("group_id", this.groupId);
                    String response = NetworkUtils.executeGet(20480, builder.build());
                    if (TextUtils.isEmpty(response)) {
                        errorCode = 17;
                    } else {
                        JSONObject json = new JSONObject(response);
                        // Success needs both the API-level success check and a data.status of 0.
                        // An empty body, a failed API check or a non-zero status each set 17.
                        if (isApiSuccess(json)) {
                            JSONObject data = json.optJSONObject("data");
                            if (data.optInt("status") == 0) {
                                success = true;
                            } else {
                                errorCode = 17;
                            }
                        } else {
                            errorCode = 17;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Any exception, including malformed JSON or a missing data object, is turned into an
            // error code by the download utility, and success stays false.
            errorCode = AppDownloadUtils.toErrorCode(this.appContext, th);
        }
        // With a null handler the result is dropped. On success arg1 still carries the initial 18.
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(success ? 10 : 11);
            msg.arg1 = errorCode;
            this.handler.sendMessage(msg);
        }
    }
}
