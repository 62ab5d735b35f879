/*
 * Forwards analytics events and common parameters to an AppLogger, which it looks up on every call
 * through the CommentModuleService registered with ServiceLocator. Each public method first asks
 * PatchProxy whether a Robust redirect handles it. If so, the arguments go to that redirect and
 * the method's own body is skipped. When no service or logger can be found, the call does nothing,
 * so callers never need their own null checks.
 */
package com.ss.android.essay.module_comment.utils;

import android.content.Context;

import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.module_applog.AppLogger;

import java.util.Map;

import org.json.JSONObject;

/**
 * 埋点帮助类
 */
public class AppLogHelper {
    /**
     * Each method passes this field to PatchProxy.isSupport; when no redirect applies, the method
     * runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The value and duration reach onEventWithValue in the same order they arrive here. They are
     * boxed into Long only to fill the redirect's Object array, while the Class array still
     * declares them as primitive long.
     */
    public static void logDurationEvent(Context context,String category,String label,
                                        long value,long duration){
        if (PatchProxy.isSupport(new Object[]{context, category, label,
                new Long(value), new Long(duration)}, null, changeQuickRedirect, true, 6343, new Class[]{Context.class, String.class,
                String.class, long.class, long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, category, label,
                    new Long(value), new Long(duration)}, null, changeQuickRedirect, true, 6343,
                    new Class[]{Context.class, String.class, String.class, long.class,
                            long.class}, Void.TYPE);
        } else {
            // The logger is fetched fresh instead of being cached, so a service registered after
            // startup is picked up on the next call.
            AppLogger appLogger = getAppLogService();
            if(appLogger != null){
                appLogger.onEventWithValue(context,category,label,value,duration);
            }
        }

    }

    /**
     * Follows the same path as logDurationEvent, except the JSON object is passed through to
     * onEventWithExtra as given, including when it is null.
     */
    public static void logDurationEventWithExtras(Context context, String category, String label,
                                                  long value, long duration, JSONObject extJson){
        if (PatchProxy.isSupport(new Object[]{context, category, label,
                new Long(value), new Long(duration), extJson}, null, changeQuickRedirect, true, 6345, new Class[]{Context.class, String.class,
                String.class, long.class, long.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, category, label,
                    new Long(value), new Long(duration), extJson}, null, changeQuickRedirect, true, 6345,
                    new Class[]{Context.class, String.class, String.class, long.class,
                            long.class, JSONObject.class}, Void.TYPE);
        } else {
            AppLogger appLogger = getAppLogService();
            if (appLogger != null) {
                appLogger.onEventWithExtra(context, category, label, value, duration, extJson);
            }
        }
    }

    /**
     * Logs a plain category and label event with no value or duration attached.
     */
    public static void logEvent(Context context, String category, String label){
        if (PatchProxy.isSupport(new Object[]{context, category, label}, null, changeQuickRedirect, true, 6347, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, category, label}, null, changeQuickRedirect, true, 6347, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
        } else {
            AppLogger appLogger = getAppLogService();
            if (appLogger != null) {
                appLogger.onEvent(context, category, label);
            }
        }
    }

    public static void setCommonParams(Map<String, String> params, boolean reset) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, to fit the redirect's Object
        // array, while the Class array still declares boolean.
        if (PatchProxy.isSupport(new Object[]{params, new Byte(reset ? (byte) 1 : (byte) 0)},
                null, changeQuickRedirect, true, 6350, new Class[]{Map.class, boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{params, new Byte(reset ? (byte) 1 : (byte) 0)},
                    null, changeQuickRedirect, true, 6350, new Class[]{Map.class, boolean.class}, Void.TYPE);
            // This early return does the job of the else branch used by the other methods; without
            // it the local body would also run after the redirect.
            return;
        }
        AppLogger appLogger = getAppLogService();
        if (appLogger != null) {
            // The reset flag is passed through unchanged; its effect on existing parameters is
            // decided inside AppLogger.
            appLogger.updateCommonParams(params, reset);
        }
    }

    /**
     * Returns null both when ServiceLocator has no CommentModuleService and when that service
     * yields no logger; every caller treats the two cases alike and drops the event.
     */
    private static AppLogger getAppLogService(){
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 6351, new Class[0],
                AppLogger.class)) {
            return (AppLogger) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true,
                    6351,
                    new Class[0], AppLogger.class);
        } else {
            CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
            return service != null ? service.getAppLogger() : null;
        }
    }
}
