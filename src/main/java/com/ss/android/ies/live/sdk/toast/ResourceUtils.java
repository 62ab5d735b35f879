/*
 * Looks up string resources through the context held by LiveSDKContext, so callers need no Context
 * of their own. Both lookups return null instead of throwing while that context is unset.
 */
package com.ss.android.ies.live.sdk.toast;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class ResourceUtils {
    public static ChangeQuickRedirect redirect;

    public static String getString(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, null, redirect, true, 7662, new Class[]{Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, null, redirect, true, 7662, new Class[]{Integer.TYPE}, String.class);
        }
        // The context is read again on every call, so a context that is set later is picked up.
        Context context = LiveSDKContext.inst().getContext();
        if (context != null) {
            return context.getString(resId);
        }
        return null;
    }

    /**
     * formatArgs fill the resource's format specifiers as in Context.getString(int, Object...).
     * For example, a "%1$d gifts" string with 3 gives "3 gifts".
     */
    public static String getFormattedString(int resId, Object... formatArgs) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId), formatArgs}, null, redirect, true, 7663, new Class[]{Integer.TYPE, Object[].class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(resId), formatArgs}, null, redirect, true, 7663, new Class[]{Integer.TYPE, Object[].class}, String.class);
        }
        Context context = LiveSDKContext.inst().getContext();
        if (context != null) {
            return context.getString(resId, formatArgs);
        }
        return null;
    }
}
