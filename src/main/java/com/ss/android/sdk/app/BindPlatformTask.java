package com.ss.android.sdk.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a bound platform (weixin, qzone_sns, sina_weibo ...) off the signed-in account. The
 * handler hears 1019 when it is off or 1020 when not, with the platform's name in obj and the
 * error code in arg1.
 */
public class BindPlatformTask extends AsyncTask<Void, Void, Integer> {
    static final String UNBIND_URL = "https://isub.example/2/auth/unbind/";

    private final Handler handler;
    private final String platform;

    public BindPlatformTask(Context context, Handler handler, String platform) {
        this.handler = handler;
        this.platform = platform;
    }

    /** Starts the unbind off the main thread. */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** 0 when the platform is off the account, else the server's (or 1 for no) answer code. */
    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("platform", platform));
            String answer = NetworkUtils.executePost(-1, UNBIND_URL, params);
            JSONObject json = new JSONObject(answer);
            return JsonApiThread.isSuccess(json) ? 0 : json.optInt("status_code", 1);
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(code == 0 ? 1019 : 1020, platform);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }
}
