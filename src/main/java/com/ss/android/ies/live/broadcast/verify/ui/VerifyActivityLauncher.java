/*
 * Opens VerifyActivity with an explicit intent. The static launch starts it without expecting
 * anything back. launchForResult starts it from an instance with a request code, and the outcome
 * returns to the calling activity's onActivityResult.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VerifyActivityLauncher
{
    public static ChangeQuickRedirect redirect;

    public static void launch(Context context)
    {
        // The static variant passes null as the target and true to PatchProxy, as a call made
        // without an instance.
        if (PatchProxy.isSupport(new Object[] { context }, null, redirect, true, 6375, new Class[] { Context.class }, Void.TYPE))
            PatchProxy.accessDispatch(new Object[] { context }, null, redirect, true, 6375, new Class[] { Context.class }, Void.TYPE);
        else
        {
            context.startActivity(new Intent(context, VerifyActivity.class));
        }
    }

    /**
     * paramInt is the request code. Android delivers a result only when it is zero or more, and a
     * negative code behaves like a plain start.
     */
    public void launchForResult(Activity activity, int paramInt)
    {
        if (PatchProxy.isSupport(new Object[] { activity, new Integer(paramInt) }, this, redirect, false, 6376, new Class[] { Activity.class, Integer.TYPE }, Void.TYPE))
            PatchProxy.accessDispatch(new Object[] { activity, new Integer(paramInt) }, this, redirect, false, 6376, new Class[] { Activity.class, Integer.TYPE }, Void.TYPE);
        else
        {
            activity.startActivityForResult(new Intent(activity, VerifyActivity.class), paramInt);
        }
    }
}
