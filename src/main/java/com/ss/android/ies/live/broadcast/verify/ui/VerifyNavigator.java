/*
 * Static entry points that launch VerifyActivity, either without a result or for one. The two
 * variants taking verifyType and verifyFrom put identical extras on the intent. They differ only
 * in who starts it: an activity, or a fragment, in which case the result returns to that fragment.
 * The other two variants carry no extras at all.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VerifyNavigator {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void startVerifyActivity(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 6856, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 6856, new Class[]{Context.class}, Void.TYPE);
        } else {
            // A plain launch with no extras and no result returned to the caller.
            context.startActivity(new Intent(context, VerifyActivity.class));
        }
    }

    public static void startVerifyActivityForResult(Activity context, int verifyType, int requestCode, String verifyFrom) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(verifyType), new Integer(requestCode), verifyFrom}, null, changeQuickRedirect, true, 6857, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(verifyType), new Integer(requestCode), verifyFrom}, null, changeQuickRedirect, true, 6857, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, VerifyActivity.class);
        // The values are stored under "verify_type" and "verify_from"; verifyFrom may be null and
        // is put as given.
        intent.putExtra("verify_type", verifyType);
        intent.putExtra("verify_from", verifyFrom);
        // The result comes back to this activity's onActivityResult under requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    public static void startVerifyFragmentForResult(Fragment fragment, int verifyType, int requestCode, String verifyFrom) {
        if (PatchProxy.isSupport(new Object[]{fragment, new Integer(verifyType), new Integer(requestCode), verifyFrom}, null, changeQuickRedirect, true, 6858, new Class[]{Fragment.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fragment, new Integer(verifyType), new Integer(requestCode), verifyFrom}, null, changeQuickRedirect, true, 6858, new Class[]{Fragment.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        // The fragment must be attached, since its activity supplies the intent's context.
        Intent intent = new Intent(fragment.getActivity(), VerifyActivity.class);
        intent.putExtra("verify_type", verifyType);
        intent.putExtra("verify_from", verifyFrom);
        // Started through the fragment, so the request code and result are routed back to the
        // fragment itself rather than its activity.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startVerifyActivityRequest(Activity context, int requestCode) {
        if (!PatchProxy.isSupport(new Object[]{context, new Integer(requestCode)}, null, changeQuickRedirect, true, 6859, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
            // Like startVerifyActivity, but expects a result under requestCode; it still puts no
            // extras on the intent.
            context.startActivityForResult(new Intent(context, VerifyActivity.class), requestCode);
        } else {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(requestCode)}, null, changeQuickRedirect, true, 6859, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
        }
    }
}
