package com.ss.android.sdk.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the user's gender on the server (the account keeps the gender the user picked). When a
 * handler is given it hears what (the last constructor argument) with arg1 1 when saved, 0 when
 * not, and obj the tag given.
 */
public class UpdateGenderTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final Handler handler;
    private final Object tag;
    private final int gender;
    private final int what;

    public UpdateGenderTask(Context context, Handler handler, Object tag, int gender, int what) {
        this.context = context == null ? null : context.getApplicationContext();
        this.handler = handler;
        this.tag = tag;
        this.gender = gender;
        this.what = what;
    }

    /** Starts the save off the main thread. */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("gender", String.valueOf(gender)));
            String answer = NetworkUtils.executePost(-1, PlatformBinder.UPDATE_USER_URL, params);
            return answer != null && JsonApiThread.isSuccess(new JSONObject(answer));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            AccountManager.getInstance().setGender(gender);
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, saved ? 1 : 0, 0, tag));
        }
    }
}
