/*
 * Click listener that runs the owning fragment's beforeBackPressed hook and then hands the back
 * press to that fragment's activity, so the fragment can act before navigation happens.
 */
package com.ss.android.essay.base.mobile.login;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BackClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final BaseMobileFragment owner;

    BackClickListener(BaseMobileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // When PatchProxy reports a patch for this method, the patched version runs instead and
        // the body below is skipped; every method in these files opens with the same guard.
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 2968, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 2968, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // A null activity after the fragment is detached makes the second call throw, and that
        // exception is printed and swallowed like any other, so a click never crashes.
        try {
            this.owner.beforeBackPressed();
            this.owner.getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
