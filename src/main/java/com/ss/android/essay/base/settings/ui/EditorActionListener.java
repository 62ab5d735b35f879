/*
 * Saves the input field's value by calling the fragment's saveEventHost when the keyboard's done
 * action fires. SubmitClickListener uses the same save call.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EditorActionListener implements TextView.OnEditorActionListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    EditorActionListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // PatchProxy may handle this method through a registered redirect; its boxed Boolean
        // result is then unwrapped and returned in place of the body below.
        if (PatchProxy.isSupport(new Object[]{v, Integer.valueOf(actionId), event}, this, patchRedirect, false, 507, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, Integer.valueOf(actionId), event}, this, patchRedirect, false, 507, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // IME_ACTION_UNSPECIFIED is also what a
        // hardware Enter key reports. Returning true marks the action as handled.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            this.settingsFragment.saveEventHost();
            return true;
        }
        // Any other action, such as next or search, returns false so the TextView keeps its
        // default handling.
        return false;
    }
}
