package com.ss.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/** Package, process and intent helpers of the downloads (apps that ads and pages offer). */
public class DownloadFileUtils {
    private static volatile String sCurProcessName;

    /** The name of the process this code runs in. */
    public static String getCurProcessName(Context context) {
        String name = sCurProcessName;
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        int pid = Process.myPid();
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == pid) {
                            sCurProcessName = info.processName;
                            return info.processName;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String line = r.readLine();
            if (line != null) {
                line = line.trim().replace("\u0000", "");
                if (!line.isEmpty() && context != null && line.startsWith(context.getPackageName())) {
                    sCurProcessName = line;
                    return line;
                }
            }
        } catch (Exception ignored) {
        }
        if (context != null) {
            // no process list: the application's own process
            return context.getApplicationInfo().processName != null
                    ? context.getApplicationInfo().processName : context.getPackageName();
        }
        return null;
    }

    /** Whether this code runs in the process of the given name. */
    public static boolean isInProcess(Context context, String processName) {
        String cur = getCurProcessName(context);
        return cur != null && cur.equals(processName);
    }

    /** Whether this code runs in the app's main process (named as the package). */
    public static boolean isMainProcess(Context context) {
        return context != null && isInProcess(context, context.getPackageName());
    }

    public static boolean isMiui() {
        String m = Build.MANUFACTURER;
        return m != null && m.toLowerCase().contains("xiaomi");
    }

    /** Whether the system's own notification style is the better one on this device (not on MIUI). */
    public static boolean prefersSysNotificationStyle() {
        return !isMiui();
    }

    public static boolean isFileExists(Context context, String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalledApp(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    private static PackageInfo archiveInfo(Context context, String apkPath) {
        if (context == null || !isFileExists(context, apkPath)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the apk file holds the given package. */
    public static boolean isApkFileOfPackage(Context context, String apkPath, String packageName) {
        PackageInfo info = archiveInfo(context, apkPath);
        return info != null && info.packageName != null && info.packageName.equals(packageName);
    }

    /** Whether the app in the apk file is installed, in its version or a newer one. */
    @SuppressWarnings("deprecation")
    public static boolean isApkInstalled(Context context, String apkPath) {
        PackageInfo apk = archiveInfo(context, apkPath);
        if (apk == null) {
            return false;
        }
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(apk.packageName, 0);
            return installed != null && installed.versionCode >= apk.versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDownloadedApkInstalled(Context context, String apkPath) {
        return isApkInstalled(context, apkPath);
    }

    /** Whether the app in the apk file is installed and can be opened. */
    public static boolean canOpen(Context context, String apkPath) {
        PackageInfo apk = archiveInfo(context, apkPath);
        return apk != null && isApkInstalled(context, apkPath) && getLaunchIntent(context, apk.packageName) != null;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the app that handles the scheme url (e.g. "app://open"); false when none does. */
    public static boolean openApp(Context context, String schemeUrl) {
        if (context == null || TextUtils.isEmpty(schemeUrl)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
        if (!isIntentAvailable(context, intent)) {
            return false;
        }
        return startActivitySafely(context, intent);
    }

    /** Whether the package's process is the one in front. */
    public static boolean isAppForeground(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (packageName.equals(info.processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** Asks the launcher to pin a shortcut that opens the package's launch screen. */
    public static void addShortcut(Activity activity, String packageName) {
        Intent launch = getLaunchIntent(activity, packageName);
        if (activity == null || launch == null) {
            return;
        }
        try {
            ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
            if (sm == null || !sm.isRequestPinShortcutSupported()) {
                return;
            }
            launch.setAction(Intent.ACTION_MAIN);
            PackageManager pm = activity.getPackageManager();
            CharSequence label = pm.getApplicationInfo(packageName, 0).loadLabel(pm);
            ShortcutInfo info = new ShortcutInfo.Builder(activity, packageName + ".launch")
                    .setShortLabel(label)
                    .setIcon(Icon.createWithBitmap(toBitmap(pm.getApplicationIcon(packageName))))
                    .setIntent(launch)
                    .build();
            sm.requestPinShortcut(info, null);
        } catch (Exception ignored) {
        }
    }

    private static Bitmap toBitmap(Drawable d) {
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }
}
