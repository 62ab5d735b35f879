/*
 * Stores a notification on/off switch in appData and sets the fragment's settingsChanged flag,
 * with no event or toast. The flag is only set to true here, so turning the switch on and then off
 * still counts as a change.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotifyEnabledListener implements CompoundButton.OnCheckedChangeListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    NotifyEnabledListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When patchRedirect has a replacement for this method, PatchProxy runs it, and the store
        // and flag below are skipped.
        if (PatchProxy.isSupport(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 501, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 501, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.settingsFragment.appData.setNotifyEnabled(isChecked);
        this.settingsFragment.settingsChanged = true;
    }
}
