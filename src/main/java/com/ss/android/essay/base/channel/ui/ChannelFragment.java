/*
 * Web page fragment shown by RankingListActivity that reloads its WebView when it comes back to
 * the foreground. onCreateView sets justCreated and onResume consumes it, so the order of view
 * creation and resume decides whether the reload runs.
 */
package com.ss.android.essay.base.channel.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.web.LoadFailedWebFragment;

public class ChannelFragment extends LoadFailedWebFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean justCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2287, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2287, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Also set when the view is rebuilt for an existing fragment, so the resume right after
        // that skips the reload too.
        this.justCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // Reload the page when coming back to an existing fragment, but not right after creation.
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2288, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2288, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (!this.justCreated) {
            this.webView.reload();
        }
        // Cleared after every resume, so each later resume without a new view reloads the page.
        this.justCreated = false;
    }
}
