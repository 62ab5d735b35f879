/*
 * Abstract base on BaseDialogFragment whose subclasses must supply setTitle. Its onCreate runs a
 * Robust patch instead when redirect holds one, and otherwise just calls the superclass.
 */
package com.ss.android.ies.live.sdk.base;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.base2.BaseDialogFragment;

public abstract class BaseActivity2 extends BaseDialogFragment {

    public static ChangeQuickRedirect redirect;

    public abstract void setTitle(String title);

	@Override
	public void onCreate(Bundle bundle) {
		if (PatchProxy.isSupport(new Object[]{bundle}, this, redirect, false, 7873, new Class[]{Bundle.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{bundle}, this, redirect, false, 7873, new Class[]{Bundle.class}, Void.TYPE);
			return;
		}
		super.onCreate(bundle);
	}
}
