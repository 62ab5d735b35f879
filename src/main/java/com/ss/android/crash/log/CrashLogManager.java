package com.ss.android.crash.log;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Keeps a log of the app's Java crashes: once initialised, an uncaught exception is written with
 * the common parameters of the install to the files folder "crash_logs" (one file per crash),
 * then handed to the handler that was there before. Native crashes are not caught in this build
 * (no native crash library).
 */
public class CrashLogManager {
    private static CrashLogManager sInstance;
    private final Context mContext;
    private volatile boolean mInited;

    /** The parameters (device, install, version ...) written with each crash. */
    public interface CommonParamsProvider {
        Map<String, Object> getCommonParams();
    }

    private CrashLogManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CrashLogManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CrashLogManager(context);
        }
        return sInstance;
    }

    /**
     * Starts catching crashes (once). debug keeps the crash from being written; javaCrash turns
     * Java crash logging on; nativeCrash has no effect here.
     */
    public synchronized void init(final CommonParamsProvider provider, boolean debug, boolean javaCrash,
                                  boolean nativeCrash) {
        if (mInited || debug || !javaCrash) {
            return;
        }
        mInited = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                write(provider, thread, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    void write(CommonParamsProvider provider, Thread thread, Throwable error) {
        try {
            JSONObject log = new JSONObject();
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            log.put("thread", thread != null ? thread.getName() : "");
            log.put("time", System.currentTimeMillis());
            log.put("stack", trace.toString());
            Map<String, Object> params = provider != null ? provider.getCommonParams() : null;
            if (params != null) {
                log.put("params", new JSONObject(params));
            }
            File dir = new File(mContext.getFilesDir(), "crash_logs");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".json"))) {
                out.write(log.toString().getBytes("UTF-8"));
            }
        } catch (Throwable t) {
            // nothing more can be done while crashing
        }
    }
}
