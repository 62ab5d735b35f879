package com.ss.android.essay.base.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module.plugin.LogCloud;
import com.ss.android.newmedia.BaseAppData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application base of the app: it records the process it runs in and, in the main process,
 * runs the startup steps (StartupTask) on a background thread once onCreate has returned from
 * the framework. The helpers of this package (StartupTask, NetworkListener, ProcessKillTask ...)
 * are its callbacks.
 */
public abstract class BaseApplication extends Application {

    /** NetworkListener holds the first request back once; this lock and flag guard that. */
    final Object requestDelayLock = new Object();
    boolean requestDelayDone;

    private String mProcessName;

    /** Told before the process ends (ProcessKillTask then kills it). */
    public interface ExitListener {
        void onExit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // the plugin framework's reports (saveu's md5 check, installs) broadcast through it
        PluginApplication.setContext(this);
        onAttachBaseContext(base);
    }

    /** Runs as soon as the base context is attached, before onCreate. */
    public void onAttachBaseContext(Context context) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The app's hooks into the libraries: request params and the first-request delay,
        // night mode of the dialogs, and the plugin log packages for the crash reports.
        NetworkUtils.setRequestHook(new NetworkListener(this));
        AlertDialog.setThemeProvider(new NightModeChecker(this));
        LogCloud.getInstance().setCallback(new LogCloudCrashReporter(this));
        if (isMainProcess()) {
            Thread startup = new Thread(new StartupTask(this), "app-startup");
            startup.start();
        }
    }

    /** Starts the services that work in the background (the app log). */
    void initBackgroundServices() {
        if (this instanceof com.ss.android.common.AppContext) {
            AppLogProxy.getInstance().init(this, (com.ss.android.common.AppContext) this);
        }
        AppLogProxy.getInstance().start(this);
    }

    /** Reads the settings saved on the device into the app's data holder. */
    void loadLocalConfig() {
        appData().loadData(this);
    }

    /** The app's data holder, which the startup steps fill. */
    protected BaseAppData appData() {
        return BaseAppData.inst();
    }

    /** Sets up what the first screen does not need: the app's own request params of the log. */
    void initDelayedComponents() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_platform", "android");
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            params.put("version_code", String.valueOf(info.versionCode));
            if (info.versionName != null) {
                params.put("version_name", info.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under its own name: the version params are left out
        }
        EventTracker.getInstance().updateCommonParams(params, false);
    }

    /** The name of the process this instance runs in (the package name for the main process). */
    public String getCurProcessName() {
        if (mProcessName != null) {
            return mProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
            if (infos != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        mProcessName = name;
        return name;
    }

    /** True in the process named after the package (the UI process); the others run services. */
    public boolean isMainProcess() {
        String name = getCurProcessName();
        return name == null || name.equals(getPackageName());
    }
}
