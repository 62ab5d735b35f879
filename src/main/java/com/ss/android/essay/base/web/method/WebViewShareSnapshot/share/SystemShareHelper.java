/*
 * Launches another app's activity directly by component name. shareText sends a plain-text
 * ACTION_SEND to a platform's share activity, and openApp starts the platform's main activity.
 * Both first call isInstalled; when the package is absent they show a toast built from the
 * platform's toastName and return false. The PLATFORM enum supplies package and activity names for
 * four targets. True from either method means startActivity was called, not that a share
 * completed.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 系统分享辅助器
 */
public class SystemShareHelper {

    public static ChangeQuickRedirect changeRedirect;

    /**
     * 分享文本
     *
     * @param context  Context
     * @param shareStr 分享文本
     * @param platform 平台
     * @return 是否成功执行分享
     */
    public static boolean shareText(Context context, String shareStr, PLATFORM platform) {
        boolean res = false;
        if (PatchProxy.isSupport(new Object[]{context, shareStr, platform}, null, changeRedirect, true, 1397, new Class[]{Context.class, String.class, PLATFORM.class}, Boolean.TYPE)) {
            res = (boolean) PatchProxy.accessDispatch(new Object[]{context, shareStr, platform}, null, changeRedirect, true, 1397, new Class[]{Context.class, String.class, PLATFORM.class}, Boolean.TYPE);
        } else if (context == null || TextUtils.isEmpty(shareStr) || platform == null) {
            res = false;
        } else if (!isInstalled(context, platform)) {
            FantasyToast.show(context, platform.toastName + "没有安装哦～");
            res = false;
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The explicit component skips the system chooser, so the intent goes straight to the
            // platform's share activity.
            intent.setComponent(new ComponentName(platform.packageName, platform.shareActivity));
            intent.setType("text/plain");
            // EXTRA_TEXT carries the share text; EXTRA_SUBJECT is a fixed string.
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, shareStr);
            context.startActivity(intent);
            res = true;
        }
        return res;
    }

    /**
     * 打开目标平台App
     *
     * @param context  Context
     * @param platform 平台
     * @return 是否成功执行
     */
    public static boolean openApp(Context context, PLATFORM platform) {
        boolean res = false;
        if (PatchProxy.isSupport(new Object[]{context, platform}, null, changeRedirect, true, 1398, new Class[]{Context.class, PLATFORM.class}, Boolean.TYPE)) {
            res = (boolean) PatchProxy.accessDispatch(new Object[]{context, platform}, null, changeRedirect, true, 1398, new Class[]{Context.class, PLATFORM.class}, Boolean.TYPE);
        } else if (context == null || platform == null) {
            res = false;
        } else if (!isInstalled(context, platform)) {
            FantasyToast.show(context, platform.toastName + "没有安装哦～");
            res = false;
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(platform.packageName, platform.mainActivity));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            res = true;
        }
        return res;
    }


	/* Private */

    private static boolean isInstalled(Context context, PLATFORM platform) {
        boolean res = true;
        if (PatchProxy.isSupport(new Object[]{context, platform}, null, changeRedirect, true, 1399, new Class[]{Context.class, PLATFORM.class}, Boolean.TYPE)) {
            res = (boolean) PatchProxy.accessDispatch(new Object[]{context, platform}, null, changeRedirect, true, 1399, new Class[]{Context.class, PLATFORM.class}, Boolean.TYPE);
        } else if (context == null || platform == null) {
            res = false;
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and the catch turns that into false.
                PackageInfo pi = pm.getPackageInfo(platform.packageName, 0);
                res = pi != null ? true : false;
            } catch (PackageManager.NameNotFoundException e) {
                res = false;
            }
        }
        return res;
    }

    /**
     * Four share targets. WeiXin and WxTimeline share toastName, package and main activity, and
     * differ only in share activity.
     */
    public enum PLATFORM {
        WeiXin("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.LauncherUI"),
        WxTimeline("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.tencent.mm.ui.LauncherUI"),
        QQ("QQ", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "com.tencent.mobileqq.activity.SplashActivity"),
        QZone("QQ空间", "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity", "com.tencent.sc.activity.SplashActivity");

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Prefixed to the not-installed toast.
         */
        String toastName;
        /**
         * Checked by isInstalled and used as the component package for both launches.
         */
        String packageName;
        /**
         * Component class that shareText targets.
         */
        String shareActivity;
        /**
         * Component class that openApp targets.
         */
        String mainActivity;

        PLATFORM(String toastName, String packageName, String shareActivity, String mainActivity) {
            this.toastName = toastName;
            this.packageName = packageName;
            this.shareActivity = shareActivity;
            this.mainActivity = mainActivity;
        }
    }
}
