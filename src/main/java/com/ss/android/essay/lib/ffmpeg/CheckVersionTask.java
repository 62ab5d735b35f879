package com.ss.android.essay.lib.ffmpeg;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * Asks the client file service, off the main thread, which version of the native media libraries
 * it serves ({@code data.version}); the answer goes to the handler as message 10 with the version
 * in arg1 (nothing when the service can't be asked).
 */
class CheckVersionTask extends AsyncTask<Void, Void, Integer> {
    static final String VERSION_URL = "https://files.example/neihan/service/client_file/v1/version/?file=nhmm_4_4_x_zip";
    private final Handler handler;

    CheckVersionTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            String body = NetworkUtils.executeGet(-1, VERSION_URL);
            if (body == null) {
                return null;
            }
            JSONObject data = new JSONObject(body).optJSONObject("data");
            return data == null || !data.has("version") ? null : data.getInt("version");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer version) {
        if (version != null) {
            Message msg = handler.obtainMessage(10);
            msg.arg1 = version;
            handler.sendMessage(msg);
        }
    }
}
