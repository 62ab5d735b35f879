/*
 * Saves the event host from the settings screen when a submit view is clicked. It uses the same
 * saveEventHost call as the editor's done action.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SubmitClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    SubmitClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        // An if/else takes the place of an early return here; either way, exactly one of the
        // redirected body and saveEventHost runs.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 497, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 497, new Class[]{View.class}, Void.TYPE);
        } else {
            this.settingsFragment.saveEventHost();
        }
    }
}
