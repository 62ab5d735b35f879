/*
 * Stores a second notification switch in appData, marks the fragment's settings as changed, and
 * records a custom_ring_switch click event carrying the new state. Each change of the switch does
 * all three steps in that order.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;

public class NotifySendListener implements CompoundButton.OnCheckedChangeListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    NotifySendListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // If patchRedirect has a replacement registered, PatchProxy runs it and none of the three
        // steps below run.
        if (PatchProxy.isSupport(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 510, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 510, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.settingsFragment.appData.setNotifySendEnabled(isChecked);
        this.settingsFragment.settingsChanged = true;
        // The event value encodes the state, 1 for on and 2 for off, and the last argument is
        // passed as 0.
        EventTracker.getInstance().onEvent(this.settingsFragment.getActivity(), "custom_ring_switch", "click", isChecked ? 1L : 2L, 0L);
    }
}
