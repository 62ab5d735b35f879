/*
 * Passes each change of a switch to SettingsFragment.trackGifAutoPlay with the new checked state,
 * so storing and tracking that setting are handled in the fragment.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FirstSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    FirstSwitchListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // If patchRedirect supplies a replacement, PatchProxy runs it and the call to the fragment
        // below is skipped.
        if (PatchProxy.isSupport(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 473, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 473, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Called both when the switch turns on and when it turns off, so the fragment method must
        // handle false as well as true.
        this.settingsFragment.trackGifAutoPlay(isChecked);
    }
}
