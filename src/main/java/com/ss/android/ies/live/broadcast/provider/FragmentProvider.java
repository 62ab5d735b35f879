package com.ss.android.ies.live.broadcast.provider;

import android.support.v4.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.StartLiveFragment;
import com.ss.android.ies.live.broadcast.api.BroadcastService;

public class FragmentProvider implements BroadcastService {

    public static ChangeQuickRedirect redirect;

    @Override
    public Fragment createFragment() {
        // Returns a new start-live fragment on each call. If the patch redirect supports this
        // method, the patched result is returned instead.
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7332, new Class[0], Fragment.class)) {
            return (Fragment) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7332, new Class[0], Fragment.class);
        }

        return StartLiveFragment.newInstance();
    }
}
