/*
 * Hides the red dot beside a settings switch when the switch is turned on, and stores in appData
 * that the agreement notice should no longer show. The listener holds its SettingsFragment and
 * uses the fragment's view and appData fields directly, so those fields must be set before the
 * switch can fire.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AgreementVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public static ChangeQuickRedirect patchRedirect;
    final SettingsFragment settingsFragment;

    AgreementVisibilityListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When patchRedirect has a replacement registered for this method, PatchProxy runs it and
        // the body below is skipped; the boolean argument is passed boxed as a byte, 1 for checked
        // and 0 for unchecked.
        if (PatchProxy.isSupport(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 477, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{buttonView, Byte.valueOf(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 477, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Turning the switch off does nothing here, so this listener never shows the dot again.
        if (isChecked) {
            // The stored flag is cleared only when the dot
            // was visible, so checking the switch again does nothing.
            if (this.settingsFragment.syncToToutiaoRedDot.getVisibility() == View.VISIBLE) {
                this.settingsFragment.syncToToutiaoRedDot.setVisibility(View.GONE);
                this.settingsFragment.appData.setShouldShowAgreementNotify(false);
            }
        }
    }
}
