package com.ss.android.newmedia.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;

/**
 * Fetches the file of hosts that downloads may come from (a JSON array of host names) and hands
 * its text to the handler as message 106, or 107 when it could not be had.
 */
public class DownloadWhiteListThread {
    public static final int MSG_OK = 106;
    public static final int MSG_ERROR = 107;

    private final Context mContext;
    private final Handler mHandler;
    private final String mUrl;

    public DownloadWhiteListThread(Context context, Handler handler, String url) {
        this.mContext = context;
        this.mHandler = handler;
        this.mUrl = url;
    }

    public void execute() {
        new Thread("download-white-list") {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(MSG_ERROR);
                try {
                    if (!TextUtils.isEmpty(mUrl)) {
                        String text = NetworkUtils.executeGet(204800, mUrl);
                        if (text != null && text.length() > 0) {
                            new JSONArray(text);
                            msg.what = MSG_OK;
                            msg.obj = text;
                        }
                    }
                } catch (Exception e) {
                    // stays MSG_ERROR
                }
                mHandler.sendMessage(msg);
            }
        }.start();
    }
}
