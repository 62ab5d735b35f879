/*
 * Opens the MediaChooser2 picker from the private-message session screen when its button is
 * clicked. It passes both the fragment's activity and the fragment itself.
 */
package com.ss.android.essay.base.pm.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.plugin.MediaChooser2;

public class PluginClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionFragment fragment;

    PluginClickListener(PMSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 318, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 318, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Every argument after the fragment is a fixed constant or null, so each click opens the
        // chooser the same way.
        MediaChooser2.launch(fragment.getActivity(), fragment, 91, 4, 1, 1, null);
    }

}
