/*
 * Runs on its own thread: run calls send, turns any exception into a failure, and posts the result
 * only when mNotify is set and a handler exists. Because send stops at the first rejected key,
 * keys sent before it stay sent even when the result is MSG_ERROR.
 */
package com.ss.android.newmedia.task;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends the user's changed settings (a JSON object of key and value) to the user-settings
 * endpoint, one key at a time, and tells the handler 10005 when all were taken, else 10006.
 */
public class SettingsSendTask extends Thread {
    public static final int MSG_OK = 10005;
    public static final int MSG_ERROR = 10006;
    public static final String UPDATE_SETTING_URL = "https://api.example/user/update_setting/v1/";

    private final Context mContext;
    private final Handler mHandler;
    private final String mSettingsJson;
    private final boolean mNotify;

    public SettingsSendTask(Context context, Handler handler, String settingsJson, boolean notify) {
        super("settings-send");
        this.mContext = context;
        this.mHandler = handler;
        this.mSettingsJson = settingsJson;
        this.mNotify = notify;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            ok = send();
        } catch (Exception e) {
            ok = false;
        }
        if (mNotify && mHandler != null) {
            mHandler.sendEmptyMessage(ok ? MSG_OK : MSG_ERROR);
        }
    }

    /**
     * An empty object such as {} makes no request and returns true, so the handler gets MSG_OK.
     */
    boolean send() throws Exception {
        // A settings string that is not a JSON object throws here, before any request is made.
        JSONObject settings = new JSONObject(mSettingsJson);
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("key", key));
            // The value goes out as its string form, e.g. true becomes "true" and a nested object
            // becomes its JSON text.
            params.add(new BasicNameValuePair("value", String.valueOf(settings.opt(key))));
            String resp = NetworkUtils.executePost(4096, UPDATE_SETTING_URL, params);
            // A body that is not JSON throws here, and run reports that as MSG_ERROR just like a
            // rejected key.
            if (resp == null || !"success".equals(new JSONObject(resp).optString("message"))) {
                return false;
            }
        }
        return true;
    }
}
