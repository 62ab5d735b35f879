/*
 * A single lazily created instance holds the application context and a handler on the main looper.
 * requestData starts a ThreadPlus thread that runs collect, which builds one JSON object from the
 * emulator, GPS and telephony singletons. If collect throws anything, the error is logged and the
 * callback gets false with a null result. The callback runs on the main thread through the
 * handler.
 */
package com.bytedance.common.antifraud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.antifraud.functionlality.EmulatorDetector;
import com.bytedance.common.antifraud.functionlality.GpsInfoProvider;
import com.bytedance.common.antifraud.functionlality.TelephonyInfo;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;

import org.json.JSONObject;

/**
 * Gathers the device data that anti-fraud checks look at (emulator signs, GPS, SIM/telephony)
 * on a background thread and hands it to the callback on the main thread.
 */
public class AntiFraud {

    public interface Callback {
        void onResult(boolean success, JSONObject result);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AntiFraud sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AntiFraud(Context context) {
        // Only the first caller's context is ever used, since later getInstance calls return the
        // existing instance.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AntiFraud getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AntiFraud.class) {
                if (sInstance == null) {
                    sInstance = new AntiFraud(context);
                }
            }
        }
        return sInstance;
    }

    public void requestData(final Callback callback) {
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                boolean ok = false;
                try {
                    data = collect();
                    ok = true;
                } catch (Throwable t) {
                    Logger.w("AntiFraud", "collect failed: " + t);
                }
                // Final copies are needed for the inner Runnable that is posted to the main
                // thread.
                final boolean success = ok;
                final JSONObject result = data;
                // With a null callback the data is still collected, then dropped.
                if (callback != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, result);
                        }
                    });
                }
            }
        }, "AntiFraud", true).start();
    }

    JSONObject collect() throws Exception {
        JSONObject data = new JSONObject();
        // Any getter or put that throws abandons the whole object; a null value leaves its key
        // out, because JSONObject.put with null removes the name.
        data.put("emulator", EmulatorDetector.getInstance(mContext).buildEmulatorCode());
        data.put("gps", GpsInfoProvider.getInstance(mContext).getGpsInfo());
        TelephonyInfo telephony = TelephonyInfo.getInstance(mContext);
        data.put("imei", telephony.getImei());
        data.put("imsi", telephony.getImsi());
        data.put("sim_operator", telephony.getSimOperator());
        data.put("sim_state", telephony.getSimState());
        return data;
    }
}
