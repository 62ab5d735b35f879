/*
 * Shows a toast built from either a string resource or literal text, with either a short or a
 * caller-chosen duration. The two short helpers pass Toast.LENGTH_SHORT on. The resource path
 * turns the id into text with context.getString, using the SDK context when none is given. Every
 * text path ends in showToastMessageWithDuration, which shows nothing when the context or message
 * is missing. Each method first checks PatchProxy and, when a dispatch is supported, runs that
 * instead.
 */
package com.ss.android.ies.live.sdk.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class ToastUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showToast(Context context, int resId) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 7678, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 7678, new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Uses the resource path with the short duration, so a null context here also falls back
        // to the SDK context.
        showToastResource(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, String message) {
        if (PatchProxy.isSupport(new Object[]{context, message}, null, changeQuickRedirect, true, 7679, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, message}, null, changeQuickRedirect, true, 7679, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        showToastMessageWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastResource(Context context, int resId, int duration) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(resId), new Integer(duration)}, null, changeQuickRedirect, true, 7680, new Class[]{Context.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(resId), new Integer(duration)}, null, changeQuickRedirect, true, 7680, new Class[]{Context.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Fall back to the SDK's application context
        if (context == null) {
            context = LiveSDKContext.inst().getContext();
        }
        // The resource is turned into text before the empty-message check, so a resource whose
        // text is empty shows no toast.
        showToastMessageWithDuration(context, context.getString(resId), duration);
    }

    public static void showToastMessageWithDuration(Context context, String message, int duration) {
        if (PatchProxy.isSupport(new Object[]{context, message, new Integer(duration)}, null, changeQuickRedirect, true, 7681, new Class[]{Context.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, message, new Integer(duration)}, null, changeQuickRedirect, true, 7681, new Class[]{Context.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A null context, or a null or empty message, returns quietly without an error; for
        // example showToastMessage(ctx, "") does nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast toaster = Toast.makeText(context, message, duration);
            // Only calls show when makeText has returned a toast.
            if (toaster != null) {
                toaster.show();
            }
        }
    }
}
