/*
 * Base for live SDK activities that must handle string messages through onMessage; its onCreate
 * only defers to BaseActivity2, unless a replacement registered on patchRedirect intercepts the
 * call.
 */
package com.ss.android.ies.live.sdk.activity;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.base.BaseActivity2;

public abstract class ActivityBase extends BaseActivity2 {
    public static ChangeQuickRedirect patchRedirect;

    public abstract void onMessage(String str);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A positive isSupport check forwards the call under method id 7996 and skips the
        // superclass call entirely.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 7996, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 7996, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
    }
}
