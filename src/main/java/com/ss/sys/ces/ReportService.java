/*
 * Background thread that repeatedly gathers device, identifier and environment data into JSON,
 * encodes it with SecurityNative.encode and POSTs it to reportUrl. getInstance gives one shared
 * object, and the first setParams call starts its thread. setReportUrl should therefore be called
 * first, or early reports go to an empty URL. run checks the network every five seconds and
 * reports when the stored time of the last report is at least thirty minutes old. reportAsync
 * sends a single report on a separate thread.
 */
package com.ss.sys.ces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ss.sys.ces.api.ReportCallback;
import com.ss.sys.ces.device.DeviceInfo;
import com.ss.sys.ces.env.NetworkUtils2;
import com.ss.sys.ces.net.ReportRequest;
import com.ss.sys.ces.util.Logger2;
import com.ss.sys.ces.util.Preferences;
import com.ss.sys.ces.util.ReportConfig;

import java.util.Calendar;

import org.json.JSONObject;

public class ReportService extends Thread implements ReportCallback {


    private String param1 = "";
    private String param2 = "";
    private static ReportConfig reporter = null;
    private boolean connected = true;
    private static ReportService mInstance = null;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the minimum gap shouldReport enforces.
     */
    private static long reportIntervalMillis = 30 * 60 * 1000;
    private long lastReportTime = 0;
    private Context appContext = null;
    private String reportUrl = "";

    public static ReportService getInstance(Context context) {
        // Locking on the class lets concurrent first calls create only one instance.
        synchronized (ReportService.class) {
            if (mInstance == null) {
                mInstance = new ReportService(context);
            }
        }
        return mInstance;
    }

    private ReportService(Context context) {
        super();
        // Prefers the application context so the long-lived singleton does not keep a
        // shorter-lived one; the given context is used if that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext.getApplicationContext();
    }

    @Override
    public void setReportUrl(String url) {
        reportUrl = url;
    }


    @Override
    public void setParams(String param11, String param21) {
        // Null or empty arguments keep the previous value, so a parameter cannot be cleared back
        // to "".
        if (!TextUtils.isEmpty(param11)) {
            param1 = param11;
        }
        if (!TextUtils.isEmpty(param21)) {
            param2 = param21;
        }
        // A Thread may be started only once; the isAlive check prevents a second start while run
        // is looping.
        if (!isAlive()) {
            start();
        }

    }

    public boolean isNetworkAvailable() {
        // True if any one of the three checks reports a connection.
        return NetworkUtils2.checkConnection(appContext) || NetworkUtils2.checkActiveNetwork(appContext) || NetworkUtils2.checkSystemNetwork();
    }

    @Override
    public byte[] encryptData(byte[] data) {
        return SecurityNative.encode(data);
    }

    @Override
    public void reportAsync(final String extra) {
        Thread reportThread = new Thread() {
            @Override
            public void run() {
                report(extra);
            }
        };
        reportThread.start();

    }

    /**
     * Returns false when there is no ConnectivityManager, no active network, a network that is not
     * connected, or any exception.
     */
    public boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public void report(String extra) {
        // The time is stored before the payload is built, so a failed build or send still delays
        // the next report by the full interval.
        Preferences.putLong(appContext, "last report", Calendar.getInstance().getTimeInMillis());

        String emulatorStr = SecurityNative.l();
        JSONObject hw = DeviceInfo.getDeviceJson(appContext);
        JSONObject id = DeviceInfo.getIdJson(appContext);

        try {
            JSONObject data = new JSONObject();
            data.put("p1", param1);
            data.put("p2", param2);
            data.put("pkg", appContext.getPackageName());
            data.put("fp", DeviceInfo.getFingerprint());
            data.put("hw", hw);
            data.put("id", id);
            // The native result must parse as a JSON object; otherwise the JSONException is caught
            // below and nothing is sent.
            data.put("emulator", new JSONObject(emulatorStr));
            data.put("env", NetworkUtils2.getEnv(appContext));
            data.put("extra", extra);
            String dataStr = data.toString();
            Logger2.log(dataStr);

            ReportRequest reportHttpPostRequest = new ReportRequest(appContext, reportUrl, reporter);
            // getBytes uses the platform default charset before the native encoding.
            reportHttpPostRequest.send("POST", SecurityNative.encode(dataStr.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With nothing stored, lastReportTime is 0 and the check passes; ten minutes after a report,
     * 600,000 < 1,800,000 gives false.
     */
    public boolean shouldReport() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        lastReportTime = Preferences.getLong(appContext, "last report", 0L);
        if (currentTime - lastReportTime < reportIntervalMillis) {
            return false;
        }
        return true;
    }

    @Override
    public void run() {

        // Makes the first connected iteration report whatever timestamp is stored.
        boolean fistReport = true;
        connected = isNetworkConnected();
        boolean connectedReport = false;
        while (true) {
            connected = isNetworkConnected();
            if (connected) {
                if (fistReport || shouldReport()) {
                    fistReport = false;
                    report("");
                } else if (!connectedReport && isNetworkAvailable()) {
                    connectedReport = true;
                    report("");
                }
            }
            try {
                // Interrupts are swallowed and the loop never exits, so the thread runs for the
                // life of the process.
                Thread.sleep(5000);
            } catch (InterruptedException e) {

            }
        }
    }


}
