/*
 * Connects PrivateMessageManager events to PMSessionListFragment, which registers it in
 * onActivityCreated and removes it in onDestroy. It redraws the session list through
 * refreshAdapter.
 */
package com.ss.android.essay.base.pm.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.pm.event.MessageEvent;
import com.ss.android.essay.base.pm.event.MessageEventListener;

/**
 * 会话列表更新回调
 * 
 */
public class SessionUpdateListener implements MessageEventListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionListFragment fragment;

    SessionUpdateListener(PMSessionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPmEvent(MessageEvent e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 313, new Class[]{MessageEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 313, new Class[]{MessageEvent.class}, Void.TYPE);
            return;
        }
        // Only events of type 0 refresh, and only while the fragment's view is still valid; events
        // of other types, or events arriving after the view is gone, are dropped.
        if (fragment.isViewValid() && e.type == 0) {
            fragment.refreshAdapter();
        }
    }

}
