/*
 * Sends plain text to, or opens, one of the messaging apps in PLATFORM by addressing its activity
 * through an explicit component name. Both entry points return silently on null or empty input and
 * show a toast with the app's display name when the package is not installed. Otherwise they start
 * the activity with FLAG_ACTIVITY_NEW_TASK, so a non-activity context works as well.
 */
package com.alvabex.feature.fantasy.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class SystemShareHelper {
    /**
     * The subject extra is fixed and the text goes in EXTRA_TEXT. The named share activity has to
     * exist in the installed app, because exceptions from startActivity reach the caller.
     */
    public static void shareText(Context context, String text, PLATFORM p) {
        if (context == null || TextUtils.isEmpty(text) || p == null) {
            return;
        }
        if (!isInstalled(context, p)) {
            FantasyToast.show(context, p.toastName + "没有安装哦～");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(p.packageName, p.shareActivity));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchApp(Context context, PLATFORM p) {
        if (context == null || p == null) {
            return;
        }
        if (!isInstalled(context, p)) {
            FantasyToast.show(context, p.toastName + "没有安装哦～");
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(p.packageName, p.mainActivity));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A package counts as installed when the package manager finds its name; NameNotFoundException
     * maps to false.
     */
    private static boolean isInstalled(Context context, PLATFORM p) {
        if (context == null || p == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(p.packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Constructor arguments are the display name, package, share activity and launch activity, in
     * that order. WeiXin and WxTimeline share the package and launch activity and differ only in
     * the share activity.
     */
    public enum PLATFORM {
        WeiXin("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.LauncherUI"),
        WxTimeline("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.tencent.mm.ui.LauncherUI"),
        QQ("QQ", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "com.tencent.mobileqq.activity.SplashActivity"),
        QZone("QQ空间", "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity", "com.tencent.sc.activity.SplashActivity"),
        ;

        String packageName;
        String shareActivity;
        String mainActivity;
        String toastName;

        PLATFORM(String toastName, String packageName, String shareActivity, String mainActivity) {
            this.toastName = toastName;
            this.packageName = packageName;
            this.shareActivity = shareActivity;
            this.mainActivity = mainActivity;
        }
    }
}
