/*
 * Switches the app between night and day themes when a switch changes. It stores the choice in
 * appData, marks the fragment's settings as changed, applies the theme through appData and
 * NightModeHelper, then records a more_tab event and shows a toast that names the new state.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.NightModeHelper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;

public class NightModeListener implements CompoundButton.OnCheckedChangeListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    NightModeListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When patchRedirect has a replacement registered, PatchProxy runs it, and none of the
        // storage, theme, event or toast steps below happen.
        if (PatchProxy.isSupport(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 479, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 479, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.settingsFragment.appData.setNightMode(isChecked);
        // settingsChanged tells the fragment that a stored setting was edited; this listener only
        // sets it to true and never clears it.
        this.settingsFragment.settingsChanged = true;
        this.settingsFragment.appData.changeTheme(this.settingsFragment.activity, isChecked);
        NightModeHelper.setActivityNightMode(this.settingsFragment.getActivity(), isChecked);
        if (isChecked) {
            EventTracker.getInstance().onEvent(this.settingsFragment.activity, "more_tab", "night_mode_on");
            UIUtils.displayToast(this.settingsFragment.activity, R.string.nightmode_opened);
            // The early return keeps the off event and off toast below from also running after the
            // on branch.
            return;
        }
        EventTracker.getInstance().onEvent(this.settingsFragment.activity, "more_tab", "night_mode_off");
        UIUtils.displayToast(this.settingsFragment.activity, R.string.nightmode_closed);
    }
}
