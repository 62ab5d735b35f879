package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.ApiErrorHelper;

import org.json.JSONObject;

/**
 * Fetches a user's info: a negative id asks for the signed-in user's own (/2/user/info/), any
 * other id for that user's profile. Reports 1029 with the AccountData.UserInfo, or 1030 with the
 * error code in arg1: 105 when the session has expired, 18 for another refusal, else the network's
 * code (ApiErrorHelper).
 */
public class UserInfoThread extends JsonApiThread {
    public static final int MSG_USER_INFO = 1029;
    public static final int MSG_USER_INFO_ERROR = 1030;
    public static final int ERROR_SESSION_EXPIRED = 105;
    static final String PROFILE_URL = "https://api.example/2/user/profile/";

    private final Context context;
    private final long userId;
    private final Handler handler;

    public UserInfoThread(Context context, long userId, Handler handler) {
        super("UserInfoThread");
        this.context = context == null ? null : context.getApplicationContext();
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    public void run() {
        int error = ApiErrorHelper.ERROR_UNKNOWN;
        try {
            String resp = userId < 0 ? NetworkUtils.executeGet(20480, AccountManager.USER_INFO_URL)
                    : NetworkUtils.executeGet(20480, PROFILE_URL + "?user_id=" + userId);
            if (!TextUtils.isEmpty(resp)) {
                JSONObject json = new JSONObject(resp);
                JSONObject data = json.optJSONObject("data");
                if (isSuccess(json) && data != null) {
                    send(Message.obtain(handler, MSG_USER_INFO, AccountData.UserInfo.fromJson(data)));
                    return;
                }
                if (data != null && "session_expired".equals(data.optString("name"))) {
                    error = ERROR_SESSION_EXPIRED;
                }
            }
        } catch (Exception e) {
            error = ApiErrorHelper.getErrorCode(context, e);
        }
        Message msg = Message.obtain(handler, MSG_USER_INFO_ERROR);
        msg.arg1 = error;
        send(msg);
    }

    private void send(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
