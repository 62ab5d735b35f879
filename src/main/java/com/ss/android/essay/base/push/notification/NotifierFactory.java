/*
 * Picks the PushTask implementation for one incoming push. create checks, in order: whether the
 * app has a usable current activity and a showToken of zero or below, whether isOppoWindowAllowed
 * passes, whether the system notification style is preferred, and finally the requested pushStyle.
 * The content string is parsed as a URI, and its host decides whether the big-text notifier also
 * queues an on-top window. The private helpers only read settings and device data, and nothing is
 * stored between calls.
 */
package com.ss.android.essay.base.push.notification;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.ies.live.sdk.floatlive.rom.RomUtil;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.message.MessageHelper;
import com.ss.android.push.window.oppo.OppoPushSettings;

/**
 * 推送栏封装工厂
 */
public final class NotifierFactory {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns a new, unconfigured task on each call; the caller then sets id, content and intents
     * and calls show. showOppoInFront true rules out both the window path and the high priority
     * below.
     */
    public static PushTask create(Context context, int showToken, int pushStyle, String content,
                                  boolean showOppoInFront) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(showToken), new Integer(pushStyle), content, new Byte(showOppoInFront ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2427, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, String.class, Boolean.TYPE}, PushTask.class)) {
            return (PushTask) PatchProxy.accessDispatch(new Object[]{context, new Integer(showToken), new Integer(pushStyle), content, new Byte(showOppoInFront ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2427, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, String.class, Boolean.TYPE}, PushTask.class);
        }
        if (isNotifyAllowed(showToken)) {
            // With the app in front, canShowNotifyWithWindow(content) chooses between a
            // NotificationBuilder and a NoopNotifier that shows nothing.
            return BaseAppData.inst().canShowNotifyWithWindow(content) ? new NotificationBuilder(context) : new NoopNotifier();
        }
        if (isOppoWindowAllowed(context, showOppoInFront)) {
            return new OppoWindowNotifier(context);
        }

        // For a content URI whose host is detail, authority is "detail"; with no host it is null,
        // neither equals check passes, and no window is queued.
        String authority = Uri.parse(content).getHost();
        BaseAppData appData = BaseAppData.inst();
        if (shouldUseSysStyle(appData)) {
            return new BigTextNotifier(context).setPushWindowEnabled("comments".equals(authority) ||
                            "detail".equals(authority));
        }

        // Style 1 under RomUtil.isVivo() is treated as style 2, so the standard layout is used
        // instead of the full-screen one.
        if (pushStyle == 1 && RomUtil.isVivo()) {
            pushStyle = 2;
        }

        // 根据样式返回对应的推送栏
        switch (pushStyle) {
            case 1:
                FullScreenNotifier fullScreenNotifier = new FullScreenNotifier(context);
                // For example, showToken 1 gives PRIORITY_HIGH, while 2 or above keeps the
                // builder's default priority.
                if (showToken < 2 && !showOppoInFront) {
                    fullScreenNotifier.setPriority(Notification.PRIORITY_HIGH);
                }
                return fullScreenNotifier;
            case 2:
            case 3:
                StandardNotifier notifier = new StandardNotifier(context);
                if (showToken < 2 && !showOppoInFront) {
                    notifier.setPriority(Notification.PRIORITY_HIGH);
                }
                return notifier;
            // Any other style value, such as 0 or 4, leaves the switch and reaches the big-text
            // return.
            default:
                break;
        }
        // Unknown style values end in this big-text notifier.
        return new BigTextNotifier(context).setPushWindowEnabled("comments".equals(authority) ||
                        "detail".equals(authority));
    }

    private static boolean isOppoWindowAllowed(Context context, boolean showOppoInFront) {
        if (PatchProxy.isSupport(new Object[]{context, new Byte(showOppoInFront ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2428, new Class[]{Context.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Byte(showOppoInFront ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2428, new Class[]{Context.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // Manufacturer matching ignores case, so "OPPO" and "oppo" both match; the settings check
        // runs last and only when the name matches.
        return !showOppoInFront && !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("oppo") && OppoPushSettings.getInstance(context).isWindowEnabled();
    }

    private static boolean isNotifyAllowed(int showToken) {
        if (PatchProxy.isSupport(new Object[]{new Integer(showToken)}, null, changeQuickRedirect, true, 2429, new Class[]{Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(showToken)}, null, changeQuickRedirect, true, 2429, new Class[]{Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        BaseAppData appData = BaseAppData.inst();
        if (appData == null) {
            return false;
        }

        Activity activity = appData.getCurrentActivity();
        // No current activity, or a splash activity still in front, counts as not in front, and
        // create moves on to the other checks.
        if (activity == null || activity instanceof SplashBaseActivity) {
            return false;
        }

        // Only tokens of zero or below allow the in-app path; a positive token falls through even
        // with the app in front.
        return showToken <= 0;
    }

    private static boolean shouldUseSysStyle(BaseAppData appData) {
        if (PatchProxy.isSupport(new Object[]{appData}, null, changeQuickRedirect, true, 2430, new Class[]{BaseAppData.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{appData}, null, changeQuickRedirect, true, 2430, new Class[]{BaseAppData.class}, Boolean.TYPE)).booleanValue();
        }
        try {
            // Either of the first two sources alone enables the system style, and the second
            // counts only on Lollipop or later.
            if (MessageHelper.MessageInfo.getInstance().isSysNotificationStyleEnabled() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    DownloadFileUtils.prefersSysNotificationStyle())) {
                return true;
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    appData != null && appData.useSysNotificationStyle();
        } catch (Exception e) {
            return false;
        }
    }
}
