/*
 * Start-live page: a full-screen activity that keeps the display on and hosts whatever fragment
 * the manager's BroadcastService creates. Replacing the service through LiveBroadcastManager
 * changes what this page shows without touching the activity.
 */
package com.ss.android.ies.live.broadcast;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 开始直播页
 */
public class StartLiveActivity extends ToastBaseActivity{

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6849, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6849, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // The layout must be set before initContentFragment, because it supplies the
            // content_container view that the fragment is placed into.
            setContentView(R.layout.activity_start_live);
            // Passing FLAG_FULLSCREEN as both value and mask turns on full-screen and leaves the
            // other window flags as they are.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            initContentFragment();
        }

    }

    private void initContentFragment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6850, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6850, new Class[0], Void.TYPE);
        } else {
            FragmentTransaction f = getSupportFragmentManager().beginTransaction();
            // replace() puts a new fragment from createFragment() into the container on each
            // onCreate, including after recreation. If no service was set, the FragmentProvider
            // default supplies it.
            f.replace(R.id.content_container, LiveBroadcastManager.getInstance().getBroadcastService().createFragment());
            f.commit();
        }

    }
}
