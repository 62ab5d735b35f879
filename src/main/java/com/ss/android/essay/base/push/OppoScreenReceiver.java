/*
 * Broadcast receiver that passes intents on to the inherited ScreenReceiver handling only on
 * devices whose manufacturer name contains oppo, ignoring case; on any other device it does
 * nothing.
 */
package com.ss.android.essay.base.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.push.window.oppo.ScreenReceiver;

public class OppoScreenReceiver extends ScreenReceiver
{
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (PatchProxy.isSupport(new Object[] { context, intent }, this, changeQuickRedirect, false, 2401, new Class[] { Context.class, Intent.class }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] { context, intent }, this, changeQuickRedirect, false, 2401, new Class[] { Context.class, Intent.class }, Void.TYPE);
            return;
        }
        // A null or empty manufacturer is skipped before toLowerCase is called.
        if (!TextUtils.isEmpty(Build.MANUFACTURER))
        {
            if (Build.MANUFACTURER.toLowerCase().contains("oppo"))
                super.onReceive(context, intent);
        }
    }
}
