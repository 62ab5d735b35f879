/*
 * Closes the screen hosting a MoreLivingUsersFragment when its back view is clicked, by finishing
 * that fragment's activity. The activity is looked up at click time, so a click after the fragment
 * is detached, when getActivity returns null, does nothing.
 */
package com.ss.android.essay.module_live.feed.view;

import android.app.Activity;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BackClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final MoreLivingUsersFragment fragment;

    BackClickListener(MoreLivingUsersFragment moreLivingUsersFragment) {
        this.fragment = moreLivingUsersFragment;
    }

    @Override
    public void onClick(View view) {
        // When PatchProxy reports a redirect for this method, the call goes through
        // changeQuickRedirect and the body below is skipped.
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 5989, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 5989, new Class[]{View.class}, Void.TYPE);
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
