package com.ss.android.newmedia.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * Fetches the app settings from the settings endpoint in the background and hands them to the
 * handler: message 10008 with a {@link Result}, or 10009 when the request or its answer failed.
 * With loadDefault the server is asked for its default settings ("default=1").
 */
public class SettingsLoadThread {
    public static final int MSG_OK = 10008;
    public static final int MSG_ERROR = 10009;
    public static final String SETTINGS_URL = "https://api.example/service/settings/v2/";

    private final Context mContext;
    private final Handler mHandler;
    private final boolean mLoadDefault;

    /** The settings of one answer: the server settings object and the app settings object. */
    public static class Result {
        public boolean isDefaultSetting;
        public JSONObject settingData;
        public JSONObject appSettingData;
        public JSONObject launchLogSetting;
    }

    public SettingsLoadThread(Context context, Handler handler, boolean loadDefault) {
        this.mContext = context;
        this.mHandler = handler;
        this.mLoadDefault = loadDefault;
    }

    public void execute() {
        new Thread("settings-load") {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(MSG_ERROR);
                try {
                    Result result = load();
                    if (result != null) {
                        msg.what = MSG_OK;
                        msg.obj = result;
                    }
                } catch (Exception e) {
                    // stays MSG_ERROR
                }
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /** One request; null when the answer is not a success. */
    Result load() throws Exception {
        String url = SETTINGS_URL + (mLoadDefault ? "?default=1" : "");
        String resp = NetworkUtils.executeGet(102400, url);
        if (resp == null || resp.length() == 0) {
            return null;
        }
        JSONObject json = new JSONObject(resp);
        JSONObject data = json.optJSONObject("data");
        if (!"success".equals(json.optString("message")) || data == null) {
            return null;
        }
        Result result = new Result();
        result.isDefaultSetting = mLoadDefault;
        JSONObject settings = data.optJSONObject("settings");
        JSONObject app = data.optJSONObject("app");
        result.settingData = settings != null ? settings : data;
        result.appSettingData = app != null ? app : data;
        result.launchLogSetting = data.optJSONObject("launch_log_setting");
        return result;
    }
}
